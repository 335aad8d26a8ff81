/*
 * Shows the splash screen, prepares app-wide settings, and hands off to the speech search screen
 * once it is told no update exists. onCreate copies the host address and virtual path from a raw
 * properties resource into SoMusicApp statics, then picks a skin context, registers a connectivity
 * receiver and builds the UpdateChecker. onResume either relaunches its own intent and finishes,
 * or resets the progress state and posts message 257 to a SplashProgressHandler. That handler
 * reads and changes this activity's private state only through the static accessors. onReady sets
 * the ready flag, and onNoUpdate leads to SpeechSearchActivity.
 */
package com.iflytek.somusic.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.somusic.app.lovemusic.BaseActivity;
import com.iflytek.somusic.app.update.NewNetworkChangeReceiver;

import java.util.ArrayList;

import unnamed.NavigationListener;
import unnamed.ReadyListener;
import unnamed.SkinUtils;
import unnamed.SoMusicApp;
import unnamed.SplashProgressHandler;
import unnamed.UpdateChecker;
import unnamed.UpdateInfo;

public class SplashActivity extends BaseActivity implements ReadyListener, NavigationListener {
    private RelativeLayout splashBackground;
    private ProgressBar progressBar = null;
    private int progress = 0;

    /**
     * Static and reassigned on every onCreate, so it always refers to the checker built by the
     * latest splash instance; this activity is passed as both constructor arguments.
     */
    public static UpdateChecker updateChecker;

    private NewNetworkChangeReceiver networkReceiver;
    /**
     * Static context set by resolveAppContext: either a context made from the installed skin
     * package that matches the saved skin name, or this activity itself.
     */
    public static Context appContext;
    private ArrayList skinPackages;
    /**
     * Bound to this activity; message 257 is posted from onResume and removed before every
     * finish() so no pending message reaches a finished activity.
     */
    private Handler handler = new SplashProgressHandler(this);

    private UpdateInfo startupState = new UpdateInfo();

    /**
     * Reset to false on each onResume that stays on this screen, set true by onReady, and read by
     * the handler through isReady.
     */
    private boolean ready = false;

    @Override
    protected void onOnlineSearch() {

    }

    @Override
    protected void onGoodMusic() {

    }

    /**
     * Scans the installed skin packages for one whose package name equals the trimmed saved skin
     * name. The first match wins; with no match, or an empty package list, appContext falls back
     * to this activity.
     */
    private void resolveAppContext() {
        skinPackages = SkinUtils.getSkinPackages(this);
        String skinName = SkinUtils.getSkinName(this);
        int i = 0;
        // 有自定义皮肤，判断皮肤是否存在
        boolean skinExist = false;
        for (; i < skinPackages.size(); i++) {
            if (skinName.trim().equals(
                    ((PackageInfo) skinPackages.get(i)).packageName)) {
                skinExist = true;
                appContext = SkinUtils.createSkinContext(this, skinName.trim());
                break;
            }
        }
        // skin不存在，context为当前activity,由自身加载资源
        if (!skinExist) {
            appContext = this;
        }
    }

    @Override
    public void resumeView() {

    }

    @Override
    public void onNoUpdate() {
        // Called when no update is reported; moves straight to the speech search screen.
        startSpeechSearch();
    }

    private void startSpeechSearch() {
        // Setting this flag true means any later onResume of a splash instance takes the
        // relaunch-and-finish branch instead of showing progress again.
        SoMusicApp.getInstance().setAllowMobileData(true);
        Intent intent = new Intent();
        // CLEAR_TOP combined with REORDER_TO_FRONT brings an existing SpeechSearchActivity forward
        // rather than stacking a new copy over it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(this, SpeechSearchActivity.class);
        startActivity(intent);
        handler.removeMessages(257);
        finish();
    }

    @Override
    public void onReady() {
        ready = true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    /**
     * Static accessors give SplashProgressHandler, which lives in another class, reach to the
     * private progress, ready, handler and progress bar fields.
     */
    public static boolean isReady(SplashActivity activity) {
        return activity.ready;
    }

    public static void setProgress(SplashActivity activity, int progress) {
        activity.progress = progress;
    }

    public static int getProgress(SplashActivity activity) {
        return activity.progress;
    }

    public static void addProgress(SplashActivity activity, int step) {
        activity.progress += step;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    public static ProgressBar getProgressBar(SplashActivity activity) {
        return activity.progressBar;
    }

    /**
     * Both values come from the raw resolution resource and default to "" when missing; the mobile
     * and unicom host and path are plain copies of the defaults.
     */
    public void loadAddresses() {
        SoMusicApp.defaultHost = SkinUtils.readRawProperty(this,
                R.raw.resolution, "host_address", "");
        SoMusicApp.mobileHost = SoMusicApp.defaultHost;
        SoMusicApp.unicomHost = SoMusicApp.defaultHost;
        SoMusicApp.defaultVirtualPath = SkinUtils.readRawProperty(this,
                R.raw.resolution, "virtual_address", "");
        SoMusicApp.mobileVirtualPath = SoMusicApp.defaultVirtualPath;
        SoMusicApp.unicomVirtualPath = SoMusicApp.defaultVirtualPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Addresses and the skin context are set before the receiver and update checker exist, so
        // anything those objects start can already use them.
        loadAddresses();
        resolveAppContext();
        networkReceiver = new NewNetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // that happens before this line runs.
        registerReceiver(networkReceiver, filter);
        updateChecker = new UpdateChecker(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches super, so the user can't leave the splash with the
        // back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is set on every resume, so the views looked up below are always fresh.
        setContentView(R.layout.splash);
        if (SoMusicApp.getInstance().isAllowMobileData()) {
            Intent intent = getIntent();
            // setFlags replaces all flags on the original intent with REORDER_TO_FRONT only.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            handler.removeMessages(257);
            finish();
        } else {
            splashBackground = (RelativeLayout) findViewById(R.id.splash_bg_id);
            ready = false;
            SoMusicApp.getInstance().attachContext(this);
            SoMusicApp.getInstance().setReadyListener(this);
            progressBar = (ProgressBar) findViewById(R.id.loading_progress);
            progress = 0;
            // First progress tick after 50 ms; progress and ready were reset just above so each
            // visible resume starts from 0.
            handler.sendEmptyMessageDelayed(257, 50);
        }
        // splashBackground is only looked up in the else branch; on the relaunch path it keeps any
        // view found on an earlier resume, or stays null.
        if (splashBackground != null) {
            splashBackground.setBackgroundDrawable(loadDrawable("splash_bg"));
        }

    }

}
