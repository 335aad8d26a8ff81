/*
 * Drives a music search screen where the user picks a search mode (song, singer, humming or
 * another type) from an endlessly scrolling gallery, then speaks or types a query. Speech runs
 * through a small state machine in state: startSpeechSearch moves READY to STARTED and starts two
 * timers; toggleRecognition, the timeout tick or onConfirm moves it to SUBMIT; and the result,
 * failure, cancel and eject paths bring it back to READY. Before recording, resumePlayback toggles
 * the bound player service to pause it, and pausePlayback toggles it back. The two share the
 * playerPaused flag. A random layout shows keyword tags drawn from a pending list. Static
 * accessors at the end let code outside this class read and set the activity's private state.
 */
package com.iflytek.somusic.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.somusic.app.lovemusic.BaseActivity;
import com.iflytek.somusic.control.RandomLayout;
import com.iflytek.somusic.control.func.MyAdapterView;
import com.iflytek.somusic.control.func.MyGallery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import unnamed.SoMusicApp;
import unnamed.SpeechSearchHandler;
import unnamed.DelayedMessageThread;
import unnamed.PlayerServiceConnection;
import unnamed.CountdownTickTask;
import unnamed.TimeoutTask;
import unnamed.TimerTextRunnable;
import unnamed.ShowResultRunnable;
import unnamed.ProcessResultRunnable;
import unnamed.ShowNetworkTimeoutRunnable;
import unnamed.ShowTextResultRunnable;
import unnamed.RecognitionState;
import unnamed.FocusSearchRunnable;
import unnamed.ResultListener;
import unnamed.UpdateChecker;
import unnamed.RandomCallback;
import unnamed.SkinAdapter;
import unnamed.SearchModuleInfo;
import unnamed.OnItemClickListener;
import unnamed.OnItemSelectedListener;
import unnamed.OkCancelDialog;
import unnamed.OrderListener;
import unnamed.SpeechSearchDialog;
import unnamed.SpeechSearchListener;
import unnamed.SimpleAlertDialog;
import unnamed.CountdownProgressDialog;
import unnamed.CountdownListener;
import unnamed.ErrorMessages;
import unnamed.PlayState;
import unnamed.ScreenUtils;
import unnamed.Logger;
import unnamed.RecordTask;
import unnamed.RecordResultListener;
import unnamed.ItemListParser;
import unnamed.ItemList;
import unnamed.SearchResult;

/**
 * 语音搜索
 */
