/*
 * Looks up resource IDs by name and type in a context's own package, and drawables from a
 * preferred or fallback context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
	/**
	 * Gives 0 for a null name, missing resources or a name not found.
	 */
	public static int getResourceId(Context context, String type, String name) {
		int resId = 0;
		
		if (null == name) {
			return 0;
		}
		
		Resources res = context.getResources();
		if (null == res) {
			return resId;
		}
		
		resId = res.getIdentifier(name, type, context.getPackageName());
		
		return resId;
	}
	
	public static Drawable getDrawable(Context preferredContext, Context fallbackContext, String name) {
		Drawable drawable = null;
		int preferredId = getResourceId(preferredContext, "drawable", name);
		int fallbackId = getResourceId(fallbackContext, "drawable", name);
		// Both IDs are looked up first; the preferred one wins, and null comes back if neither
		// exists.
		if (0 != preferredId) {
			drawable = preferredContext.getResources().getDrawable(preferredId);
		} else if (0 != fallbackId) {
			drawable = fallbackContext.getResources().getDrawable(fallbackId);
		}
		
		return drawable;
	}
}
