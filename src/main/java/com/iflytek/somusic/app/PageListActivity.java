/*
 * Serves as the abstract base for full-screen paged list screens: a title, a total count, the
 * list, and previous and next buttons. onCreate inflates the shared layout, records the display
 * height, lets the subclass set its title through initTitle, and gives this activity to the helper
 * listeners of the list and both buttons. Subclasses fill the list and report a total to
 * updatePageInfo, which shows or hides the paging buttons. The activity is also the touch and
 * focus listener of both buttons, swapping their background between two borders.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.PageItemClickListener;
import unnamed.PageItemLongClickListener;
import unnamed.PageNextClickListener;
import unnamed.PagePrevClickListener;

abstract public class PageListActivity extends Activity implements View.OnFocusChangeListener, View.OnTouchListener {
    private ListView listView;
    private TextView searchResultView;
    private TextView totalCountView;
    private Button previousPageButton;
    private Button nextPageButton;
    /**
     * The whole display height in pixels from display metrics, not the measured height of the
     * list.
     */
    private int availableHeight;

    public PageListActivity() {
    }

    // Gives the list listeners access to the list view.
    public static ListView listViewOf(PageListActivity activity) {
        return activity.listView;
    }

    protected void setSearchResultText(String info) {
        searchResultView.setText(info);
    }

    /**
     * Rows that fit = (availableHeight - button height - title height) / item height, with integer
     * division. For example, 600, 60, 40 and 50 give 10 rows, so 11 items show the buttons. The
     * item height is the row height of the result list, so any adapter, or none yet, will do.
     */
    protected void updatePageInfo(int total) {
        // The count string resource is used as a format pattern with the total as its one
        // argument.
        totalCountView.setText(String.format(getString(R.string.item_number), total));
        // Show the paging buttons only when the items do not fit on one screen
        if (total > (availableHeight - previousPageButton.getHeight() - searchResultView.getHeight()) / getResources().getDimensionPixelSize(R.dimen.vertical_45dip)) {
            previousPageButton.setVisibility(View.VISIBLE);
            nextPageButton.setVisibility(View.VISIBLE);
        } else {
            previousPageButton.setVisibility(View.GONE);
            nextPageButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.search_result);
        availableHeight = getResources().getDisplayMetrics().heightPixels;
        listView = (ListView) findViewById(R.id.list);
        searchResultView = (TextView) findViewById(R.id.search_result);
        totalCountView = (TextView) findViewById(R.id.sear_result_total);
        previousPageButton = (Button) findViewById(R.id.previous_page);
        previousPageButton.setOnTouchListener(this);
        previousPageButton.setOnFocusChangeListener(this);
        nextPageButton = (Button) findViewById(R.id.next_page);
        nextPageButton.setOnTouchListener(this);
        nextPageButton.setOnFocusChangeListener(this);
        // Runs after searchResultView is found, because a subclass sets its title through
        // setSearchResultText.
        initTitle();
        listView.setOnItemClickListener(new PageItemClickListener(this));
        listView.setOnItemLongClickListener(new PageItemLongClickListener(this));
        previousPageButton.setOnClickListener(new PagePrevClickListener(this));
        nextPageButton.setOnClickListener(new PageNextClickListener(this));
    }

    abstract protected void initTitle();

    public abstract void onItemClick(int position);

    public abstract boolean onItemLongClick(int position);

    protected ListView getListView() {
        return listView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gets the same border as a pressed button, and losing focus restores the normal
        // border.
        if (hasFocus)
            v.setBackgroundResource(R.drawable.page_select_border);
        else
            v.setBackgroundResource(R.drawable.text_search_select_border);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            view.setBackgroundResource(R.drawable.page_select_border);
        else if (event.getAction() == MotionEvent.ACTION_UP)
            view.setBackgroundResource(R.drawable.text_search_select_border);
        // Returning false leaves the event to the button itself, so its click listener still
        // fires.
        return false;
    }
}
