package stubs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the phone's tab host: the activity that holds it. Robolectric fakes TabActivity;
 * with this shadow, registered for every run in src/test/resources/robolectric.properties, the
 * framework's own code runs.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivity {
}
