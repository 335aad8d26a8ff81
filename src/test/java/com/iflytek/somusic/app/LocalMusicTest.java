/*
 * Drives the local music screen end to end under Robolectric, with a temporary folder standing in
 * as the external storage root. Each test places files on that card with put, opens the screen
 * from the topic list, and waits for the background scan to fill the list. Results are read from
 * three places: the list adapter's titles, the shared preference entries the screen writes, and
 * the player service's state and play list. setUp must run before openLocalMusic, because the
 * storage path and the topic tab it uses are set there.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;
import unnamed.JsonItem;
import unnamed.PlayState;

/** Local music (the topics' last row): scan the card or reuse the last scan, list, play and add. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * Fresh per test, so each test starts with an empty card.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    PlayerService service;
    ActivityController<MainActivity> main;
    TopicActivity topics;
    ActivityController<LocalSearchActivity> local;
    ListView rows;

    @Before
    public void setUp() {
        service = PlayerScreenTest.openService();
        // Must precede opening the screen, since the scan reads this root.
        ShadowEnvironment.setExternalStorageDirectory(card.getRoot().toPath());
        main = Robolectric.buildActivity(MainActivity.class);
        topics = PlayerScreenTest.openTab(main, 1, TopicActivity.class);
    }

    @After
    public void close() {
        // Null when a test never opened the screen; in the reuse test it is the second screen
        // opened.
        if (local != null) {
            local.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    String put(String name) throws IOException {
        File file = new File(card.getRoot(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Registers a 60000 ms duration so the shadow player can prepare and play the empty file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file.getPath();
    }

    /** Taps 本地音乐, the last topic row, and opens the screen it starts. */
    void openLocalMusic() {
        // Position 5 is the last topic row; the started intent is replayed into a new controller
        // because Robolectric does not start it by itself.
        topics.getListView().performItemClick(null, 5, 5);
        Intent started = shadowOf(topics).getNextStartedActivity();
        local = Robolectric.buildActivity(LocalSearchActivity.class, started).setup();
        rows = (ListView) local.get().findViewById(R.id.list);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<String>();
        // An adapter not yet set counts as no rows, so waitFor can poll before the scan ends.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            titles.add(((JsonItem) rows.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    String savedList() {
        return local.get().getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE).getString("localmusic", null);
    }

    @Test
    public void scanListsTheCardsMusicFilesAndSkipsOthers() throws IOException {
        put("music/晴天.mp3");
        put("music/old/雨.WMA");
        put("notes.txt");
        put("music/cover.jpg");
        openLocalMusic();
        assertEquals("本地音乐", ((TextView) local.get().findViewById(R.id.search_result)).getText().toString());
        // The scan runs off the main thread, so the list is polled for up to 5 seconds.
        assertTrue(Host.waitFor(() -> titles().size() == 2, 5000));
        // The titles drop the extension; the file in the nested folder comes first.
        assertEquals("[雨, 晴天]", titles().toString());
        assertTrue(savedList(), savedList().contains("晴天.mp3") && savedList().contains("雨.WMA"));
        // The last dialog shown, the scan progress, must be closed once results appear.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanWithinTheHourIsReusedAndAnOlderOneIsNot() throws IOException {
        put("music/新歌.mp3");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // 50 minutes old is within the hour, so the saved path is listed as is and no scan dialog
        // is ever created.
        prefs.edit().putString("localmusic", "[\"/sdcard/旧歌.mp3\"]").putLong("localsearchtime", now - 50 * 60000).commit();
        openLocalMusic();
        assertEquals("[旧歌]", titles().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        local.pause().stop().destroy();
        // 61 minutes old is past the hour, so the card is scanned again and the saved entry is
        // replaced.
        prefs.edit().putLong("localsearchtime", now - 61 * 60000).commit();
        openLocalMusic();
        assertTrue(Host.waitFor(() -> titles().toString().equals("[新歌]"), 5000));
    }

    @Test
    public void tapPlaysTheSongInTheBackground() throws IOException {
        put("music/a.mp3");
        put("music/b.mp3");
        openLocalMusic();
        assertTrue(Host.waitFor(() -> titles().size() == 2, 5000));
        rows.performItemClick(null, 1, 1);
        assertEquals("《b》已在后台播放", ShadowToast.getTextOfLatestToast());
        // Playback reaches PLAYING asynchronously, after the toast.
        assertTrue(Host.waitFor(() -> service.getPlayState() == PlayState.PLAYING, 3000));
        assertEquals("b", service.getCurrentItem().getTitle());
    }

    @Test
    public void longPressAndTheMenuAddToThePlayList() throws IOException {
        put("music/a.mp3");
        put("music/b.mp3");
        openLocalMusic();
        assertTrue(Host.waitFor(() -> titles().size() == 2, 5000));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        // Item 1 of the long-press menu adds the song without starting it, hence READY.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("《a》已添加到播放列表", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.getPlayList().size());
        assertEquals(PlayState.READY, service.getPlayState());

        assertTrue(shadowOf(local.get()).clickMenuItem(2));
        assertEquals("已全部添加到播放列表", ShadowToast.getTextOfLatestToast());
        // Adding all appends both rows to the one already there: 1 + 2 = 3.
        assertEquals(3, service.getPlayList().size());
    }

    @Test
    public void cardWithoutMusicSaysSo() throws IOException {
        put("notes.txt");
        openLocalMusic();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        assertEquals("SD卡中没有找到音乐文件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Menu item 2 with nothing listed only shows a toast.
        assertTrue(shadowOf(local.get()).clickMenuItem(2));
        assertEquals("没有本地音乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCardShowsAnAlertThatClosesTheScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openLocalMusic();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the alert's only action, and it finishes the screen.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.run(50);
        assertTrue(local.get().isFinishing());
    }
}
