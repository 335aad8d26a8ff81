/*
 * Drives the play list screen against the player service. Each test fills the service's list
 * through addSong, opens the list from the player tab's list button, and checks the rows, icons,
 * dialogs and menu. setUp binds the service and opens tab index 2 through PlayerScreenTest's
 * static helpers. openList then builds PlayListActivity from the intent that the button started
 * and stores it in the list field, which close tears down before the main screen. Rows are read by
 * asking the adapter for a new view at each position, so each check sees the adapter's current
 * choice for that row.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import unnamed.PlayState;

/** The play list screen, opened from the player tab's list button. */
@RunWith(RobolectricTestRunner.class)
public class PlayerListTest {
    PlayerService service;
    ActivityController<MainActivity> main;
    PlayerActivity player;
    /**
     * Set by openList or by the menu test. close calls pause on it without a null check, so every
     * test must open the list screen before it ends.
     */
    ActivityController<PlayListActivity> list;

    @Before
    public void setUp() {
        service = PlayerScreenTest.openService();
        main = Robolectric.buildActivity(MainActivity.class);
        player = PlayerScreenTest.openTab(main, 2, PlayerActivity.class);
    }

    @After
    public void close() {
        list.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * Taps the list button, builds PlayListActivity from the intent the tap started and takes it
     * through setup. The adapter is only checked after the service connection has had up to 3 s to
     * load, so callers get rows they can read at once.
     */
    ListView openList() {
        player.findViewById(R.id.player_list).performClick();
        Intent started = shadowOf(player).getNextStartedActivity();
        list = Robolectric.buildActivity(PlayListActivity.class, started).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.list);
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null, 3000));
        return rows;
    }

    Bitmap icon(ListView rows, int position) {
        // No view is passed in for reuse, so each call builds the row again and the returned
        // Bitmap reflects the adapter's present mark for that position. Callers compare these
        // bitmaps by identity.
        ImageView icon = (ImageView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    String text(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void playingRowIsMarkedAndATapPlaysOrToggles() {
        service.addSong(PlayerScreenTest.song("a", 60000), true);
        service.addSong(PlayerScreenTest.song("b", 60000), false);
        assertTrue(Host.waitFor(() -> service.getPlayState() == PlayState.PLAYING, 3000));
        ListView rows = openList();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("b", text(rows, 1));
        // Row 1 is a song that isn't playing and row 0 is the playing one, so the two icons must
        // differ. These two Bitmap objects are kept as the reference for the plain mark and the
        // playing mark.
        Bitmap file = icon(rows, 1);
        Bitmap playing = icon(rows, 0);
        assertNotSame(file, playing);

        // a tap on another row plays it, and the mark follows the broadcast
        rows.performItemClick(null, 1, 1);
        assertTrue(Host.waitFor(() -> service.getCurrentIndex() == 1 && service.getPlayState() == PlayState.PLAYING, 3000));
        // The identity checks expect the adapter to hand out the same two Bitmap objects again:
        // after the tap the playing mark is on row 1 and row 0 has the plain icon.
        assertTrue(Host.waitFor(() -> icon(rows, 1) == playing && icon(rows, 0) == file, 2000));
        // a tap on the playing row pauses it
        rows.performItemClick(null, 1, 1);
        assertEquals(PlayState.PAUSED, service.getPlayState());
        // A paused row shows a third icon, neither the playing mark nor the plain one.
        assertTrue(Host.waitFor(() -> icon(rows, 1) != playing && icon(rows, 1) != file, 2000));

        // long press: the paused row offers play; entry 1 starts the row over
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        // Only the text of dialog item 0 is checked; item 1 is the one clicked, and afterwards the
        // service must be playing index 1 again.
        assertEquals("播放", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(Host.waitFor(() -> service.getPlayState() == PlayState.PLAYING, 3000));
        assertEquals(1, service.getCurrentIndex());
    }

    @Test
    public void endOfTheLastSongClearsTheMark() {
        // A single 400 ms song that starts at once. When it ends, the service must fall back to
        // READY and row 0 must lose the playing icon, both within 3 s.
        service.addSong(PlayerScreenTest.song("a", 400), true);
        ListView rows = openList();
        Bitmap playing = icon(rows, 0);
        assertTrue(Host.waitFor(() -> service.getPlayState() == PlayState.READY && icon(rows, 0) != playing, 3000));
    }

    @Test
    public void songsAddedLaterShowAndTheMenuClearsTheList() {
        ListView rows = openList();
        // The list is empty when the screen opens, and the screen reports this in a toast.
        assertEquals("播放列表中没有歌曲", ShadowToast.getTextOfLatestToast());
        service.addSong(PlayerScreenTest.song("a", 60000), false);
        service.addSong(PlayerScreenTest.song("b", 60000), true);
        // The screen was already open when the songs were added, so a count of 2 shows that later
        // additions reach its adapter.
        assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2, 2000));
        TextView total = (TextView) list.get().findViewById(R.id.sear_result_total);
        assertEquals("共2条", total.getText().toString());

        // Menu item id 1 clears the list: the service ends with no songs and in READY, and the
        // adapter empties.
        assertTrue(shadowOf(list.get()).clickMenuItem(1));
        assertEquals(0, service.getPlayList().size());
        assertEquals(PlayState.READY, service.getPlayState());
        assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 0, 2000));
    }

    /** The menu opened before the service connection has loaded the list offers no clear item. */
    @Test
    public void menuOpenedBeforeTheListLoadsOffersNothing() {
        player.findViewById(R.id.player_list).performClick();
        // Only create and start run here, so the service connection has not loaded the list when
        // the menu is prepared.
        list = Robolectric.buildActivity(PlayListActivity.class, shadowOf(player).getNextStartedActivity()).create().start();
        Menu menu = new RoboMenu(list.get());
        list.get().onPrepareOptionsMenu(menu);
        assertEquals(0, menu.size());
        // Resumed last, so that the pause, stop and destroy in close follow a resumed activity.
        list.resume();
    }
}
