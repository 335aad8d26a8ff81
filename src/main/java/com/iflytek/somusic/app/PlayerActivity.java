/*
 * Binds to PlayerService in onStart and unbinds in onStop. Between the two, message 0 on
 * refreshHandler drives refresh(), which reads the service's state, song, position, duration and
 * lyrics into the views. refresh() returns the delay for the next tick: 200 ms while playing, 500
 * ms otherwise or while still unbound. The public static methods at the end give other classes
 * access to this activity's private fields and methods.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.somusic.control.LyricsPlayer;
import com.iflytek.somusic.control.PlayerProgressBar;
import com.iflytek.somusic.control.VolumeBar;

import unnamed.JsonItem;
import unnamed.PlayModeDialogListener;
import unnamed.PlayState;
import unnamed.PlayToggleClickListener;
import unnamed.PlayerCommandClickListener;
import unnamed.PlayerConnection;
import unnamed.PlayerHandler;
import unnamed.PlayerPlayClickListener;
import unnamed.PlayerPositionHandler;
import unnamed.PlayerStopClickListener;
import unnamed.VolumeChangeListener;
import unnamed.VolumePanelClickListener;

/**
 * The player tab: the current song's title, progress, time and lyrics, with the play buttons, the
 * play-mode dialog, the volume panel and the way to the play list. It reads everything from the
 * player service, bound while the screen is started, and refreshes itself on a timer.
 */
