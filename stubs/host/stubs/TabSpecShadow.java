package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's tab host: a tab's indicator and content. Robolectric fakes TabSpec; with
 * this shadow, registered for every run in src/test/resources/robolectric.properties, the
 * framework's own code runs.
 */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
