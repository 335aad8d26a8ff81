/*
 * Shows the resources offered for one song, plus up to three related advice entries. onCreate
 * reads the song name and id from the intent extras, takes the result objects stored on the app
 * singleton and fills both lists; which result and which item kinds are shown depends on the
 * carrier. A click on the main list either queues the song in PlayerService, which is bound from
 * onStart to onStop, starts an order flow, or starts a download. A click on the advice list starts
 * a search with this activity as complete listener, and both onComplete and a dismissed error
 * dialog finish the activity.
 */
package com.iflytek.somusic.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.somusic.utility.SendMessageMgr;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviceResult;
import unnamed.AlertDialogListener;
import unnamed.CompleteListener;
import unnamed.DownloadController;
import unnamed.JsonItem;
import unnamed.LayoutScaler;
import unnamed.MessageUtil;
import unnamed.RecommendResult;
import unnamed.ResourceItem;
import unnamed.ResourceTone;
import unnamed.ResourceItemClickListener;
import unnamed.ResourceListAdapter;
import unnamed.ResourceOrderController;
import unnamed.ResourceRecord;
import unnamed.ResourceServiceConnection;
import unnamed.ResourceType;
import unnamed.ScreenUtils;
import unnamed.SearchAdviceAdapter;
import unnamed.SearchController;
import unnamed.SimpleAlertDialog;
import unnamed.SoMusicApp;
import unnamed.SongInfo;
import unnamed.ServerSong;
import unnamed.TrackOrigin;

public class ResourceActivity extends ListActivity implements CompleteListener, AlertDialogListener {
    private TextView nameView;
    private TextView infoView;
    private TextView adviceTitleView;
    private ListView adviceListView;
    /**
     * Read only for the LT carrier and null for the others.
     */
    private RecommendResult resourceInfo;
    /**
     * Null leads populateList straight to the error dialog.
     */
    private AdviceResult resourceGroup;
    private String searchName;
    private String resourceId;
    private SimpleAlertDialog errorDialog;
    /**
     * Rebuilt on every click from resourceId and searchName.
     */
    private ServerSong selectedSong;
    /**
     * Null until populateAdvice runs, so getAdviceNames returns null before then.
     */
    private ArrayList adviceNames;
    /**
     * Kept parallel to the rows in the LT branch: an entry is added here only when a row is added,
     * so row i is entry i.
     */
    private List resourceItems;
    private int screenWidth;
    private int screenHeight;
    /**
     * Menu.FIRST-based compile-time constants, usable as case labels in onOptionsItemSelected.
     */
    private final int menuDownloadId = Menu.FIRST;
    private final int menuCommendId = Menu.FIRST + 1;
    private final int menuSavePathId = Menu.FIRST + 2;
    private PlayerService playerService = null;
    private boolean bound = false;
    private ServiceConnection serviceConnection = new ResourceServiceConnection(this);

    public ResourceActivity() {
    }

    // Used by helper classes to read the advice names.
    public static ArrayList getAdviceNames(ResourceActivity instance) {
        return instance.adviceNames;
    }

