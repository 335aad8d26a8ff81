/*
 * Shows a list of ResourceItem rows, each with an icon and two text views. The constructor reads
 * the screen size, which is used to scale every newly inflated row. A ResourceViewHolder stored as
 * the row's tag lets reused rows skip the view lookups and the scaling.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.util.List;

public class ResourceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * A raw list; getView casts every element to ResourceItem, so any other type throws
	 * ClassCastException.
	 */
	private List items;
	/**
	 * Static, so each newly built adapter overwrites the sizes that every instance reads.
	 */
	private static int screenHeight;
	private static int screenWidth;
	
	public ResourceListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		screenHeight = ScreenUtils.getScreenHeight(context);
		screenWidth = ScreenUtils.getScreenWidth(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.resource_list_item, null);
			// Minimum row height is 55 design units scaled by screenHeight, e.g. 1280 * 55 / 720 = 97
			// with integer division.
			convertView.setMinimumHeight(screenHeight * 55 / LayoutScaler.getDesignHeight());
			holder = new ResourceViewHolder(this);
			holder.typeView = (TextView)convertView.findViewById(R.id.resource_type);
			holder.priceView = (TextView)convertView.findViewById(R.id.resource_price);
			holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
			LayoutScaler.scaleView(holder.iconView, screenWidth, screenHeight);
			LayoutScaler.scaleTextView(holder.priceView, screenWidth, screenHeight);
			LayoutScaler.scaleTextView(holder.typeView, screenWidth, screenHeight);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder)convertView.getTag();
		}
		
		// Values are set on every call, for new and reused rows alike, so a recycled row never
		// keeps the icon or texts of the item it showed before.
		holder.iconView.setImageBitmap(((ResourceItem)items.get(position)).icon);
        holder.typeView.setText(((ResourceItem)items.get(position)).label);
        holder.priceView.setText(((ResourceItem)items.get(position)).title);
		
        return convertView;
	}
}
