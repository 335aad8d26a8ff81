package stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's start of a tab's screen, which Android does through ActivityThread:
 * registered for every run in src/test/resources/robolectric.properties, this shadow of
 * LocalActivityManager builds each tab screen with Robolectric.buildActivity, brings it to resumed
 * and hands its window to the tab host; the screens are destroyed with their tab activity.
 */
@Implements(LocalActivityManager.class)
public class TabScreensShadow {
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