public class PlayerActivity extends Activity implements VolumeChangeListener, View.OnClickListener {
    /**
     * Null until setPlayerService stores the bound service, and null again after onStop; refresh()
     * and the mode button check it.
     */
    private PlayerService playerService = null;
    private final PlayerConnection connection = new PlayerConnection(this);
    /**
     * Records whether bindService succeeded, so onStop unbinds only a live binding.
     */
    private boolean bound = false;
    private final Handler refreshHandler = new PlayerPositionHandler(this);
    /**
     * refresh() sends this handler message 0 when the opening dialog should close.
     */
    private final Handler dialogHandler = new PlayerHandler(this);
    private ProgressDialog progressDialog = null;
    /**
     * The state seen by the last refresh; the opening dialog appears only on a change into
     * OPENING.
     */
    private PlayState shownState = PlayState.READY;
    /**
     * The song whose lyrics the view holds, compared by reference with the service's current item.
     */
    private JsonItem shownItem = null;
    private TextView titleView;
    private TextView timeView;
    private Button toggleButton;
    private PlayerProgressBar progressBar;
    private LyricsPlayer lyricsView;
    private VolumeBar volumePanel;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        titleView = (TextView) findViewById(R.id.player_title);
        timeView = (TextView) findViewById(R.id.player_time);
        progressBar = (PlayerProgressBar) findViewById(R.id.player_progress);
        lyricsView = (LyricsPlayer) findViewById(R.id.player_lyrics);
        toggleButton = (Button) findViewById(R.id.player_toggle);
        toggleButton.setOnClickListener(new PlayToggleClickListener(this));
        findViewById(R.id.player_play).setOnClickListener(new PlayerPlayClickListener(this));
        findViewById(R.id.player_stop).setOnClickListener(new PlayerStopClickListener(this));
        findViewById(R.id.player_list).setOnClickListener(new PlayerCommandClickListener(this));
        findViewById(R.id.player_mode).setOnClickListener(this);
        findViewById(R.id.player_volume).setOnClickListener(new VolumePanelClickListener(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumePanel = (VolumeBar) findViewById(R.id.player_volume_bar);
        // Bar ids are the volume levels, from 1 to the stream's maximum.
        volumePanel.createBars(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumePanel.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, PlayerService.class);
        // Starting the service as well as binding it keeps playback going after this screen
        // unbinds.
        startService(intent);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // The first refresh is asked for at once; until the connection arrives, refresh() changes
        // nothing and returns 500.
        queueNextRefresh(0);
    }

    @Override
    protected void onStop() {
        // The refresh timer stops before the service reference is dropped.
        refreshHandler.removeMessages(0);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        // Cleared so that a late refresh or click finds no service after unbinding.
        playerService = null;
        super.onStop();
    }

    /**
     * The play-mode button.
     */
    @Override
    public void onClick(View view) {
        if (playerService != null) {
            // The dialog is built only once bound, because its listener is given the service's
            // current mode.
            new AlertDialog.Builder(this).setTitle(R.string.player_mode_title)
                    .setItems(R.array.play_mode_items, new PlayModeDialogListener(this, playerService.getPlayMode()))
                    .show();
        }
    }

    @Override
    public void onVolumeChanged(int level) {
        // The level is a bar id from 1 to the stream maximum, so it goes straight to the stream;
        // flags 0 shows no system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }

    private static String formatTime(int ms) {
        // Minutes are not wrapped at 60. For example, 75000 ms gives 01:15 and 3723000 ms gives
        // 62:03.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Shows the service's state; returns the delay to the next refresh.
     */
    private long refresh() {
        if (playerService == null) {
            return 500;
        }
        PlayState state = playerService.getPlayState();
        JsonItem item = playerService.getCurrentItem();
        titleView.setText(item == null ? getString(R.string.player_no_song) : item.getTitle());
        // READY offers play, PAUSED offers resume, and OPENING or PLAYING offer pause.
        toggleButton.setText(state == PlayState.READY ? R.string.player_play
                : state == PlayState.PAUSED ? R.string.player_resume : R.string.player_pause);
        int position = playerService.getPlayTime();
        int duration = playerService.getDuration();
        // The bar runs from 0 to 1000, and the long product keeps 1000 * position from overflowing
        // past about 35 minutes. For example, 90000 of 240000 ms gives 375.
        progressBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        timeView.setText(formatTime(position) + "/" + formatTime(duration));
        // Another song, or none, drops the lyrics shown; the new ones are taken once fetched.
        if (item != shownItem || state == PlayState.READY) {
            lyricsView.stop();
            shownItem = item;
        }
        if (state == PlayState.PLAYING || state == PlayState.PAUSED) {
            // The service may fetch lyrics several refreshes after the song opens, so each refresh
            // checks again until the view has them.
            if (!lyricsView.hasLyrics() && playerService.getLyrics() != null) {
                lyricsView.setLyricsSource(playerService.getLyrics());
            }
            if (lyricsView.hasLyrics()) {
                lyricsView.setPosition(position);
            }
        }
        // A progress dialog covers the opening of a song and closes once it is open.
        if (state == PlayState.OPENING && shownState != PlayState.OPENING) {
            // The title is the one set above; the dialog is indeterminate and can be cancelled.
            progressDialog = ProgressDialog.show(this, titleView.getText(), getString(R.string.player_opening), true, true);
        } else if (state != PlayState.OPENING && progressDialog != null && progressDialog.isShowing()) {
            dialogHandler.sendEmptyMessage(0);
        }
        shownState = state;
        // The shorter delay while playing keeps the time, the bar and the lyrics in step with the
        // song.
        return state == PlayState.PLAYING ? 200 : 500;
    }

    /**
     * These statics expose private fields and methods to other classes, which cannot reach private
     * members.
     */
    public static PlayerService getPlayerService(PlayerActivity activity) {
        return activity.playerService;
    }

    public static PlayerService setPlayerService(PlayerActivity activity, PlayerService service) {
        activity.playerService = service;
        return service;
    }

    public static void refreshPlayer(PlayerActivity activity) {
        activity.refresh();
    }

    public static Handler getHandler(PlayerActivity activity) {
        return activity.refreshHandler;
    }

    public static ProgressDialog getProgressDialog(PlayerActivity activity) {
        return activity.progressDialog;
    }

    public static VolumeBar getVolumePanel(PlayerActivity activity) {
        return activity.volumePanel;
    }

    /**
     * The list button opens the play list.
     */
    public static void handleCommandClick(PlayerActivity activity) {
        activity.startActivity(new Intent(activity, PlayListActivity.class));
    }

    public static long refreshNow(PlayerActivity activity) {
        // Same as refreshPlayer, but returns the delay that refresh() chose.
        return activity.refresh();
    }

    public static void queueNextRefresh(PlayerActivity activity, long delay) {
        activity.queueNextRefresh(delay);
    }

    private void queueNextRefresh(long delay) {
        // Removing the pending tick first keeps at most one queued, so repeated calls do not speed
        // up the timer.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, delay);
    }
}
