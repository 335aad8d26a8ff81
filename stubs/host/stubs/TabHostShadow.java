package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the phone's tab host. Robolectric fakes TabHost (no tab bar, no tab screens); with
 * this shadow, registered for every run in src/test/resources/robolectric.properties, the
 * framework's own TabHost code runs. TabSpecShadow, TabActivityShadow and TabScreensShadow go with it.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
