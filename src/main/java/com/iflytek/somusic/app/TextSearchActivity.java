/*
 * Runs a fullscreen text search screen with two lists of suggested items and a query box. The
 * items come from the app's cached playlist or from a background LoadSearchRunnable. Either way
 * populateLists splits up to 12 of them alternately between the left and right lists. A submitted
 * query hides the keyboard. A non-empty query opens a browser URL from the app's host config, and
 * an empty one shows an alert. Request results return through RequestListener keyed by request id,
 * and the static accessors let the separate listener and runnable classes reach this activity's
 * private fields.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.CountdownListener;
import unnamed.CountdownProgressDialog;
import unnamed.ErrorMessages;
import unnamed.ItemList;
import unnamed.LoadSearchRunnable;
import unnamed.RequestListener;
import unnamed.ScreenUtils;
import unnamed.SearchClickListener;
import unnamed.SearchKeyListener;
import unnamed.SearchRequest;
import unnamed.SearchResult;
import unnamed.ShowTextSearchRunnable;
import unnamed.ShowTextTimeoutRunnable;
import unnamed.SimpleAlertDialog;
import unnamed.SoMusicApp;
import unnamed.TextHistoryItemClickListener;
import unnamed.TextSearchAdapter;
import unnamed.TextSearchInitRunnable;
import unnamed.TextSuggestItemClickListener;

public class TextSearchActivity extends Activity implements
        View.OnFocusChangeListener, View.OnTouchListener, CountdownListener,
        RequestListener {

    /**
     * Static, so every instance shares them; each onCreate overwrites both with the current screen
     * size.
     */
    private static int screenWidth;
    private static int screenHeight;

    private EditText searchInput;
    private ImageButton startButton;
    private ListView leftList;
    private ListView rightList;
    private View titleView;
    private ImageView iconView;
    private TextView nameView;
    private TextView recommendTitle;
    private View recommendContent;
    private View borderView;

    /**
     * Supplies the strings shown in both lists; set from the playlist in onCreate or through
     * setItemList after a background load.
     */
    private ItemList itemList;
    private ArrayList leftItems;
    private ArrayList rightItems;
    /**
     * Number of items actually shown, capped at 12 by populateLists.
     */
    private int itemCount;
    private CountdownProgressDialog progressDialog;
    private SimpleAlertDialog alertDialog;

    private SearchRequest searchRequest;

    // Accessors for the listeners and runnables of this screen.
    public static EditText getInputEditText(TextSearchActivity activity) {
        return activity.searchInput;
    }

    /**
     * Lets the click and key listeners run the same path as a typed query, including hiding the
     * keyboard.
     */
    public static void search(TextSearchActivity activity, String query) {
        activity.submitQuery(query);
    }

    public static ArrayList getHistoryList(TextSearchActivity activity) {
        return activity.leftItems;
    }

    public static ArrayList getSuggestList(TextSearchActivity activity) {
        return activity.rightItems;
    }

    public static void setItemList(TextSearchActivity activity, ItemList list) {
        activity.itemList = list;
    }

    public static ItemList getItemList(TextSearchActivity activity) {
        return activity.itemList;
    }

    /**
     * Rebuilds both lists; itemList must already be set, because populateLists reads its items
     * straight away.
     */
    public static void initLayout(TextSearchActivity activity) {
        activity.populateLists();
    }

    public static SimpleAlertDialog setResultDialog(TextSearchActivity activity, SimpleAlertDialog dialog) {
        activity.alertDialog = dialog;
        return dialog;
    }

    public static SimpleAlertDialog getResultDialog(TextSearchActivity activity) {
        return activity.alertDialog;
    }

    /**
     * requestWindowFeature has to run before setContentView, which is why onCreate calls this
     * first.
     */
    private void makeFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initScreen() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    private void findViews() {
        searchInput = (EditText) findViewById(R.id.text_search_input);
        startButton = (ImageButton) findViewById(R.id.text_search_start);
        startButton.setOnTouchListener(this);
        startButton.setOnFocusChangeListener(this);
        leftList = (ListView) findViewById(R.id.text_search_content_left);
        rightList = (ListView) findViewById(R.id.text_search_content_right);
        titleView = findViewById(R.id.text_search_title);
        iconView = (ImageView) findViewById(R.id.text_search_icon);
        borderView = findViewById(R.id.text_search_border);
        nameView = (TextView) findViewById(R.id.text_search_name);
        recommendTitle = (TextView) findViewById(R.id.text_search_recommend_title);
        recommendContent = findViewById(R.id.text_search_recommend_content);
    }

    /**
     * The keyboard is hidden before anything else so it doesn't cover the browser or the alert.
     */
    private void submitQuery(String query) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        invalidateLists();

        // Empty input opens no URL and shows an alert built from the search title and input hint
        // instead.
        if (query.length() > 0) {
            openWebSearch(query);
        } else {
            // Kept in alertDialog so other classes can reach it through getResultDialog.
            alertDialog = new SimpleAlertDialog(
                    this,
                    getString(R.string.text_search),
                    getString(R.string.text_search_input_hint));
            alertDialog.show();
        }

    }

    private void attachListeners() {
        leftList.setOnItemClickListener(new TextHistoryItemClickListener(this));
        rightList.setOnItemClickListener(new TextSuggestItemClickListener(this));
        startButton.setOnClickListener(new SearchClickListener(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
    }

    /**
     * Called from the loader's callback thread, so the list setup is handed to a runnable on the
     * UI thread.
     */
    private void onItemListLoaded(ItemList list) {
        runOnUiThread(new TextSearchInitRunnable(this, list));
    }

    /**
     * The result travels through the SoMusicApp singleton, not the intent; only the screen title
     * goes into the extras as SEARCH_NAME.
     */
    private void openSearchResult(SearchResult result) {
        startButton.setClickable(true);
        SoMusicApp.getInstance().setSearchResult(result);

        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_NAME", getString(R.string.text_search));
        intent.putExtras(bundle);
        startActivity(intent);
        dismissProgress();
    }

    private void openWebSearch(String query) {
        // The URL is built for search type "text"; when the config returns null, nothing is
        // opened.
        String searchUrl = SoMusicApp.getInstance().getHostConfig().searchUrl("text", query);

        Log.e("**********web", String.valueOf(searchUrl));
        if (searchUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(searchUrl)));
        }
    }

    private void loadItemList() {
        // Loads off the UI thread; the list arrives later in onSuccess with request id 9.
        Thread loadThread = new Thread(new LoadSearchRunnable(this));
        loadThread.start();
    }

    /**
     * Even positions fill the left list and odd ones the right. For example, 5 items give left {0,
     * 2, 4} and right {1, 3}. With 20 items only the first 12 are shown, 6 on each side.
     */
    private void populateLists() {
        leftItems = new ArrayList();
        rightItems = new ArrayList();
        itemCount = itemList.getItems().size() > 12 ? 12 : itemList
                .getItems().size();
        for (int i = 0; i < itemCount; i++) {
            String item = (String) itemList.getItems().get(i);
            if (i % 2 == 0) {
                leftItems.add(item);
            } else {
                rightItems.add(item);
            }
        }

        leftList.setAdapter(new TextSearchAdapter(this, leftItems));
        rightList.setAdapter(new TextSearchAdapter(this, rightItems));
    }

    private void invalidateLists() {
        leftList.invalidate();
        rightList.invalidate();
    }

    /**
     * Only request id 12 is handled; errors for any other id are ignored. The message text is
     * resolved here and shown by a runnable on the UI thread.
     */
    @Override
    public void onError(int errorCode, int requestId) {
        String errText = "";
        switch (requestId) {
        case 12:
            startButton.setClickable(true);
            errText = ErrorMessages.getErrorMessage(this, errorCode);
            dismissProgress();
            runOnUiThread(new ShowTextSearchRunnable(this, errText));
            break;
        }

    }

    /**
     * The request id chooses the cast: 9 carries an ItemList to show in the lists, and 12 carries
     * a SearchResult to open.
     */
    @Override
    public void onSuccess(Object result, int requestId) {
        switch (requestId) {
        case 9:
            onItemListLoaded((ItemList) result);
            break;
        case 12:
            openSearchResult((SearchResult) result);
            break;
        }
    }

    @Override
    public void onCancelled() {
        // Re-enables the start button before cancelling, so the user can search again.
        startButton.setClickable(true);
        searchRequest.cancel();
    }

    @Override
    public void onTimeout() {
        startButton.setClickable(true);
        // The timeout notice is shown by a runnable on the UI thread, because this callback may
        // arrive on another thread.
        runOnUiThread(new ShowTextTimeoutRunnable(this));
    }

    /**
     * Clearing the field after dismiss makes repeated calls, such as the one in onDestroy, do
     * nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullscreen();
        initScreen();
        setContentView(R.layout.text_search);
        findViews();
        // The playlist cached in SoMusicApp spares a network load; only when it is null does a
        // background load run.
        if (SoMusicApp.getInstance().getPlaylist() == null) {
            loadItemList();
        } else {
            itemList = SoMusicApp.getInstance().getPlaylist();
            populateLists();
        }
        // Listeners are attached in both branches, even while the lists are still empty and
        // waiting for the background load.
        attachListeners();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View button, boolean hasFocus) {

        if (hasFocus) {
            ((ImageButton) button).setImageResource(R.drawable.a);
        } else {
            ((ImageButton) button).setImageResource(R.drawable.a);
        }
    }

    @Override
    public boolean onTouch(View button, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageButton) button).setImageResource(R.drawable.a);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageButton) button).setImageResource(R.drawable.a);
        }
        // Returning false leaves the event unconsumed, so the click listener on the same button
        // still fires.
        return false;
    }
}
