/*
 * Exercises the player tab and PlayerService together. Each test binds the service, opens the main
 * screen on tab index 2, and waits until the player screen holds the very service object the test
 * drives. Songs are LocalSong paths whose durations are registered with Robolectric's
 * ShadowMediaPlayer, so playback ends on Robolectric's clock without reading files. Play starts
 * are seen through the playstatechanged broadcast and the state through getPlayState, after
 * Host.run or Host.waitFor have given queued work time. song, openService and openTab are static
 * so that PlayerListTest can reuse them.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.somusic.control.LyricsPlayer;
import com.iflytek.somusic.control.PlayerProgressBar;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;
import unnamed.LocalSong;
import unnamed.PlayState;

/** The player tab (播放) and the player service behind it: playing a list, the buttons, lyrics, volume, calls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    PlayerService service;
    ActivityController<MainActivity> main;
    PlayerActivity player;

    /** A song on the card whose media info the host knows (duration ms); the file itself isn't read. */
    static LocalSong song(String name, int ms) {
        // The same path goes to the media info and to the LocalSong, so the player's data source
        // matches the registered info. For example, song("a", 300) registers /sdcard/music/a.mp3
        // with 300 ms.
        String path = "/sdcard/music/" + name + ".mp3";
        // MediaInfo takes the duration in ms and a preparation delay, here 0, so preparing the
        // song completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return new LocalSong(path);
    }

    /** The device with its services ready to bind; the player service. */
    static PlayerService openService() {
        Host.setUp();
        return Host.service(PlayerService.class);
    }

    /** Opens the main screen and taps a tab (0 搜索, 1 栏目, 2 播放); returns the tab's screen. */
    static <T extends Activity> T openTab(ActivityController<MainActivity> main, int index, Class<T> screen) {
        // setup takes the main screen through create, start and resume before any tab is tapped.
        main.setup();
        main.get().getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
        // Gives the tab switch time to create the tab's activity before it is looked up.
        Host.run(50);
        // Tab tags count from 1, so index 2 maps to tag tab3.
        return screen.cast(main.get().getLocalActivityManager().getActivity("tab" + (index + 1)));
    }

    @Before
    public void openPlayerTab() {
        service = openService();
        main = Robolectric.buildActivity(MainActivity.class);
        player = openTab(main, 2, PlayerActivity.class);
        // Until the screen has bound to this same service, the screen would not reflect calls the
        // test makes on service.
        assertTrue(Host.waitFor(() -> PlayerActivity.getPlayerService(player) == service, 3000));
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    void click(int id) {
        player.findViewById(id).performClick();
        Host.run(50);
    }

    boolean waitState(PlayState state) {
        // Every state wait allows 3 s; callers assert on the returned boolean.
        return Host.waitFor(() -> service.getPlayState() == state, 3000);
    }

    /** The list index each time a song starts playing, in order. */
    List<Integer> recordStarts() {
        List<Integer> starts = new ArrayList<Integer>();
        // Each PLAYING broadcast appends the service's current index at that moment, so a list
        // played through once reads [0, 1, 2]. Other state values are ignored.
        player.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("PLAYING".equals(intent.getStringExtra("playstate"))) {
                    starts.add(service.getCurrentIndex());
                }
            }
        }, new IntentFilter("com.iflytek.somusic.playstatechanged"));
        return starts;
    }

    @Test
    public void listPlaysAndMovesOnByEachPlayMode() {
        List<Integer> starts = recordStarts();
        service.addSong(song("a", 300), true);
        service.addSong(song("b", 300), false);
        service.addSong(song("c", 300), false);
        // default mode 1: through the list once, then stop on the last song
        assertTrue(Host.waitFor(() -> starts.size() == 3 && service.getPlayState() == PlayState.READY, 5000));
        // Three 300 ms songs started at index 0 give three starts in order, and play stops in
        // READY on index 2.
        assertEquals("[0, 1, 2]", starts.toString());
        assertEquals(2, service.getCurrentIndex());

        // the mode dialog: entry 0 repeats the song (mode 2)
        click(R.id.player_mode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, service.getPlayMode());
        starts.clear();
        // Play starts again on the current index 2. With repeat mode every later start stays on 2;
        // the first recorded start isn't checked.
        click(R.id.player_play);
        assertTrue(Host.waitFor(() -> starts.size() >= 3, 5000));
        assertEquals(2, (int) starts.get(1));
        assertEquals(2, (int) starts.get(2));

        // entry 1: random (mode 3) never repeats the song just played in a list of three
        click(R.id.player_mode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(3, service.getPlayMode());
        starts.clear();
        // No tap is made here: the song playing under repeat mode goes on, and the random mode
        // picks the later starts. At least five starts are needed within 8 s.
        assertTrue(Host.waitFor(() -> starts.size() >= 5, 8000));
        for (int i = 1; i < starts.size(); i++) {
            // The failure message is the whole start list, so a repeat shows the sequence that
            // caused it.
            assertNotEquals(starts.toString(), starts.get(i - 1), starts.get(i));
        }

        // entry 2: back to mode 1
        click(R.id.player_mode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1, service.getPlayMode());
    }

    @Test
    public void toggleButtonPausesAndResumesStopStopsAndPlayRestarts() {
        service.addSong(song("a", 60000), true);
        assertTrue(waitState(PlayState.PLAYING));
        TextView title = (TextView) player.findViewById(R.id.player_title);
        // Once the song plays, the title shows its name, "a".
        assertTrue(Host.waitFor(() -> "a".equals(title.getText().toString()), 2000));
        TextView toggle = (TextView) player.findViewById(R.id.player_toggle);
        // While playing, the toggle shows this text; after the pause it must change to the other
        // text within 2 s.
        assertEquals("暂停", toggle.getText().toString());

        click(R.id.player_toggle);
        assertEquals(PlayState.PAUSED, service.getPlayState());
        assertTrue(Host.waitFor(() -> "继续".equals(toggle.getText().toString()), 2000));
        click(R.id.player_toggle);
        assertEquals(PlayState.PLAYING, service.getPlayState());

        // Stop returns to READY; play then starts again from index 0, the only song.
        click(R.id.player_stop);
        assertEquals(PlayState.READY, service.getPlayState());
        click(R.id.player_play);
        assertTrue(waitState(PlayState.PLAYING));
        assertEquals(0, service.getCurrentIndex());
    }

    /** The highlighted line the lyrics view draws now. */
    String highlightedLyric() {
        LyricsPlayer lyrics = (LyricsPlayer) player.findViewById(R.id.player_lyrics);
        lyrics.layout(0, 0, 480, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
        lyrics.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).paint.getColor() == Color.YELLOW) {
                return drawn.getDrawnTextEvent(i).text;
            }
        }
        return null;
    }

    @Test
    public void lyricsFromTheServerFollowThePlayingPosition() {
        // the stand-in's lyrics of 风筝漫步: a line every 5 s from 0
        service.addSong(song("风筝漫步", 168000), true);
        // The first line is highlighted while the play time is still under 4000 ms. Idling 6 s
        // puts the position between 6 and 10 s, which falls on the second 5 s line; 5 s more puts
        // it between 11 and 15 s, the third line.
        assertTrue(Host.waitFor(() -> "窗外的风吹过".equals(highlightedLyric()), 5000));
        assertTrue(service.getPlayTime() < 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("吹过那年的街口", highlightedLyric());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("我们说好不回头", highlightedLyric());
        // The lyrics come from a request to lyric.aspx with the song name URL-encoded in the
        // SongName parameter.
        assertTrue(Host.server().requests().toString().contains("lyric.aspx?SongName=%E9%A3%8E%E7%AD%9D%E6%BC%AB%E6%AD%A5&"));
    }

    @Test
    public void songWithoutLyricsShowsThatNoneWereFound() {
        service.addSong(song("没有歌词", 60000), true);
        // When no lyrics are found, the message is drawn as the highlighted line.
        assertTrue(Host.waitFor(() -> "无法获取歌词".equals(highlightedLyric()), 5000));
    }

    @Test
    public void sourceThatFailsToOpenReportsItAndStaysReady() {
        // addException makes setting this data source throw an IOException, so the song can't be
        // opened. The service must stay in READY and report the missing file in a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/music/gone.mp3"), new IOException("no file"));
        service.addSong(new LocalSong("/sdcard/music/gone.mp3"), true);
        Host.run(100);
        assertEquals(PlayState.READY, service.getPlayState());
        assertEquals("播放的文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCallPausesAndTheEndOfTheCallResumes() {
        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        service.addSong(song("a", 60000), true);
        assertTrue(waitState(PlayState.PLAYING));
        // Ringing pauses, off-hook keeps the pause, and idle resumes; each change gets 50 ms to
        // reach the service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.run(50);
        assertEquals(PlayState.PAUSED, service.getPlayState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Host.run(50);
        assertEquals(PlayState.PAUSED, service.getPlayState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.run(50);
        assertEquals(PlayState.PLAYING, service.getPlayState());

        // a pause the user made before the call stays after it
        click(R.id.player_toggle);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.run(50);
        assertEquals(PlayState.PAUSED, service.getPlayState());

        // a song chosen during the call stays paused by it and plays when the call ends
        click(R.id.player_toggle);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Added with play set while the phone rings: it becomes index 1 but stays paused until the
        // call goes idle.
        service.addSong(song("b", 60000), true);
        Host.run(50);
        assertEquals(PlayState.PAUSED, service.getPlayState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.run(50);
        assertEquals(PlayState.PLAYING, service.getPlayState());
        assertEquals(1, service.getCurrentIndex());
    }

    @Test
    public void volumePanelSetsTheMusicVolumeAndHidesItself() {
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        View panel = player.findViewById(R.id.player_volume_bar);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.player_volume);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The bars in the panel have view ids counting from 1, so bar 5 sets STREAM_MUSIC to 5.
        panel.findViewById(5).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the lowest bar twice mutes
        panel.findViewById(1).performClick();
        panel.findViewById(1).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After the last tap the panel hides itself within 4 s.
        assertTrue(Host.waitFor(() -> panel.getVisibility() == View.GONE, 4000));
    }

    @Test
    public void listButtonOpensThePlayList() {
        click(R.id.player_list);
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void volumePanelLightsTheBarsUpToTheChosenLevel() {
        View panel = player.findViewById(R.id.player_volume_bar);
        click(R.id.player_volume);
        panel.findViewById(5).performClick();
        // Slot 0 is unused; slots 1 to 6 hold the resource id each bar's drawable came from. After
        // level 5, bars 1 and 5 must share the lit image and bar 6 must differ.
        int[] image = new int[7];
        for (int i = 1; i < image.length; i++) {
            image[i] = shadowOf(((ImageView) panel.findViewById(i)).getDrawable()).getCreatedFromResId();
        }
        assertEquals(image[1], image[5]);
        assertNotEquals(image[5], image[6]);
    }

    @Test
    public void progressBarBelowTheTopOfItsParentDrawsOnItself() {
        View bar = player.findViewById(R.id.player_progress);
        // Placed 300 px below its parent's top, 400 wide and 12 tall. Progress 500 must give a
        // filled width of 200, half of 400, and a 12 px thumb at x 194, centred on 200, both drawn
        // at y 0 of the bar's own canvas rather than at 300.
        bar.layout(0, 300, 400, 312);
        ((PlayerProgressBar) bar).setProgress(500);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 12, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, drawn.contains(" at (0,0) with height=12 and width=200"));
        assertTrue(drawn, drawn.contains(" at (194,0) with height=12 and width=12"));
    }
}