public class SpeechSearchActivity extends BaseActivity
        implements ResultListener, RandomCallback, OnItemClickListener, OnItemSelectedListener, OrderListener,
        SpeechSearchListener, CountdownListener, RecordResultListener {

    private View aboutView = null;
    private ImageView aboutImage = null;
    private TextView aboutTitle = null;
    private ListView aboutList = null;
    private TextView aboutText = null;
    private ProgressBar aboutProgress = null;
    private View aboutContainer = null;
    private ImageView aboutIcon = null;
    private TextView aboutSubtitle = null;
    private TextView aboutFooter = null;

    /**
     * registerEjectReceiver sets this receiver and its flag together. The flag keeps
     * unregisterEjectReceiver from unregistering a receiver twice, or one that was never
     * registered.
     */
    private BroadcastReceiver mediaEjectReceiver;
    private boolean receiverRegistered;
    private RandomLayout randomLayout = null;
    private EditText inputEditText; // 搜索输入框
    private ImageButton searchButton; // 搜索按钮
    private CountdownProgressDialog searchDialog = null;
    private SimpleAlertDialog resultDialog = null;
    /**
     * Comes from the launching intent or from onItemClick. configureSearchMode and
     * startSpeechSearch call equals on it, so it must be non-null before either runs.
     */
    private String searchType = null;
    private String searchTitle = null;

    private int screenWidth = 480;
    private int screenHeight = 320;

    /**
     * onFailure sets this flag. When a tick or onConfirm finishes a recording with it true, the
     * dialog closes and the state returns to READY instead of SUBMIT. Each user action (click,
     * item click, toggle) clears it.
     */
    private boolean submitPending;
    /**
     * Gates recognizer.stop in resetRecognizer, so each recording is stopped once.
     * startSpeechSearch and onCancel set it again.
     */
    private boolean needsStop; // 是否要执行stop

    /**
     * Package-visible, so other classes in the package can read it. It is written through
     * updateState or the static setState.
     */
    RecognitionState state;
    private UpdateChecker updateChecker;
    private SpeechSearchDialog speechDialog;
    private RecordTask recognizer;

    // for music playback
    private PlayerService playerService;
    /**
     * True only while resumePlayback has paused the player for a recording, so pausePlayback
     * toggles the player back only when this activity paused it.
     */
    private boolean playerPaused;
    private ServiceConnection serviceConnection;
    /**
     * Holds the bindService result from onStart; unbindPlayerService unbinds only while it is
     * true.
     */
    private boolean serviceBound;

    /**
     * Both timers are created in startSpeechSearch. progressTimer runs a CountdownTickTask every
     * 10 ms and recordTimer runs a TimeoutTask every 500 ms. stopRecording and resetRecognizer
     * cancel both.
     */
    private Timer progressTimer;
    private Timer recordTimer;
    private long elapsedTicks; // 每次递增1，则表示已经过的10毫秒数
    private int timeoutMillis; // 录音超时设置

    private  Bitmap[] bitmaps;
    private SkinAdapter moduleAdapter;

    /**
     * setItems fills shownList with up to six entries taken at random from pendingList, and
     * isAvailable moves more across later. Each entry sits in only one of the two lists.
     */
    private LinkedList<String> pendingList; // 剩余的待选列表
    private LinkedList<String> shownList; // 界面上显示的

    private int pendingCount = 0;

    /**
     * Static, so it is shared across instances and lasts as long as the process. onResume checks
     * it and calls exitApp.
     */
    public static boolean exitRequested = false; // 为true时在onResume中退出程序

    /**
     * 构造函数
     */
    public SpeechSearchActivity() {
        // Starts in READY with no recognizer, timers or bound service. The ServiceConnection is
        // created once here and reused by every bindService and unbindService call.
        super();
        pendingCount = 0;
        state = RecognitionState.READY;
        recognizer = null;
        receiverRegistered = false;

        // for music playback
        playerService = null;
        playerPaused = false;
        serviceConnection = new PlayerServiceConnection(this);
        serviceBound = false;
        progressTimer = null;
        recordTimer = null;
        timeoutMillis = 0;
        elapsedTicks = 0;

        needsStop = true;
    }

    /**
     * 注册MEDIA_EJECT广播监听
     */
    private void registerEjectReceiver() {
        // If storage is ejected while a search is running, the receiver ends the recognition,
        // shows the invalid-storage dialog and restores any paused playback. In READY it does
        // nothing.
        mediaEjectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("somusic","android.intent.action.MEDIA_EJECT");
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    Log.i("somusic","MEDIA_EJECT : " + state.toString());
                    if (state != RecognitionState.READY) {
                        // stopRecording acts only in STARTED, where it cancels the timers and the
                        // recognizer and sets READY. In any other non-READY state the recognizer
                        // is destroyed and READY is set directly.
                        if (state == RecognitionState.STARTED) {
                            stopRecording();
                            dismissSearchDialog();
                        } else {
                            recognizer.destroy();
                            updateState(RecognitionState.READY);
                            dismissSearchDialog();
                        }
                        resultDialog = new SimpleAlertDialog(SpeechSearchActivity.this,
                                searchTitle, getString(R.string.error_invalid_storage));
                        resultDialog.show();
                        // 暂停播放
                        pausePlayback();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        // An ACTION_MEDIA_EJECT intent carries a file: URI as its data, and a filter with no data
        // scheme does not match an intent that has data. The receiver needs this scheme to fire.
        filter.addDataScheme("file");
        registerReceiver(mediaEjectReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * 反注册MEDIA_EJECT广播监听
     */
    private void unregisterEjectReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(mediaEjectReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the bindService call in onStart, so the player service is bound only between
        // onStart and onStop.
        unbindPlayerService();
        super.onStop();
    }

    @Override
    protected void onGoodMusic() {
        // Opens the lovemusic result screen with the configured top-list URL instead of a search
        // URL.
        Intent intent = new Intent(this, com.iflytek.somusic.app.lovemusic.SearchResultActivity.class);
        intent.putExtra("result_url", getString(R.string.topUrl));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The search button is an ImageButton, which is not a TextView, so at most one of the two
        // branches below runs. A TextView click comes from a keyword tag added by addTextTag, and
        // its text is searched directly.
        submitPending = false;

        if (view == searchButton) {
            submitInput();
        }
        if (view instanceof TextView) {
            String keywords = (String) ((TextView) view).getText();
            startSearch(keywords);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterLayout(R.layout.speech_search);

        // Registered here and unregistered in onDestroy, so the receiver covers the activity's
        // whole lifetime.
        registerEjectReceiver();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        aboutView = findViewById(R.id.about_content);
        aboutImage = (ImageView) findViewById(R.id.about_content);
        aboutTitle = (TextView) findViewById(R.id.about_content);
        aboutList = (ListView) findViewById(R.id.about_content);
        aboutText = (TextView) findViewById(R.id.about_content);
        aboutProgress = (ProgressBar) findViewById(R.id.about_content);
        aboutContainer = findViewById(R.id.about_content);
        aboutIcon = (ImageView) findViewById(R.id.about_content);
        aboutSubtitle = (TextView) findViewById(R.id.about_content);
        aboutFooter = (TextView) findViewById(R.id.about_content);
        updateState(RecognitionState.READY);

        bitmaps = new Bitmap[2];
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        // initViews must run before onResume, which uses the views and the moduleAdapter that
        // initViews sets.
        initViews();
        // The search home's rows send SEARCH_TYPE; the splash sends none.
        searchType = getIntent().getStringExtra("SEARCH_TYPE");
        // Without SEARCH_TYPE, onItemClick chooses the mode later.
        if (searchType != null) {
            configureSearchMode();
        }
    }

    /**
     * Called at the start of onStart, before a new bind attempt sets the flag again.
     */
    private void markUnbound() {
        serviceBound = false;
    }

    /**
     * 解绑播放服务
     */
    private void unbindPlayerService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void onRecordEnded() {
    }

    /**
     * 在UI线程中显示搜索结果列表
     * @param list 结果列表
     */
    private void showSearchResult(ItemList list) {
        // Posts the list through runOnUiThread, so it is shown on the UI thread whichever thread
        // calls this.
        runOnUiThread(new FocusSearchRunnable(this, list));
    }

    /**
     * 保存搜索结果并启动结果Activity
     */
    private void openSearchResult(SearchResult result) {
        // The result is passed through the application singleton rather than the Intent, which
        // carries only SEARCH_NAME. The search button is made clickable again before leaving.
        searchButton.setClickable(true);
        SoMusicApp.getInstance().setSearchResult(result);
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_NAME", getString(R.string.text_search));
        intent.putExtras(bundle);
        startActivity(intent);
        dismissSearchDialog();
    }

    @Override
    public void setCount(int count) {
        // Treats count as an error code. ErrorMessages maps it to text, the search dialog closes,
        // and the message is shown on the UI thread.
        searchButton.setClickable(true);
        String errMessage = ErrorMessages.getErrorMessage(this, count);
        dismissSearchDialog();
        runOnUiThread(new ShowTextResultRunnable(this, errMessage));
    }

    @Override
    public void onNothingSelected(MyAdapterView parent) {
    }

    @Override
    public void onItemClick(MyAdapterView parent, View view, int position, long id) {
        submitPending = false;
        int key = 0;
        // The gallery scrolls without end, so position is reduced modulo 3 to an index in
        // moduleList. For example, the start position 1073741821 gives index 1. The module's
        // version string is parsed as a code: 101, 102 and 103 select song, humming and singer,
        // and any other code keeps the previous searchType.
        SearchModuleInfo skin = moduleList.get(position % 3);
        if (skin != null) {
            key = Integer.parseInt(skin.getVersion());
        }

        switch (key) {
        case 101:
            searchType = "song";
            break;
        case 102:
            searchType = "humming";
            break;
        case 103:
            searchType = "singer";
            break;
        }
        // Sets the title and timeout for the chosen mode. toggleRecognition then starts a
        // recording if READY, or submits if STARTED.
        configureSearchMode();
        toggleRecognition();
    }

    @Override
    public boolean isAvailable(int count) {
        int n = 0;
        boolean added = false;
        // Moves up to count randomly chosen entries from pendingList to shownList and adds a tag for
        // each. If count is 0 or nothing is pending, it returns false and does not invalidate.
        while (n < count && ! pendingList.isEmpty()) { 
        // A fresh Random picks a uniform index. With three pending entries and count 2, two
        // distinct entries move, two tags are added and one entry stays pending.
        int index = new Random().nextInt(pendingList.size()); 
        shownList.add(pendingList.get(index));
        pendingList.remove(index);
        addTextTag(shownList.getLast());
        n ++;
        added = true;
        }
        if (added) { // 有内容的话
        randomLayout.invalidate();
        }
        return added;
    }

    @Override
    public void onItemUpdated(Object item, int key) {
        // Key 9 carries an ItemList and key 12 a SearchResult; other keys are ignored.
        switch (key) {
                case 9:
                    showSearchResult((ItemList) item);
                break;
                case 12:
                    openSearchResult((SearchResult) item);
                break;
        }
        
    }

    public void onPlayStart() {
    }

    @Override
    public void onLoadStarted() {
        // Shows the search hint in a dialog kept in resultDialog, which onDestroy dismisses.
        resultDialog = new SimpleAlertDialog(SpeechSearchActivity.this, getString(R.string.text_search),
                getString(R.string.text_search_input_hint));
        resultDialog.show();
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public synchronized void onConfirm() {
        // Same finish logic as the end of onRecordTick: after a failure go back to READY,
        // otherwise move to SUBMIT. Both hold the lock on this, so a tick running at the same
        // time cannot finish the same recording a second time before needsStop is cleared.
        if (submitPending) {
            dismissSearchDialog();
            updateState(RecognitionState.READY);
        } else {
            updateState(RecognitionState.SUBMIT);
        }
        resetRecognizer();
    }

    @Override
    public void onCancel() {
        // Calling onPause stops a running recording and restores playback. The recording dialog is
        // then closed, and needsStop is set so the next resetRecognizer stops the recognizer.
        onPause();//主动调用onPause方法
        if (speechDialog != null && speechDialog.isShowing()) {
            speechDialog.dismiss();
        }
        needsStop = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void onResult(String[] keyResult) {
        // Only the first recognized string is used: it becomes a result URL for the current
        // searchType, which is then opened. State goes to READY first, so a new recording can
        // start.
        updateState(RecognitionState.READY);
        String userResult = keyResult[0];
        searchAndOpen(userResult);
        dismissSearchDialog();
    }

    @Override
    public void onFailure(int status, int errCode) {
        // Only marks the failure and posts its handling to the UI thread. The state changes when
        // the next tick or onConfirm sees submitPending.
        submitPending = true;
        runOnUiThread(new ProcessResultRunnable(this, status, errCode));
    }

    @Override
    public void onTimeout() {
        // The recognizer is released before the network-timeout message is posted to the UI
        // thread.
        recognizer.destroy();
        runOnUiThread(new ShowNetworkTimeoutRunnable(this));
    }

    @Override
    public void onCancelled() {
        // Releases the recognizer and returns to READY so another recording can start.
        recognizer.destroy();
        updateState(RecognitionState.READY);
    }

    public void onLoadStart() {
    }

    public void onReady() {
    }

    @Override
    public void onOrder() {
    	// onKeyDown registers this activity as the listener of the exit dialog; this OrderListener
    	// callback exits the app.
    	exitApp();
    }

    @Override
    public void onItemSelected(MyAdapterView parent, View view, int position, long id) {
        // Stores the gallery position for the center and enter keys in onKeyDown. Each selection
        // then starts a new DelayedMessageThread with a fresh handler.
        selectedIndex = position;
        SpeechSearchHandler handler = new SpeechSearchHandler(this);
        new DelayedMessageThread(this, handler).start();
    }

    /**
     * Each reset call lowers this by 5. Tags created afterward by addTextTag use the lowered
     * value.
     */
    private int tagWidthPct = 70; // 标签宽度占屏幕的比例, 用于随机布局遇到比较宽的字长时减小宽度
    private ArrayList<SearchModuleInfo> moduleList = new ArrayList<SearchModuleInfo>(); // 模块列表

    public void onSettingsChanged() {

    }

    @Override
    public void resumeView() {
        onResume(); // 恢复
    }

    @Override
    public void reset() {
        // Shrinks the max width of every tag by 5 percent of the display width, then redraws. On a
        // 480 px wide display, the first call goes from 70 to 65 percent, a max width of 480 * 65
        // / 100 = 312 px.
        tagWidthPct = tagWidthPct - 5; // 缩小
        for (int i = 0; i < randomLayout.getChildCount(); ++ i) {
            
            View child = randomLayout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth() * tagWidthPct / 100);
            }
        }
        randomLayout.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Ends any running recognition the same way the eject receiver does, before unregistering
        // that receiver.
        dismissResultDialog();
        dismissSearchDialog();
        if (state != RecognitionState.READY) {
            if (state == RecognitionState.STARTED) {
                stopRecording();
            } else {
                recognizer.destroy();
            }
            pausePlayback();
        }
        unregisterEjectReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; it asks for confirmation instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OkCancelDialog dialog = new OkCancelDialog(this, getString(R.string.app_name),
                    getString(R.string.ask_dialog_exit_application));
            dialog.setListener(this);
            dialog.show();
            return true;
        }
        // When the activity was launched with SEARCH_TYPE the mode is fixed, so the key starts or
        // submits a recording. Otherwise it acts like a click on the gallery item last recorded by
        // onItemSelected.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (getIntent().hasExtra("SEARCH_TYPE")) {
                toggleRecognition();
            } else {
                onItemClick(gallery, null, selectedIndex, selectedIndex);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // A running recording is stopped whenever the activity leaves the foreground; in other
        // states nothing changes.
        if (state == RecognitionState.STARTED) {
            stopRecording();
            // 暂停播放
            pausePlayback();
        }
        super.onPause();
    }

    private void pausePlayback() {
        synchronized (this) {
            // Calls togglePause only if resumePlayback toggled the player earlier. The flag is
            // cleared either way, so a second call does nothing.
            if (playerPaused && playerService != null) {
                playerService.togglePause();
            }
            playerPaused = false;
        }
    }

    @Override
    public void onResume() {
        // Skin drawables are looked up by name on every resume, and the adapter and start
        // selection are reapplied to the gallery.
        super.onResume();

        // 资源修改
        searchIcon = findViewById(R.id.search_icon);
        searchIcon.setBackgroundDrawable(
                loadDrawable("text_search_input_icon"));
        inputEditText.setBackgroundDrawable(
                loadDrawable("text_search_input_border_new"));
        searchButton.setBackgroundDrawable(
                loadDrawable("text_search_button"));
        // 热门
        recommendTitle = (TextView) findViewById(R.id.text_search_recommend_title);
        recommendTitle.setBackgroundDrawable(
                loadDrawable("hot_search_bg_new"));
        recommendTitle.setCompoundDrawablesWithIntrinsicBounds(
                loadDrawable("hot_search_icon"), 
                null, null, null);
        randomLayout.setLayoutPending(true);
        
        gallery.setAdapter(moduleAdapter);
        // About half of Integer.MAX_VALUE, so the gallery can scroll a long way in both
        // directions. initViews sets the same value.
        gallery.setSelection(1073741821);

        if (exitRequested) {
            //退出
            exitApp();
        }
    }

    private void exitApp() {
        // Recording and playback are settled and the application singleton is updated before the
        // process is killed.
        stopRecording(); // 把录音关了
        pausePlayback();
        SoMusicApp.getInstance().setAllowMobileData(false);
        SoMusicApp.getInstance().detachContext();
        android.os.Process.killProcess(android.os.Process.myPid());
        finish(); 
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs onCancel, so saving state also stops a running recording and closes the recording
        // dialog.
        super.onSaveInstanceState(outState);
        onCancel();
    }

    @Override
    protected void onStart() {
        // The flag is cleared first, then set to whether bindService succeeded, so onStop unbinds
        // only after a successful bind.
        markUnbound();
        super.onStart();
        serviceBound = bindService(new Intent(this, PlayerService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void toggleRecognition() {
        this.submitPending = false;
        // In READY, this pauses playback and starts a recording. In STARTED it only sets SUBMIT;
        // the next onRecordTick then sees a state other than STARTED and finishes the recording
        // through resetRecognizer. In SUBMIT it does nothing.
        if (state == RecognitionState.READY) {
            resumePlayback();
            Logger.log("start record");
            startSpeechSearch();
        } else if (state == RecognitionState.STARTED) {
            updateState(RecognitionState.SUBMIT);
        }
    }

    private void updateState(RecognitionState newState) {
        state = newState;
    }

    private void configureSearchMode() {
        // Sets the dialog title and the recording timeout for each mode: singer 6000 ms, song 8000
        // ms, and humming or any other type 15000 ms. At 10 ms per tick these are 600, 800 and
        // 1500 ticks.
        if (searchType.equals("singer")) {
            searchTitle = getString(R.string.singer_search);
            String[] hintResMap = getResources().getStringArray(R.array.singer_search_list_items);
            timeoutMillis = 6000;
        } else if (searchType.equals("song")) {
            String[] hintRes = getResources().getStringArray(R.array.song_search_list_items);
            searchTitle = getString(R.string.song_search);
            timeoutMillis = 8000;
        } else {
            if (searchType.equals("humming")) {
                String[] hintRes = getResources().getStringArray(R.array.humming_search_list_items);
                searchTitle = getString(R.string.humming_search);
            } else {
                String[] hintRes = getResources().getStringArray(R.array.natural_search_list_items);
                searchTitle = getString(R.string.natural_search);
            }
            timeoutMillis = 15000;
        }
    }

    public void stopRecording() {
        // Acts only in STARTED, so calling it in any other state, as exitApp may, changes nothing.
        if (state == RecognitionState.STARTED) {
            progressTimer.cancel();
            recordTimer.cancel();
            recognizer.cancel();
            onRecordingStopped();
            updateState(RecognitionState.READY);
        }
    }

    private void onRecordingStopped() {
    }

    private void resumePlayback() {
        synchronized (this) {
            // Pauses only a player that is opening or playing and not already paused by this
            // activity. playerPaused records this, so pausePlayback undoes exactly this toggle.
            if (!playerPaused && playerService != null
                    && (playerService.getPlayState() == PlayState.OPENING || playerService.getPlayState() == PlayState.PLAYING)) {
                playerService.togglePause();
                playerPaused = true;
            }
        }
    }

    private synchronized void onRecordTick() {
        // Each call counts 10 ms. It returns early while the state is STARTED and the total is
        // under timeoutMillis. For a song search (8000 ms), the 800th tick falls through and
        // finishes the recording, as does any tick after toggleRecognition set SUBMIT.
        elapsedTicks ++;
        runOnUiThread(new TimerTextRunnable(this));
        boolean timeout = elapsedTicks * 10 >= timeoutMillis;
        if (state == RecognitionState.STARTED && !timeout) { // 及时返回
            return;
        }
        if (submitPending) {
            dismissSearchDialog();
            updateState(RecognitionState.READY);
        } else {
            updateState(RecognitionState.SUBMIT);
        }
        resetRecognizer();
    }

    private void startSpeechSearch() {
        // Set so that this recording's resetRecognizer calls recognizer.stop.
        needsStop = true;

        // Chooses the prompt shown in the recording dialog: song, singer, or one shared text for
        // humming and any other type.
        String type = null;
        if (searchType.equals("song")) {
            type = getString(R.string.talk_song);
        } else if (searchType.equals("singer")) {
            type = getString(R.string.talk_singer);
        } else {
            type = getString(R.string.talk_xuanlv);
        }

        updateChecker = new UpdateChecker(this, null);
        updateChecker.loadServerConfig();

        recognizer = new RecordTask();
        recognizer.setListener(this); // 识别返回的监听器

        speechDialog = new SpeechSearchDialog(this, type);
        speechDialog.setListener(this);

        updateState(RecognitionState.STARTED);
        // Humming and natural searches use the humming server URL; every other type gets a speech
        // URL built for searchType.
        String recognitionUrl = searchType.equals("humming") || searchType.equals("natural") ?
                SoMusicApp.getInstance().getHostConfig().hummingServerUrl() : SoMusicApp.getInstance().getHostConfig().speechUrl(searchType);
        // Timers and the dialog are created only when startTask reports success; a failed start
        // goes back to READY.
        if (recognizer.startTask(recognitionUrl, timeoutMillis)) {
            try {
                // 等200毫秒
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Ticks restart from zero for each recording, so the timeout counts from this start.
            elapsedTicks = 0;
            //初始化一个守护线程的timer
            progressTimer = new Timer(true);
            //计划延迟20ms开始，时间间隔10ms一次
            progressTimer.scheduleAtFixedRate(new CountdownTickTask(this), 20, 10);
            //初始化一个timer
            recordTimer = new Timer();
            //计划执行任务0ms后每时间间隔500ms执行一次
            recordTimer.scheduleAtFixedRate(new TimeoutTask(this), 0, 500);
            //显示dialog
            speechDialog.show();
        } else {
            updateState(RecognitionState.READY);
        }
    }

    @Override
    public void setItems(List areaList) {
        // Registers this activity as the layout's callback, then rebuilds the tags from a copy of
        // areaList: up to six random entries are shown and the rest wait in pendingList for
        // isAvailable. With ten areas, six tags are added and four stay pending; with three, all
        // three are shown.
        this.randomLayout.setListener(this);
        Random random = new Random();
        pendingList = new LinkedList<String>(areaList);  
        shownList = new LinkedList<String>(); 
        while (shownList.size() < 6 && !pendingList.isEmpty()){ 
        int n = random.nextInt(pendingList.size()); 
        shownList.add(pendingList.get(n));
        pendingList.remove(n);
        }        
        randomLayout.removeAllViews();
        for (String tagName : shownList) {
            addTextTag(tagName);
        }
        // Tags are added invisible; flagging a pending layout lets the random layout place them.
        randomLayout.setLayoutPending(true); 
    }
    

    /**
     * 随机添加一个标签
     * @param tag 标签文字
     */
    private void addTextTag(String tag) {
        Random random = new Random();
        int range = 150;
        int base = 100;
        // Each channel is nextInt(150) + 100, so it ranges from 100 to 249 and the tag colors stay
        // mid to light.
        int r = random.nextInt(range) + base; // 100 - 249
        int g = random.nextInt(range) + base; // 100 - 249
        int b = random.nextInt(range) + base; // 100 - 249
        TextView textView = new TextView(this);
        int color = Color.rgb(r, g, b);
        Drawable background = getResources().getDrawable(R.drawable.textview_in_randomlayout);
        ((GradientDrawable) background).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setBackgroundDrawable(background);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(18.f);
        // 如果太长则隐藏后面的...
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The width cap uses the current tagWidthPct, so tags added after reset calls are
        // narrower.
        textView.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth() * tagWidthPct / 100);
        textView.setText(tag);
        // Clicks go back to onClick, which searches the tag's text.
        textView.setOnClickListener(this);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.alignWithParent = true;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        textView.setLayoutParams(lp);
        // 先隐藏, 由随机布局排版
        textView.setVisibility(View.INVISIBLE);
        randomLayout.addView(textView);
    }

    private void submitInput() {
        // Hides the keyboard first, then searches the trimmed text. Empty or whitespace-only input
        // shows a toast instead.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        String inputText = inputEditText.getText().toString().trim();
        if (inputText.equals("")) {
            Toast.makeText(SpeechSearchActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            startSearch(inputText);
        }
    }

    private void searchAndOpen(String keyWord) {
        String resultUrl =
            SoMusicApp.getInstance().getHostConfig().searchUrl(searchType, keyWord);
        Log.e("语音搜索", String.valueOf(resultUrl));
        // If no URL is built for this type and keyword, nothing opens.
        if (resultUrl != null) {
            Intent intent = new Intent(SpeechSearchActivity.this, com.iflytek.somusic.app.lovemusic.SearchResultActivity.class);
            intent.putExtra("result_url", resultUrl);
            startActivity(intent);
        }
    }

    private void resetRecognizer() {
        // Finishes a recording: both timers stop and the result display is posted to the UI
        // thread. recognizer.stop runs only while needsStop is set, and the flag is then cleared,
        // so a second call in the same recording skips stop.
        progressTimer.cancel();
        recordTimer.cancel();
        runOnUiThread(new ShowResultRunnable(this));
        if (needsStop) {
            recognizer.stop();
        }
        needsStop = false;
    }

    private void layoutRandom() {
        // Exposed through layoutRandomOf, so code outside this class can ask for a new random
        // placement.
        randomLayout.setLayoutPending(true);
    }

    private void dismissSearchDialog() {
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
        // The recording dialog closes with the search as well.
        if (speechDialog != null && speechDialog.isShowing()) {
            speechDialog.dismiss();
        }
    }

    private void dismissResultDialog() {
        // Clears the reference after dismissing, so a second call does nothing.
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    // ---------------------UI控件------------------------------------------
    private View searchIcon; // 搜索图标
    private TextView recommendTitle; // 热门搜索标题
    private MyGallery gallery; // 模块选择

    private void initViews() {
        gallery = (MyGallery) findViewById(R.id.mygallery);
        
        gallery.setSpacing(10);
        // If parsing modules.xml throws, moduleList keeps the empty list it was initialized with,
        // and the adapter is built on that.
        try{
        	//解析modules.xml获取模块信息
        	  moduleList = (ArrayList<SearchModuleInfo>) ItemListParser.parseItems(getResources().getXml(R.xml.modules));
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
        moduleAdapter = new SkinAdapter(this, moduleList);
        gallery.setAdapter(moduleAdapter);
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);
        //此处设置gallery起始位置 使无限滚动从某值开始
        gallery.setSelection(1073741821);

        setResultListener(this);
        
        searchButton = (ImageButton) findViewById(R.id.text_search_start); // 搜索按钮
        searchButton.setOnClickListener(this);

        inputEditText = (EditText) findViewById(R.id.text_search_input); // 输入框

        randomLayout = (RandomLayout) findViewById(R.id.random_layout); // 随机布局
        
        searchButton.setOnClickListener(this);
    }

    /**
     * Last gallery position reported by onItemSelected; onKeyDown uses it for the center and enter
     * keys.
     */
    private int selectedIndex; // 当前选中的位置

    @Override
    protected void onOnlineSearch() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }

    public void onNoUpdate() {
    }

    // ---------------------供内部类访问------------------------------------------
    public static void tickRecordOf(SpeechSearchActivity a) {
        // Static accessors let code outside this class reach private members. Each one passes
        // straight through to the named field or method of the given activity.
        a.onRecordTick();
    }

    public static void notifyRecordEnded(SpeechSearchActivity a) {
        // onRecordEnded has an empty body, so this call has no effect.
        a.onRecordEnded();
    }

    public static SpeechSearchDialog getSpeechDialog(SpeechSearchActivity a) {
        return a.speechDialog;
    }

    public static int getTimeoutMillis(SpeechSearchActivity a) {
        return a.timeoutMillis;
    }

    public static long getElapsedTicks(SpeechSearchActivity a) {
        return a.elapsedTicks;
    }

    public static void closeSearchDialog(SpeechSearchActivity a) {
        a.dismissSearchDialog();
    }

    public static Timer getProgressTimer(SpeechSearchActivity a) {
        return a.progressTimer;
    }

    public static Timer getRecordTimer(SpeechSearchActivity a) {
        return a.recordTimer;
    }

    public static void onRecordingStoppedOf(SpeechSearchActivity a) {
        a.onRecordingStopped();
    }

    public static void pausePlaybackOf(SpeechSearchActivity a) {
        a.pausePlayback();
    }

    public static RecordTask getRecognizer(SpeechSearchActivity a) {
        return a.recognizer;
    }

    public static String getSearchTitle(SpeechSearchActivity a) {
        return a.searchTitle;
    }

    public static SimpleAlertDialog setResultDialog(SpeechSearchActivity a, SimpleAlertDialog d) {
        // Returns the value just assigned, so a caller can store and use the dialog in one
        // expression.
        return a.resultDialog = d;
    }

    public static SimpleAlertDialog getResultDialog(SpeechSearchActivity a) {
        return a.resultDialog;
    }

    public static void setState(SpeechSearchActivity a, RecognitionState s) {
        // Goes through updateState, just as the activity's own code does.
        a.updateState(s);
    }

    public static SkinAdapter getModuleAdapter(SpeechSearchActivity a) {
        return a.moduleAdapter;
    }

    public static int getSelectedIndex(SpeechSearchActivity a) {
        return a.selectedIndex;
    }

    public static boolean isNeedsStop(SpeechSearchActivity a) {
        return a.needsStop;
    }

    public static CountdownProgressDialog setSearchDialog(SpeechSearchActivity a, CountdownProgressDialog d) {
        return a.searchDialog = d;
    }

    public static CountdownProgressDialog getSearchDialog(SpeechSearchActivity a) {
        return a.searchDialog;
    }

    public static void layoutRandomOf(SpeechSearchActivity a) {
        a.layoutRandom();
    }

    public static EditText getInputEditText(SpeechSearchActivity a) {
        return a.inputEditText;
    }

    public static void setPlayerService(SpeechSearchActivity a, PlayerService s) {
        // Sets the player that resumePlayback and pausePlayback act on; with null, both do
        // nothing.
        a.playerService = s;
    }

    // ---------------------UI控件------------------------------------------
}
