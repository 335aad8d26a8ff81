/*
 * Feeds a gallery an effectively endless strip of square image views that cycle through the module
 * list. The view at the selected position shows its module's cover drawable, and every other view
 * shows the preview. Drawables are looked up by name through ResourceHelper. Changing the
 * selection notifies observers so the views are bound again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.iflytek.somusic.app.SplashActivity;

import java.util.ArrayList;

public class SkinAdapter extends BaseAdapter {
	private Context context;
	private ArrayList modules = new ArrayList();
	private int selected;
	private int itemSize ;
	
	public Drawable loadSkinDrawable(String name){
		if(SplashActivity.appContext==null){
			SplashActivity.appContext = context;
		}
		return ResourceHelper.getDrawable(SplashActivity.appContext,context, name);
	}
	public SkinAdapter(Context context, ArrayList modules) {
		this.context = context;
		// Example: a 480-pixel-wide display gives (480-20)/3 = 153 pixels per side. The context
		// must be an Activity, or the cast throws.
		itemSize  =  (((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth()-20)/3;
		
		this.modules = modules;
		 
	}
	
	public void setSelected(int index) {
		if (selected != index) {
			selected = index;
			notifyDataSetChanged();
		}
	}
 

	
	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE makes the list look endless; getView maps each position back
		// into the module list by modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv ;
		if(convertView == null){
			iv = new ImageView(this.context);
			iv.setLayoutParams(new Gallery.LayoutParams(itemSize, itemSize));
			iv.setScaleType(ImageView.ScaleType.CENTER);
		}else{
			iv = (ImageView)convertView;
		}
		// An empty modules list divides by zero here and throws ArithmeticException.
		int pos  = position%modules.size();
		// This compares the raw position, not pos, so only that one position shows the cover, not
		// every repeat of the same module.
		if(position == this.selected){
			iv.setBackgroundDrawable(loadSkinDrawable(((SearchModuleInfo)modules.get(pos)).getCover()));
		}else{
			iv.setBackgroundDrawable(loadSkinDrawable(((SearchModuleInfo)modules.get(pos)).getPreview()));
		}
		return iv;
	}

}
