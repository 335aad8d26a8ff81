/*
 * Owns one MediaPlayer and the play list, and moves through READY, OPENING, PLAYING and PAUSED. A
 * chosen song is first closed to READY, then opened either directly (while a call's pause holds)
 * or through message 0 to stateHandler. openCurrent sets the data source and prepares
 * asynchronously, and onPrepared then starts the song or leaves it paused when pauseWhenPrepared
 * is set. Every open also starts a lyrics download. Call state is kept in inCall and pausedByCall,
 * which other classes set through the static setters.
 */
package com.iflytek.somusic.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DownloadSession;
import unnamed.ErrorMessages;
import unnamed.ItemType;
import unnamed.JsonItem;
import unnamed.LocalSong;
import unnamed.LyricsFetchCallback;
import unnamed.LyricsParser;
import unnamed.MessageUtil;
import unnamed.PlayState;
import unnamed.PlayerPhoneStateListener;
import unnamed.PlayerServiceBinder;
import unnamed.PlayerStateHandler;
import unnamed.SoMusicApp;
import unnamed.ServerSong;

/**
 * Plays the play list in the background: local files by path, server songs by their listen URL.
 * At a song's end the next one is picked by the play mode: 1 goes through the list once, 2 repeats
 * the song, 3 picks one at random. Every state change is broadcast, and a phone call pauses and
 * later resumes playback.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int MODE_SEQUENCE = 1;
    public static final int MODE_REPEAT_ONE = 2;
    public static final int MODE_RANDOM = 3;

    /**
     * Created in onCreate and released in onDestroy; closeSong and openCurrent reset it between
     * songs.
     */
    private MediaPlayer player;
    /**
     * A raw list of JsonItem; getPlayList returns this same object.
     */
    private final ArrayList playList = new ArrayList();
    /**
     * -1 when no song is chosen; getCurrentItem checks the range before use.
     */
    private int currentIndex = -1;
    private PlayState state = PlayState.READY;
    private int playMode = MODE_SEQUENCE;
    private boolean inCall = false;
    private boolean pausedByCall = false;
    // Set when a pause is asked for while the source is still opening.
    private boolean pauseWhenPrepared = false;
    /**
     * Null from the start of each fetch until setLyrics stores the parsed lyrics.
     */
    private volatile LyricsParser lyrics;
    private DownloadSession lyricsDownload;
    /**
     * Counts lyrics requests, so each request gets a new key: lyrics1, lyrics2 and so on.
     */
    private int lyricsCount = 0;
    private final Random random = new Random();
    private final Handler stateHandler = new PlayerStateHandler(this);
    private PhoneStateListener phoneListener;
    private final IBinder binder = new PlayerServiceBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        phoneListener = new PlayerPhoneStateListener(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_NONE);
        cancelLyrics();
        player.release();
        super.onDestroy();
    }

    public List getPlayList() {
        return playList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public JsonItem getCurrentItem() {
        // Returns null for -1 and for any index that is no longer inside the list.
        return currentIndex >= 0 && currentIndex < playList.size() ? (JsonItem) playList.get(currentIndex) : null;
    }

    public PlayState getPlayState() {
        return state;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public LyricsParser getLyrics() {
        return lyrics;
    }

    /**
     * Milliseconds played of the open song, 0 when none is open.
     */
    public int getPlayTime() {
        // Only PLAYING and PAUSED ask the MediaPlayer; every other state returns 0 without calling
        // it.
        return state == PlayState.PLAYING || state == PlayState.PAUSED ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return state == PlayState.PLAYING || state == PlayState.PAUSED ? player.getDuration() : 0;
    }

    public void addSong(JsonItem item, boolean playNow) {
        playList.add(item);
        sendBroadcast(new Intent("com.iflytek.somusic.playlistchanged"));
        if (playNow) {
            playAt(playList.size() - 1);
        }
    }

    public void playAt(int index) {
        // Out-of-range indexes are ignored, and on an empty list that means every index.
        if (index < 0 || index >= playList.size()) {
            return;
        }
        // The old song is closed first, so the state is READY before the new song opens.
        closeSong();
        currentIndex = index;
        if (pausedByCall) {
            // The call's pause covers a song chosen during the call: it opens paused, and the
            // call's end plays it.
            pauseWhenPrepared = true;
            openCurrent();
        } else {
            stateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Starts the current song (the first one when none was chosen), or resumes a pause.
     */
    public void play() {
        if (state == PlayState.READY) {
            // With no song chosen (-1), the first song plays.
            playAt(currentIndex < 0 ? 0 : currentIndex);
        } else if (state == PlayState.PAUSED) {
            togglePause();
        } else if (state == PlayState.OPENING) {
            // Play during opening cancels a pending pause, so the song starts once prepared.
            pauseWhenPrepared = false;
        }
    }

    public void stop() {
        closeSong();
    }

    public void clearPlayList() {
        closeSong();
        playList.clear();
        currentIndex = -1;
        sendBroadcast(new Intent("com.iflytek.somusic.playlistchanged"));
    }

    /**
     * Pauses a playing song and resumes a paused one; a song still opening starts paused (or not,
     * when toggled again). With nothing open it plays.
     */
    public void togglePause() {
        switch (state) {
        case PLAYING:
            player.pause();
            setState(PlayState.PAUSED);
            break;
        case PAUSED:
            player.start();
            setState(PlayState.PLAYING);
            break;
        case OPENING:
            pauseWhenPrepared = !pauseWhenPrepared;
            break;
        default:
            play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A pause asked for while opening, or the pause of a call, leaves the song prepared but
        // not started; togglePause can start it later from PAUSED.
        if (pauseWhenPrepared) {
            pauseWhenPrepared = false;
            setState(PlayState.PAUSED);
        } else {
            mp.start();
            setState(PlayState.PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of a song is told by playbackcomplete alone, which stands for the READY state.
        int next = nextIndex();
        pauseWhenPrepared = false;
        player.reset();
        state = PlayState.READY;
        sendBroadcast(new Intent("com.iflytek.somusic.playbackcomplete"));
        if (next >= 0) {
            currentIndex = next;
            stateHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called
        // after it.
        closeSong();
        // A server death is shown as code 9; every other error is shown as code 10.
        showError(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 9 : 10);
        return true;
    }

    private int nextIndex() {
        switch (playMode) {
        case MODE_REPEAT_ONE:
            return currentIndex;
        case MODE_RANDOM:
            if (playList.size() < 2) {
                return currentIndex;
            }
            // Draws from the other size-1 positions and steps over the current one, so a different
            // song comes next. For example, with size 5 and current 2, draws 0 to 3 become 0, 1, 3
            // or 4.
            int next = random.nextInt(playList.size() - 1);
            return next >= currentIndex ? next + 1 : next;
        default:
            return currentIndex + 1 < playList.size() ? currentIndex + 1 : -1;
        }
    }

    private void setState(PlayState newState) {
        state = newState;
        // The extra carries the enum name, such as PLAYING.
        sendBroadcast(new Intent("com.iflytek.somusic.playstatechanged").putExtra("playstate", newState.name()));
    }

    private void closeSong() {
        pauseWhenPrepared = false;
        // The player is reset even when READY, so a source still preparing is also dropped.
        player.reset();
        // No broadcast is sent when nothing was open.
        if (state != PlayState.READY) {
            setState(PlayState.READY);
        }
    }

    private void showError(int code) {
        MessageUtil.show(this, ErrorMessages.getErrorMessage(this, code));
    }

    /**
     * Opens the current song; the prepared source starts in onPrepared.
     */
    private void openCurrent() {
        JsonItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        try {
            // The player is reset before a new data source is set, whatever state it was left in.
            player.reset();
            if (item.getType() == ItemType.File) {
                player.setDataSource(((LocalSong) item).getPath());
            } else {
                // Server songs stream from the URL that the host config builds from the song id.
                player.setDataSource(SoMusicApp.getInstance().getHostConfig().listenUrl(((ServerSong) item).getId()));
            }
            // OPENING is set before prepareAsync, so it is the state when onPrepared runs.
            setState(PlayState.OPENING);
            player.prepareAsync();
        } catch (IOException e) {
            closeSong();
            showError(8);
            return;
        } catch (IllegalStateException e) {
            closeSong();
            showError(11);
            return;
        } catch (RuntimeException e) {
            closeSong();
            showError(10);
            return;
        }
        fetchLyrics(item);
    }

    private void cancelLyrics() {
        if (lyricsDownload != null) {
            lyricsDownload.cancel();
            lyricsDownload = null;
        }
    }

    /**
     * A session downloads once, so each song gets a new one, and the one before it is cancelled.
     */
    private void fetchLyrics(JsonItem item) {
        cancelLyrics();
        lyrics = null;
        String key = "lyrics" + (++lyricsCount);
        DownloadSession session = new DownloadSession();
        lyricsDownload = session;
        // The lyrics URL is built from the item itself, for local songs as well as server songs.
        session.start(SoMusicApp.getInstance().getHostConfig().lyricUrl(item), key, new LyricsFetchCallback(this, key));
    }

    public static void setLyrics(PlayerService service, LyricsParser lyrics) {
        service.lyrics = lyrics;
    }

    public static void setLyricsDownload(PlayerService service, DownloadSession session) {
        service.lyricsDownload = session;
    }

    public static void setInCall(PlayerService service, boolean inCall) {
        service.inCall = inCall;
    }

    public static void setPausedByCall(PlayerService service, boolean pausedByCall) {
        service.pausedByCall = pausedByCall;
    }

    public static boolean isPausedByCall(PlayerService service) {
        return service.pausedByCall;
    }

    public static boolean isInCall(PlayerService service) {
        return service.inCall;
    }

    /**
     * Gives code outside this class a way to open the current song.
     */
    public static void startPlayback(PlayerService service) {
        service.openCurrent();
    }
}
