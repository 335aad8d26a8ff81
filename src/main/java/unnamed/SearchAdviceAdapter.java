/*
 * Shows each list entry as fully underlined text, one TextView per row. The constructor reads the
 * screen size. A new row gets a minimum height and text scaling based on that size, and its
 * TextView is stored as the tag so reused rows skip the lookup.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.util.ArrayList;

public class SearchAdviceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * getView casts each element to CharSequence, so every entry must be one, such as a String.
	 */
	private ArrayList items;
	/**
	 * Static, so the most recently built adapter sets the sizes that every instance uses.
	 */
	private static int screenHeight;
	private static int screenWidth;
	
	public SearchAdviceAdapter(Context context, ArrayList items) {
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
		TextView textView;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.resource_advice_content_item, null);
			// Minimum height is 30 design units scaled by screenHeight, e.g. 1280 * 30 / 720 = 53.
			convertView.setMinimumHeight(screenHeight * 30 / LayoutScaler.getDesignHeight());
			textView = (TextView)convertView.findViewById(R.id.text_search_content_item);
			LayoutScaler.scaleTextView(textView, screenWidth, screenHeight);
			convertView.setTag(textView);
		} else {
			textView = (TextView)convertView.getTag();
		}
		
		// A new SpannableString is built on each bind, with the span running from 0 to its full
		// length.
		SpannableString s = new SpannableString((CharSequence)items.get(position));
		s.setSpan(new UnderlineSpan(), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(s);
		
		return convertView;
	}
}
