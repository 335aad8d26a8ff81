/*
 * Shows search results as numbered rows, each with a title and a state icon. Each list element is
 * read as a JsonItem. setPlayState records which row is current and its PlayState, then asks the
 * list to redraw, and getView picks each row's icon from that pair and the item's type. Row views
 * are inflated and scaled once, then reused through a SearchResultHolder kept in their tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter{
	private final int rowHeight = 45;
	private LayoutInflater inflater = null;
	private Bitmap fileIcon = null;
	private Bitmap playingIcon = null;
	private Bitmap pausedIcon = null;
	private Bitmap defaultIcon = null;
	private List results = null;
	/**
	 * -1 matches no position, so until setPlayState is called every row gets its type icon.
	 */
	private int playingIndex = -1;
	private PlayState playState = PlayState.READY;
	//默认值分别为480和320
	private int screenWidth = 480;
	private int screenHeight = 320; 
	
	public SearchResultAdapter(Context context, List results)
	{
		inflater = LayoutInflater.from(context);
		this.results = results;
		// The four icons are decoded once here and shared by all rows.
		fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
		playingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
		pausedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
		defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.a);
		playingIndex = -1; 
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
	}

    /**
     * notifyDataSetChanged makes the visible rows run getView again, so the new icon shows at
     * once.
     */
    public void setPlayState(final int index, final PlayState state)
    {
        playingIndex = index;
        playState = state;
        notifyDataSetChanged();
    }
	
	public int getCount()
	{
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	//重写getView
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchResultHolder holder=null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.search_result_list,null);
			// Example: height 800 and a design height of 800 give 800*45/800 = 45 px.
			convertView.setMinimumHeight(screenHeight * rowHeight / LayoutScaler.getDesignHeight());
			holder = new SearchResultHolder(this);
			holder.orderView = (TextView) convertView.findViewById(R.id.order);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			//对搜索结果调整布局
			LayoutScaler.scaleTextView(holder.orderView, screenWidth, screenHeight);
			LayoutScaler.scaleTextView(holder.textView, screenWidth, screenHeight);
			LayoutScaler.scaleView(holder.iconView, screenWidth, screenHeight);
			int textsize = (int)holder.orderView.getTextSize();
			// Appending 1 to the count's digits makes this one more than the digit count; e.g. 25
			// results give "251", length 3, and with a 20 px text size and screen height 800 the
			// width is 3*10 + 800/64 = 42 px.
			int orderSize = (Integer.toString(getCount()) + 1).length();
			holder.orderView.setWidth(orderSize * (textsize / 2) + screenHeight / 64);
			convertView.setTag(holder);
		}else{
			holder = (SearchResultHolder)convertView.getTag();
		}
		
		// Numbering is 1-based with a trailing dot: position 0 shows "1.".
		holder.orderView.setText(new Integer(position + 1).toString() + ".");

		JsonItem jsonResult = (JsonItem)results.get(position);
		holder.textView.setText(jsonResult.getTitle());
		// Only the current row can show a state icon: PLAYING and OPENING share the playing icon,
		// PAUSED gets the paused one, and any other state falls back to the type icon used by
		// every other row.
		if (position == playingIndex) {
			switch (playState) {
			case PLAYING:
				holder.iconView.setImageBitmap(playingIcon);
				break;
			case PAUSED:
				holder.iconView.setImageBitmap(pausedIcon);
				break;
			case OPENING:
				holder.iconView.setImageBitmap(playingIcon);
				break;
			default:
				if (((JsonItem) results.get(position)).getType() == ItemType.File) {
					holder.iconView.setImageBitmap(fileIcon);
				} else {
					holder.iconView.setImageBitmap(defaultIcon);
				}
			}
		} else {
			if (((JsonItem) results.get(position)).getType() == ItemType.File) {
				holder.iconView.setImageBitmap(fileIcon);
			} else {
				holder.iconView.setImageBitmap(defaultIcon);
			}
		}

		return convertView;
	}
}
