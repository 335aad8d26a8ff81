/*
 * Hosts the app's three screens as tabs, each backed by its own activity, and keeps only one
 * instance of itself alive. onCreate turns away a duplicate, reads the host settings from a raw
 * resource, builds the tabs, selects the tab stored on the app singleton and then installs the tab
 * change listener. onDestroy writes the selected tag back to the singleton and detaches the
 * context. The back key opens a confirmation dialog with this activity as its listener, and only a
 * confirmation ends the app, by finishing and killing the process.
 */
package com.iflytek.somusic.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import unnamed.OkCancelDialog;
import unnamed.MainTabChangeListener;
import unnamed.OrderListener;
import unnamed.SkinUtils;
import unnamed.SoMusicApp;
import unnamed.UpdateChecker;

public class MainActivity extends TabActivity implements OrderListener {
    /**
     * Stays null when onCreate finishes early for a duplicate instance, and onDestroy relies on
     * that to leave the saved tab and context alone.
     */
    private TabHost tabHost = null;
    private ImageView tabIcon = null;

    // Used by the tab change listener to refresh the icons.
    public static void updateTabIcons(MainActivity activity, String currentTab) {
        activity.setTabIcons(currentTab);
    }

    /**
     * Child indexes 0 to 2 follow the order of addTab in onCreate, so index 0 belongs to "tab1"
     * and so on; currentTab must not be null because equals is called on it.
     */
    private void setTabIcons(String currentTab) {
        tabIcon = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
        tabIcon.setImageDrawable(currentTab.equals("tab1") ? getResources().getDrawable(R.drawable.a) : getResources().getDrawable(R.drawable.a));
        tabIcon = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
        tabIcon.setImageDrawable(currentTab.equals("tab2") ? getResources().getDrawable(R.drawable.a) : getResources().getDrawable(R.drawable.a));
        tabIcon = (ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
        tabIcon.setImageDrawable(currentTab.equals("tab3") ? getResources().getDrawable(R.drawable.a) : getResources().getDrawable(R.drawable.a));
    }

    @Override
    public void onOrder() {
        // Nothing after killProcess runs, so the setting and finish must both come before it.
        SoMusicApp.getInstance().setAllowMobileData(false);
        finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCancelOrder() {
        // Cancelling the exit keeps the tabs open.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one main activity may exist. A second instance closes itself before registering, so
        // the app keeps the first one. The search tab, created with the first tab, registers it.
        if (SoMusicApp.getInstance().isMainCreated()) {
            finish();
            return;
        }
        // Server address and version source as the splash screen sets them, before the search tab
        // attaches the context.
        SoMusicApp.defaultHost = SkinUtils.readRawProperty(this, R.raw.resolution, "host_address", "");
        SoMusicApp.defaultVirtualPath = SkinUtils.readRawProperty(this, R.raw.resolution, "virtual_address", "");
        // The checker is not stored, so any work it does must start from its constructor.
        new UpdateChecker(this, null);
        // The feature is requested before getTabHost, which sets the content view; Android rejects
        // a window feature request made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tabHost = getTabHost();
        // These tags are the strings setTabIcons compares against and the values saved in
        // onDestroy, so renaming one means renaming all.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("搜索", getResources().getDrawable(R.drawable.a)).setContent(new Intent(this, SearchActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("栏目", getResources().getDrawable(R.drawable.a)).setContent(new Intent(this, TopicActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("播放", getResources().getDrawable(R.drawable.a)).setContent(new Intent(this, PlayerActivity.class)));
        tabHost.setCurrentTabByTag(SoMusicApp.getInstance().getCurrentTab());
        setTabIcons(SoMusicApp.getInstance().getCurrentTab());
        // Installed after the initial selection, so that selection does not reach the listener;
        // the icons were set by hand on the line before.
        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        if (tabHost != null) {
            // Saved here so that the next onCreate reopens the same tab.
            SoMusicApp.getInstance().setCurrentTab(tabHost.getCurrentTabTag());
            SoMusicApp.getInstance().detachContext();
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Log.i("debug", "111111111111111");
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            OkCancelDialog dlg = new OkCancelDialog(this, getString(R.string.title_exit_application), getString(R.string.ask_dialog_exit_application));
            dlg.setListener(this);
            dlg.show();
            // Back is always consumed, so default back handling never closes this activity;
            // declining the dialog leaves everything as it was.
            handled = true;
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }
}
