package unnamed;

import android.graphics.Bitmap;

import com.iflytek.somusic.app.ResourceActivity;

/**
 * Plain holder; callers fill the public fields directly after construction.
 */
public class ResourceItem {
	final ResourceActivity activity;
	public Bitmap icon;
	public String type;
	public String price;
	public String subtitle;
	public ResourceType kind;
	
	public ResourceItem(ResourceActivity activity) {
		this.activity = activity;
	}
}
