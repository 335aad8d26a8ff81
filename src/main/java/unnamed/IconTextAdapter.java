/*
 * Feeds a list whose rows pair a bitmap with a name, both read by position from a BitmapList
 * model. Recycled row views carry an IconTextHolder in their tag, so only new views are inflated.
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

// 带小图标的列表的适配器
public class IconTextAdapter extends BaseAdapter{
	private final int rowHeight = 60;
	private LayoutInflater inflater = null;
	private BitmapList model = null;
	private int minHeight;
	
	public IconTextAdapter(Context context, BitmapList model)
	{
		inflater = LayoutInflater.from(context);
		this.model = model;
		// getDimensionPixelSize converts the dimen to whole pixels for this device once, so every
		// new row gets the same minimum height.
		minHeight = context.getResources().getDimensionPixelSize(R.dimen.vertical_60dip);//储存此象素数值
	}
	
	public int getCount()
	{
		return model.size();
	}

	public Object getItem(int position) {
		return model.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	//重写getView
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IconTextHolder holder=null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_icon_text,null);
			convertView.setMinimumHeight(minHeight);

			holder = new IconTextHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		}else{
			holder = (IconTextHolder)convertView.getTag();
		}

		//加载不同布局
		holder.iconView.setImageBitmap(model.getBitmap(position));
		// Text and icon are both set on every call, because a recycled view still shows the
		// previous row's content.
		holder.textView.setText(model.getName(position));

		return convertView;
	}
}
