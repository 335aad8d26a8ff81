/*
 * List adapter that shows each element of the given list as one text row with a minimum height of
 * vertical_40dip. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged. Rows are recycled, with each row's TextView kept in its tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.somusic.app.R;

import java.util.ArrayList;

public class TextSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private int itemHeight;

    public TextSearchAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // The pixel size is read once here and reused for every new row.
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.vertical_40dip);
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
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView;
        // A new row is inflated only when no recycled view is passed in; its TextView is stored as
        // the tag, so later calls retrieve it with getTag instead of findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.text_search_content_item, null);
            view.setMinimumHeight(itemHeight);
            textView = (TextView) view.findViewById(R.id.text_search_content_item);
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        textView.setTextColor(-12114395);
        // Elements must be CharSequence, such as String; any other type fails this cast.
        textView.setText((CharSequence) items.get(position));
        return view;
    }
}
