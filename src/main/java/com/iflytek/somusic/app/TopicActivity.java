/*
 * Shows a fixed list of six topic entries, each with an icon, a name and a query path. Tapping one
 * of the first five entries shows a countdown progress dialog and starts a TopicLoadRunnable
 * thread with that entry's path. The SearchResult then arrives in onSuccess, is stored in
 * SoMusicApp, and SearchResultActivity opens with the entry name in the extras. The last entry
 * opens LocalSearchActivity instead. An options menu opens the download manager or sends a message
 * through SendMessageMgr.
 */
package com.iflytek.somusic.app;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.iflytek.somusic.utility.SendMessageMgr;

import unnamed.BitmapList;
import unnamed.CountdownListener;
import unnamed.CountdownProgressDialog;
import unnamed.ContentRequest;
import unnamed.ErrorMessages;
import unnamed.IconTextAdapter;
import unnamed.RequestListener;
import unnamed.SearchResult;
import unnamed.ShowTopicSearchRunnable;
import unnamed.ShowTopicTimeoutRunnable;
import unnamed.SimpleAlertDialog;
import unnamed.SoMusicApp;
import unnamed.TopicLoadRunnable;

public class TopicActivity extends ListActivity implements CountdownListener,
        RequestListener {

    private CountdownProgressDialog progressDialog = null;
    private SimpleAlertDialog alertDialog = null;
    private IconTextAdapter adapter;

    private BitmapList bitmapList;
    private int itemCount;
    /**
     * Created once in onCreate and reused for every click; SEARCH_NAME is overwritten each time
     * before an activity starts.
     */
    private Bundle searchBundle;

    /**
     * Set from outside through setRequest; onCancelled and onTimeout cancel whatever request it
     * holds.
     */
    private ContentRequest contentRequest;

    public static SimpleAlertDialog setResultDialog(TopicActivity activity, SimpleAlertDialog dialog) {
        activity.alertDialog = dialog;
        return dialog;
    }

    public static SimpleAlertDialog getResultDialog(TopicActivity activity) {
        return activity.alertDialog;
    }

    public static ContentRequest setRequest(TopicActivity activity, ContentRequest request) {
        activity.contentRequest = request;
        return request;
    }

    public static ContentRequest getRequest(TopicActivity activity) {
        return activity.contentRequest;
    }

    /**
     * Registering this activity on the dialog is what routes the dialog's cancel and countdown
     * timeout back to onCancelled and onTimeout.
     */
    private void showProgress(String name) {
        progressDialog = new CountdownProgressDialog(this, name,
                getString(R.string.waiting_dialog_text));
        progressDialog.attachListener(this);
        progressDialog.show();
    }

    /**
     * The result goes through the SoMusicApp singleton; the bundle only carries the name set when
     * the entry was clicked.
     */
    private void openSearchResult(SearchResult result) {
        SoMusicApp.getInstance().setSearchResult(result);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtras(searchBundle);
        startActivity(intent);
        dismissProgress();
    }

    private void initList() {
        // Must equal the number of add calls below, because onListItemClick treats position
        // itemCount - 1 as the local music entry.
        itemCount = 6;
        bitmapList = new BitmapList();
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "新歌推荐", "1003");
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "排行榜", "1004");
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "热门分类", "1020");
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "歌曲大全", "1001");
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "幽默搞笑", "1021");
        // This entry has an empty path and never starts a load; the click handler sends it to
        // LocalSearchActivity.
        bitmapList.add(BitmapFactory.decodeResource(getResources(),
                R.drawable.a), "本地音乐", "");
        adapter = new IconTextAdapter(this, bitmapList);
        setListAdapter(adapter);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The request id is ignored here, so every error closes the progress dialog and shows its
     * message through a UI-thread runnable.
     */
    @Override
    public void onError(int errorCode, int requestId) {
        dismissProgress();
        String errText = ErrorMessages.getErrorMessage(this, errorCode);
        runOnUiThread(new ShowTopicSearchRunnable(this, errText));
    }

    /**
     * Every success is taken to be a SearchResult, whatever the request id.
     */
    @Override
    public void onSuccess(Object result, int requestId) {
        SearchResult searchResult = (SearchResult) result;
        openSearchResult(searchResult);
    }

    @Override
    public void onCancelled() {
        contentRequest.cancel();
    }

    @Override
    public void onTimeout() {
        // The request is cancelled before the timeout notice is posted.
        contentRequest.cancel();
        runOnUiThread(new ShowTopicTimeoutRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        searchBundle = new Bundle();
        initList();
    }

    /**
     * Final fields with constant initializers count as constants, which lets onOptionsItemSelected
     * use them as case labels.
     */
    private final int menuDownloadId = Menu.FIRST;
    private final int menuCommendId = menuDownloadId + 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, menuDownloadId, Menu.NONE, R.string.menu_download_task)
                .setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(Menu.NONE, menuCommendId, Menu.NONE, R.string.menu_commend)
                .setIcon(android.R.drawable.ic_menu_send);
        return true;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        dismissAlert();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips super.onKeyDown and reports the key as not handled by this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // With itemCount 6, positions 0 to 4 start a topic load and position 5 goes to local
        // search.
        if (position < itemCount - 1) {
            String query = bitmapList.getPath(position);
            if (query != null && query != "") {
                showProgress(bitmapList.getName(position));
                searchBundle.putString("SEARCH_NAME", bitmapList.getName(position));
                // The load runs off the UI thread; its outcome returns through onSuccess or
                // onError.
                Thread loadThread = new Thread(new TopicLoadRunnable(this, query));
                loadThread.start();
            }
        }else{
            searchBundle.putString("SEARCH_NAME", "本地音乐");
            Intent intent = new Intent(this, LocalSearchActivity.class);
            intent.putExtras(searchBundle);
            startActivity(intent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ids.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case menuDownloadId:
            startActivity(new Intent(this,
                    DownloadMgrActivity.class));
            break;

        case menuCommendId:
            SendMessageMgr sendMgr = new SendMessageMgr(this);
            sendMgr.send();
            break;
        default:
            break;
        }

        return true;
    }



}
