/*
 * Paged adapter for search results: getCount reports the server's total, while items holds only
 * the rows loaded so far. Binding a row past the end of items shows the loading dialog, starts one
 * background load for the missing range and leaves that row blank. Replies arrive through the
 * RequestListener methods. onSuccess moves itself to the UI thread and appends the page to both
 * result and items, while errors and timeouts post alerts to the list view. The loading flag stops
 * another load from starting until the current one ends.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SearchResultActivity;

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter implements CountdownListener, RequestListener {
    private LayoutInflater inflater;
    private Bitmap defaultIcon;
    private Bitmap categoryIcon;
    private int itemHeight;
    /**
     * True while a page load runs; hideLoading and onCancelled clear it.
     */
    private boolean loading;
    PageRequest loader;
    private SimpleAlertDialog activeDialog;
    private CountdownProgressDialog loadingDialog;
    SearchResult result;
    /**
     * The list passed in by the caller; the constructor appends result's first items to it, so any
     * rows it already held stay ahead of them.
     */
    ArrayList items;
    ListView listView;
    private int screenWidth;
    SearchResultActivity activity;

    public SearchRecordAdapter(SearchResultActivity activity, ListView listView, SearchResult result, ArrayList items, CountdownProgressDialog loadingDialog) {
        this.activity=activity;
    	this.inflater = LayoutInflater.from(listView.getContext());
        this.loadingDialog = loadingDialog;
        this.listView = listView;
        this.result = result;
        this.loading = false;
        this.items = items;
        this.items.addAll(result.getItems());
        this.categoryIcon = BitmapFactory.decodeResource(listView.getContext().getResources(), R.drawable.a);
        this.defaultIcon = BitmapFactory.decodeResource(listView.getContext().getResources(), R.drawable.a);
        // Row minimum height in pixels, from the vertical_45dip dimension; getItemHeight also
        // returns it.
        this.itemHeight = listView.getContext().getResources().getDimensionPixelSize(R.dimen.vertical_45dip);
        this.screenWidth = ScreenUtils.getScreenWidth(activity);
    }

    // Returns null and starts loading the next page when the position is not loaded yet
    private ResourceRecord getSearchItem(int position) {
        ResourceRecord record = null;

        // The dialog gets this adapter as its listener, so its cancel and timeout callbacks reach
        // onCancelled and onTimeout here.
        if(position >= this.items.size()) {
            if(!this.loading) {
                if(this.loadingDialog != null) {
                    this.loadingDialog.attachListener(this);
                    this.loadingDialog.show();
                }

                this.loadMore(position);
            }
        } else {
            record = (ResourceRecord)this.items.get(position);
        }

        return record;
    }

    // Lets the posted runnables show an alert
    static void showAlertOn(SearchRecordAdapter adapter, String title, String message) {
        adapter.showAlert(title, message);
    }

    private void showAlert(String title, String message) {
        // No new alert is made while one is still showing, so repeated failures bring up at most
        // one dialog.
        if(this.activeDialog == null || !this.activeDialog.isShowing()) {
            this.activeDialog = new SimpleAlertDialog(this.listView.getContext(), title, message);
            this.activeDialog.show();
        }

    }

    private void loadMore(int position) {
        // Set before the thread starts, so later getView calls for unloaded rows do not start
        // another load.
        this.loading = true;
        // The offset is the number of rows already loaded, so the next page begins right after the
        // last loaded row.
        int offset = this.items.size();
        // At least 40 rows from the current end, up to the requested row, e.g. offset 100 and
        // position 130 gives 40, position 150 gives 51.
        int size = position - offset < 40 ? 40 : position - offset + 1;
        (new Thread(new BackgroundLoadTask(this, offset, size))).start();
    }

    private void hideLoading() {
        // The dialog is dismissed but kept, so getSearchItem can show it again for the next page.
        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        this.loading = false;
    }

    public void onError(int errorCode, int detail) {
        // The alert is posted to the list view so that it is shown on the UI thread.
        this.hideLoading();
        String message = ErrorMessages.getErrorMessage(this.listView.getContext(), errorCode);
        this.listView.post(new ShowMessageRunnable(this, message));
    }

    public void onSuccess(Object value, int type) {
        // The page arrives on the loader thread; it is taken on the UI thread, where getView and
        // getCount read the data.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            this.listView.post(new Runnable() {
                public void run() {
                    // The repeated call runs on the UI thread, passes the looper check and goes on
                    // to the code below.
                    onSuccess(value, type);
                }
            });
            return;
        }
        this.hideLoading();
        SearchResult newResult = (SearchResult)value;
        // An empty page with a description shows that description; without one, the total is cut
        // down to the rows already loaded, so no further rows are asked for, e.g. a total of 200
        // with 120 loaded becomes 120.
        if(newResult.getCount() == 0) {
            if(newResult.getDesc() != null && !"".equals(newResult.getDesc())) {
                this.listView.post(new NotifyResultRunnable(this, newResult));
            } else {
                this.result.setTotal(this.items.size());
                this.listView.post(new RefreshAndCountRunnable(this));
            }
        } else {
            // Appended to both lists so that result keeps up with the rows being shown.
            this.result.getItems().addAll(newResult.getItems());
            this.items.addAll(newResult.getItems());
            this.listView.post(new NotifyDataChangedRunnable(this));
        }

    }

    public void onCancelled() {
        // Stops the loader and clears loading without dismissing the dialog, then scrolls to the
        // first unloaded row.
        this.loader.cancel();
        this.loading = false;
        this.activity.scrollToPosition(this.items.size());
    }

    public void onTimeout() {
        // hideLoading clears the loading flag, so a later bind of an unloaded row can try the load
        // again.
        this.hideLoading();
        this.listView.post(new NotifyTimeoutRunnable(this));
    }


    public int getItemHeight() {
        return this.itemHeight;
    }


    public int getCount() {
        // Uses the server's total rather than items.size(), so rows that are not loaded yet still
        // count.
        return this.result.getTotal();
    }

    @Override
    public Object getItem(int position) {
        return this.getSearchItem(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.search_result_list, (ViewGroup)null);
            convertView.setMinimumHeight(this.itemHeight);
            holder = new ItemViewHolder(this);
            holder.orderView = (TextView)convertView.findViewById(R.id.order);
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
            holder.textView = (TextView)convertView.findViewById(R.id.text);
            // Computed once per new row: the digits of the total plus one, each at half the text
            // size, plus 1/64 of the screen width; e.g. total 250, text size 30 and width 720 give
            // (3+1)*15 + 11 = 71.
            int width = (Integer.toString(this.getCount()).length() + 1) * ((int)holder.orderView.getTextSize() / 2) + this.screenWidth / 64;
            holder.orderView.setWidth(width);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        ResourceRecord record = this.getSearchItem(position);
        // Rows are numbered from 1, so position 0 reads "1.".
        holder.orderView.setText((new Integer(position + 1)).toString() + ".");
        if(record != null) {
            // An unselected record shows its path followed by a fixed suffix.
            if(record.selected) {
                holder.textView.setText(record.path);
            } else {
                holder.textView.setText(record.path + "(暂无资源)");
            }

            if(record.kind == ResourceKind.Category) {
                holder.iconView.setImageBitmap(this.categoryIcon);
            } else {
                holder.iconView.setImageBitmap(this.defaultIcon);
            }
        } else {
            // A row that is not loaded yet shows only its number until its page arrives.
            holder.textView.setText("");
        }

        return convertView;
    }
}
