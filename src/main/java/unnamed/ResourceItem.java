/*
 * Data holder for one resource row. Callers fill in its public fields: icon, label, title, url and
 * type.
 */
package unnamed;

import android.graphics.Bitmap;

import com.iflytek.somusic.app.ResourceActivity;

public class ResourceItem {
	final ResourceActivity activity;
	public Bitmap icon;
	public String label;
	public String title;
	public String url;
	public ResourceType type;
	
	public ResourceItem(ResourceActivity activity) {
		this.activity = activity;
	}
}