    /**
     * A new ServerSong is built on every click from the id and name passed in the intent.
     */
    private void handleItemClick(int position) {
        selectedSong = new ServerSong(resourceId, searchName);
        if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
            // The LT branch relies on resourceItems being parallel to the rows to turn the row
            // position into its entry.
            SongInfo resource = (SongInfo) resourceItems.get(position);
            // The pair that populateList labels third is queued for playback; every other listed
            // pair goes to the order controller along with the cpid of the result info.
            if (resource.artist.equals("1") && resource.album.equals("1")) {
                MessageUtil.show(this, this.getString(R.string.have_played_background));
                playResource(selectedSong, true);
            } else {
                new ResourceOrderController(this, resource, resourceInfo.getInfo().cpid, selectedSong);
            }
        } else {
            ResourceItem resource = (ResourceItem) getListAdapter().getItem(position);
            String urlString = resource.url;
            ResourceType type = resource.type;
            // Colorring and Ringing store their URL as key and then download, Listen plays and
            // returns early, and any other type, such as Song, downloads without a key;
            // populateList never creates Listen rows in this branch.
            switch (type) {
            case Colorring:
            case Ringing:
                selectedSong.setKey(urlString);
                break;
            case Listen:
                MessageUtil.show(this, this.getString(R.string.have_played_background));
                playResource(selectedSong, true);
                return;
            }
            new DownloadController(this, selectedSong, type, null);
        }
    }

    public static void openAdviceAt(ResourceActivity instance, int position) {
        instance.openAdvice(position);
    }

    private void playResource(JsonItem resourceItem, boolean isLocalResource) {
        // Before the service is connected nothing is queued, though the caller has already shown
        // its message.
        if (playerService != null) {
            playerService.addSong(resourceItem, isLocalResource);
        }
    }

    public static PlayerService setPlayerService(ResourceActivity instance, PlayerService service) {
        instance.playerService = service;
        return service;
    }

    private void bindPlayerService() {
        Intent intent = new Intent(this, PlayerService.class);
        // Starting the service before binding keeps it running after onStop unbinds.
        this.startService(intent);
        bound = this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void openAdvice(int position) {
        // A position past the end of the resources does nothing.
        if (position < resourceGroup.getResources().size()) {
            new SearchController(this, (ResourceRecord) resourceGroup.getResources().get(position)).setCompleteListener(this);
        }
    }

    private void unbindPlayerService() {
        if (bound) {
            this.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Must run after the views are found, and scales them against the screen size read just
     * before.
     */
    private void scaleViews() {
        LayoutScaler.scaleTextView(nameView, screenWidth, screenHeight);
        LayoutScaler.scaleTextView(infoView, screenWidth, screenHeight);
        LayoutScaler.scaleTextView(adviceTitleView, screenWidth, screenHeight);
        LayoutScaler.scaleView(getListView(), screenWidth, screenHeight);
        LayoutScaler.scaleView(adviceListView, screenWidth, screenHeight);
    }

    private void populateList() {
        int i;
        // Checks run in order: no group, then the LT carrier with its recommend result, then the
        // group's tones; the first three outcomes that lack data show the same error dialog.
        if (resourceGroup == null) {
            errorDialog = new SimpleAlertDialog(this, searchName, getString(R.string.error_no_resource));
            errorDialog.setListener(this);
            errorDialog.show();
        } else if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
            if (resourceInfo == null || resourceInfo.getItems().size() == 0) {
                errorDialog = new SimpleAlertDialog(this, searchName, getString(R.string.error_no_resource));
                errorDialog.setListener(this);
                errorDialog.show();
            } else {
                if (resourceInfo.getInfo() != null && resourceInfo.getInfo().content != null) {
                    List list = resourceInfo.getItems();
                    resourceItems = new ArrayList();
                    List resourceList = new ArrayList();
                    // Only the known code combinations are listed
                    for (i = 0; i < list.size(); i++) {
                        ResourceItem item = new ResourceItem(this);
                        if (((SongInfo) list.get(i)).artist.equals("2") && ((SongInfo) list.get(i)).album.equals("4")) {
                            item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                            item.label = "振铃";
                            item.title = ((SongInfo) list.get(i)).title;
                        } else if (((SongInfo) list.get(i)).artist.equals("1") && ((SongInfo) list.get(i)).album.equals("4")) {
                            item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                            item.label = "整曲";
                            item.title = ((SongInfo) list.get(i)).title;
                        } else if (((SongInfo) list.get(i)).artist.equals("1") && ((SongInfo) list.get(i)).album.equals("1")) {
                            item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                            item.label = "听歌";
                            item.title = ((SongInfo) list.get(i)).title;
                        } else if (((SongInfo) list.get(i)).artist.equals("3") && ((SongInfo) list.get(i)).album.equals("2")) {
                            String label = SoMusicApp.getInstance().getCarrier() == TrackOrigin.YD ? "彩铃" : "炫铃";
                            item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                            item.label = label;
                            item.title = ((SongInfo) list.get(i)).title;
                        } else {
                            item = null;
                        }
                        if (item != null) {
                            resourceList.add(item);
                            resourceItems.add(list.get(i));
                        }
                    }
                    setListAdapter(new ResourceListAdapter(this, resourceList));
                    populateAdvice();
                }
            }
        } else if (resourceGroup.getTones().size() == 0) {
            errorDialog = new SimpleAlertDialog(this, searchName, getString(R.string.error_no_resource));
            errorDialog.setListener(this);
            errorDialog.show();
        } else {
            // The advice text is shown only in this branch.
            infoView.setText(resourceGroup.getAdvice());
            List list = resourceGroup.getTones();
            List items = new ArrayList();
            for (i = 0; i < list.size(); i++) {
                ResourceItem item = new ResourceItem(this);
                // Listen tones and unknown types are dropped, so rows hold only Colorring, Ringing
                // and Song items.
                switch (((ResourceTone) list.get(i)).type) {
                case Colorring:
                    item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                    item.label = "彩铃";
                    item.title = ((ResourceTone) list.get(i)).name;
                    // URL and type are copied because handleItemClick reads them back from the
                    // adapter.
                    item.url = ((ResourceTone) list.get(i)).url;
                    item.type = ResourceType.Colorring;
                    break;
                case Listen:
                    item = null;
                    break;
                case Ringing:
                    item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                    item.label = "振铃";
                    item.title = ((ResourceTone) list.get(i)).name;
                    item.url = ((ResourceTone) list.get(i)).url;
                    item.type = ResourceType.Ringing;
                    break;
                case Song:
                    item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                    item.label = "全曲";

                    item.title = ((ResourceTone) list.get(i)).name;
                    item.url = ((ResourceTone) list.get(i)).url;
                    item.type = ResourceType.Song;
                    break;
                default:
                    item = null;
                    break;
                }
                if (item != null) {
                    items.add(item);
                }
            }
            setListAdapter(new ResourceListAdapter(this, items));
            populateAdvice();
        }
    }

    private void populateAdvice() {
        adviceNames = new ArrayList();
        // At most three advices are shown
        int count = resourceGroup.getResources().size() < 3 ? resourceGroup.getResources().size() : 3;
        // With no resources the title keeps its layout visibility and the advice list gets no
        // adapter.
        if (count > 0) {
            adviceTitleView.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                // Null entries are skipped, so adviceNames can be shorter than count.
                if (resourceGroup.getResources().get(i) != null) {
                    String name = ((ResourceRecord) resourceGroup.getResources().get(i)).path;
                    adviceNames.add(name);
                }
            }
            // Applies only when fewer than three advices are shown, such as two.
            if (count < 3) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adviceListView.getLayoutParams();
                params.weight = 0.5f;
                adviceListView.setLayoutParams(params);
            }
            adviceListView.setAdapter(new SearchAdviceAdapter(this, adviceNames));
        }
    }

    private void dismissDialog() {
        if (errorDialog != null) {
            // Setting the field to null makes a second call do nothing; onDestroy calls this so
            // the dialog's window is not left open for a destroyed activity.
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onDismissed() {
        // Closing the error dialog ends this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        setContentView(R.layout.resource);
        nameView = (TextView) findViewById(R.id.resource_song_name);
        infoView = (TextView) findViewById(R.id.resource_info);
        adviceTitleView = (TextView) findViewById(R.id.resource_advice_title);
        adviceListView = (ListView) findViewById(R.id.resource_advice_content);
        scaleViews();
        // Without extras the activity finishes before filling either list.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchName = extras.getString("SEARCH_NAME");
            resourceId = extras.getString("ID");
            nameView.setText(searchName);
            if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
                resourceInfo = SoMusicApp.getInstance().getRecommendResult();
            }
            // Read for every carrier, since the LT branch also needs the group to be present.
            resourceGroup = SoMusicApp.getInstance().getAdviceResult();
            populateList();
            // Installed even when populateList has just shown the error dialog.
            adviceListView.setOnItemClickListener(new ResourceItemClickListener(this));
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Built once, so these three items are always offered.
        menu.add(0, menuDownloadId, 0, R.string.menu_download_task).setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(0, menuCommendId, 0, R.string.menu_commend).setIcon(android.R.drawable.ic_menu_send);
        menu.add(0, menuSavePathId, 0, R.string.menu_save_path).setIcon(android.R.drawable.ic_menu_save);
        return true;
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        handleItemClick(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
        case menuDownloadId:
            startActivity(new Intent(this, DownloadMgrActivity.class));
            break;
        case menuCommendId:
            new SendMessageMgr(this).send();
            break;
        case menuSavePathId:
            startActivity(new Intent(this, SelectFilePathActivity.class));
            break;
        }
        // True is returned for every item, handled here or not.
        return true;
    }

    @Override
    protected void onStart() {
        // Bound on each start and unbound on each stop, so items queue only while the screen is
        // started.
        bindPlayerService();
        super.onStart();
    }

    @Override
    protected void onStop() {
        unbindPlayerService();
        super.onStop();
    }
}
