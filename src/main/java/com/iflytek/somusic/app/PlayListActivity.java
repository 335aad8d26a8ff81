/*
 * Shows the player service's play list in the paged list screen and keeps the highlighted row in
 * step with playback. onStart starts and binds PlayerService and registers a receiver for three
 * broadcast actions; onStop undoes both. The public static setPlayerService and refreshPlayList
 * are the entry points for the service connection, and loadPlayList needs the service set first.
 * Broadcasts then refresh the adapter's play state or the page count, clicks play or toggle an
 * item, long clicks open a dialog for it, and the options menu clears the list through the
 * service.
 */
package com.iflytek.somusic.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import unnamed.JsonItem;
import unnamed.Logger;
import unnamed.MessageUtil;
import unnamed.PlayListConnection;
import unnamed.PlayListDialog;
import unnamed.PlayState;
import unnamed.SearchResultAdapter;

public class PlayListActivity extends PageListActivity {
    /**
     * Holds whatever list getPlayList returned, and the adapter is built on the same reference; it
     * stays null until the first load.
     */
    List playList;
    private SearchResultAdapter adapter;
    /**
     * A final int with a constant initializer is a compile-time constant, which lets it serve as a
     * case label in onOptionsItemSelected.
     */
    private final int clearMenuItemId = 1;
    private PlayerService playerService = null;
    /**
     * Both flags let onStop undo only what onStart achieved; unbindService and unregisterReceiver
     * throw IllegalArgumentException for a connection or receiver that is not registered.
     */
    private boolean bound = false;
    private boolean receiverRegistered = false;
    private ServiceConnection serviceConnection = new PlayListConnection(this);
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.iflytek.somusic.playstatechanged")) {
                String strState = intent.getStringExtra("playstate");
                // The extra must spell a PlayState constant exactly, such as "READY"; any other
                // text makes valueOf throw.
                PlayState state = Enum.valueOf(PlayState.class, strState);
                updatePlayState(state);
            } else if (action.equals("com.iflytek.somusic.playbackcomplete")) {
                // A finished track is shown as the READY state.
                updatePlayState(PlayState.READY);
            } else if (action.equals("com.iflytek.somusic.playlistchanged")) {
                // Null makes updatePlayState read the state back from the service.
                updatePlayState(null);
                updatePageInfo(playList.size());
            }
        }
    };

    // Used by the service connection once the player service is bound.
    public static PlayerService setPlayerService(PlayListActivity activity, PlayerService service) {
        activity.playerService = service;
        return service;
    }

    // Used by the service connection to fill the list after binding.
    public static void refreshPlayList(PlayListActivity activity) {
        activity.loadPlayList();
    }

    /**
     * Needs playerService to be set; the service connection calls it after binding. An empty list
     * shows a message; the adapter is set all the same, so songs added later show up.
     */
    private void loadPlayList() {
        // Page info is set before the adapter, and the play state is given to the adapter before
        // it reaches the list.
        playList = playerService.getPlayList();
        updatePageInfo(playList.size());
        int playListPosition = playerService.getCurrentIndex();
        PlayState state = playerService.getPlayState();
        adapter = new SearchResultAdapter(this, playList);
        adapter.setPlayState(playListPosition, state);
        this.getListView().setAdapter(adapter);
        if (playList.size() == 0) {
            MessageUtil.show(this, getString(R.string.playlist_no_music));
        } else {
            // A negative current index skips the scroll, so only a real row is selected.
            if (playListPosition >= 0)
                this.getListView().setSelection(playListPosition);
        }
    }

    private void updatePlayState(PlayState state) {
        // Broadcasts that arrive before the service is connected are ignored.
        if (playerService == null)
            return;
        if (state == null) {
            state = playerService.getPlayState();
        }
        // The index is read fresh from the service, so the highlighted row follows the service's
        // current item whatever the broadcast carried.
        adapter.setPlayState(playerService.getCurrentIndex(), state);
    }

    private void bindPlayerService() {
        Intent intent = new Intent(this, PlayerService.class);
        // Starting the service before binding keeps it running after onStop unbinds.
        this.startService(intent);
        // bindService returns false when it cannot bind, and then onStop will not try to unbind.
        bound = this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i("somusic", "playlist bind result:" + bound);
    }

    private void unbindPlayerService() {
        if (bound) {
            this.unbindService(serviceConnection);
            bound = false;
        }
    }

    private void clearPlayList() {
        if (playerService != null) {
            // Before the service is connected this does nothing.
            playerService.clearPlayList();
        }
    }

    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.somusic.playstatechanged");
        filter.addAction("com.iflytek.somusic.playbackcomplete");
        filter.addAction("com.iflytek.somusic.playlistchanged");
        this.registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterPlayReceiver() {
        if (receiverRegistered) {
            this.unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onItemClick(int position) {
        playItem(position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        if (playerService != null) {
            // No dialog opens before the service is connected, yet the long click is still
            // reported as handled.
            new PlayListDialog(this, playerService, (JsonItem) playList.get(position), position).create().show();
        }
        return true;
    }

    @Override
    protected void initTitle() {
        setSearchResultText(this.getString(R.string.activity_title_play_list));
    }

    public void playItem(int position) {
        if (position >= 0 && playerService != null) {
            // Clicking the current, already started item toggles it instead of restarting it
            if (playerService.getPlayState() == PlayState.READY || playList.get(position) != playerService.getCurrentItem()) {
                playerService.playAt(position);
            } else {
                playerService.togglePause();
            }
        }
    }

    /**
     * Unlike playItem, this always calls playAt, so even the current item restarts.
     */
    public void skipTo(int position) {
        if (position >= 0 && playerService != null) {
            playerService.playAt(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // True is returned for every item, handled here or not.
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
        case clearMenuItemId:
            clearPlayList();
            break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on each opening, and the clear item is offered only when the list
        // has entries (none before the service connection loads it).
        menu.clear();
        if (playList != null && !playList.isEmpty()) {
            menu.add(Menu.NONE, clearMenuItemId, Menu.NONE, getString(R.string.menu_clear_play_list)).setIcon(android.R.drawable.ic_menu_delete);
        }
        return true;
    }

    @Override
    protected void onStart() {
        Log.i("somusic", "PlayListActivity onStart");
        Logger.log("PlayListActivity onStart");
        // Binding and registering happen on every start, so broadcasts are received only while the
        // screen is started.
        bindPlayerService();
        registerPlayReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("somusic", "PlayListActivity onStop");
        Logger.log("PlayListActivity onStop");
        // Teardown runs in the reverse order of onStart.
        unregisterPlayReceiver();
        unbindPlayerService();
        super.onStop();
    }
}
