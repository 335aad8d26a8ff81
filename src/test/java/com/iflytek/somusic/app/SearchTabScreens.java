package com.iflytek.somusic.app;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadows for the tab UI. Robolectric fakes TabHost and TabActivity (no tab bar, no tab
 * screens); with these the framework's own code runs. Only the start of a tab's screen, which
 * Android does through ActivityThread, is Robolectric's: each tab screen is built by
 * Robolectric.buildActivity and brought to resumed. Use:
 * {@code @Config(shadows = { SearchTabScreens.RealTabHost.class, SearchTabScreens.RealTabSpec.class,
 * SearchTabScreens.RealTabActivity.class, SearchTabScreens.TabScreens.class })}
 */
public final class SearchTabScreens {
	private SearchTabScreens() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabScreens {
		private final Map<String, ActivityController<Activity>> screens = new HashMap<String, ActivityController<Activity>>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (!screens.containsKey(id)) {
				@SuppressWarnings("unchecked")
				Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				screens.put(id, Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume());
			}
			return screens.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return screens.containsKey(id) ? screens.get(id).get() : null;
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<Activity> c : screens.values()) {
				c.pause().stop().destroy();
			}
		}
	}
}
