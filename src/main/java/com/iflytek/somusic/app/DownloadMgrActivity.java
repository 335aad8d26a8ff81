/*
 * Lists the download tasks held by DownloadMgrService and lets the user start, pause, rename or
 * delete them. onCreate starts and binds the service and registers a receiver for the taskchange
 * broadcast. Once downloadService is set through its static setter, loadTasks fills the list and
 * turns any download extras into a new task. Taps act on a task by its state, and long presses
 * open a per-state menu of options. Confirmations from an OkCancelDialog come back through
 * onOrder, which acts on the type of the dialog shown last. onDestroy unregisters the receiver and
 * unbinds the service.
 */
package com.iflytek.somusic.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import unnamed.OkCancelDialog;
import unnamed.DownloadListAdapter;
import unnamed.DownloadServiceConnection;
import unnamed.DownloadTask2;
import unnamed.DownloadTaskStore;
import unnamed.LayoutScaler;
import unnamed.OrderListener;
import unnamed.ScreenUtils;
import unnamed.TaskDeleteListener;
import unnamed.TaskExistListener;
import unnamed.TaskOptionsListener;
import unnamed.TaskPauseDeleteListener;
import unnamed.UnfinishedTaskDeleteListener;

/**
 * 下载管理界面
 */
public class DownloadMgrActivity extends ListActivity implements
		AdapterView.OnItemLongClickListener, OrderListener {
	/**
	 * Menu item id for the delete-all entry, matched again in onOptionsItemSelected.
	 */
	private final int DELETE_ALL_TASKS = 1;
	/**
	 * These defaults hold only until onCreate reads the real screen size.
	 */
	private int screenWidth = 480;
	private int screenHeight = 320;
	private TextView titleView = null;
	private List taskList = null;
	private DownloadMgrService downloadService = null;
	private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);
	private boolean serviceBound = false;
	/**
	 * Task waiting on a user decision. It is set when a finished task is picked for rename, when a
	 * task arrives in the extras, or from outside through setPendingTask. Rename and single delete
	 * in onOrder act on it.
	 */
	private DownloadTask2 pendingTask = null;
	private boolean receiverRegistered = false;
	private OkCancelDialog taskDialog = null;

	/** 根据任务的状态选择处理动作 */
	private void handleItemClick(DownloadTask2 task) {
		if (downloadService != null) {
			// States 1, 3 and 4 start the task and state 2 pauses it. State 5 asks by dialog
			// whether to rename, and the task waits in pendingTask until onOrder runs.
			switch (task.state) {
			case 1:
			case 3:
			case 4:
				downloadService.startTask(task);
				break;
			case 2:
				downloadService.pauseTask(task);
				break;
			case 5: {
				pendingTask = task;
				showActionDialog(
						String.format(getString(R.string.title_download),
								task.key),
						getResources().getString(
								R.string.ask_dialog_task_exist), 1);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * @param title
	 *            标题
	 * @param content
	 *            提示内容
	 * @param type
	 *            类型
	 */
	private void showActionDialog(String title, String content, int type) {
		// Only the latest dialog is kept, so onOrder always reads the type of the one shown last.
		taskDialog = new OkCancelDialog(this, title, content, type);
		taskDialog.setListener(this);
		taskDialog.show();
	}

	private void handleItemLongClick(DownloadTask2 task) {
		if (task != null && downloadService != null) {
			// Each state from 1 to 5 gets its own option list and listener; any other state opens
			// nothing.
			switch (task.state) {
			case 1:
				showReadyDialog(task);
				break;
			case 2:
				showImmediateDialog(task);
				break;
			case 3:
				showPauseDialog(task);
				break;
			case 4:
				showStartDialog(task);
				break;
			case 5:
				showCompleteDialog(task);
				break;
			default:
				break;
			}
		}
	}

	private void loadTasks() {
		// Runs only once the service is set. The extras hand over one new state-1 task, and are
		// removed so that a reconnect does not add it again.
		if (downloadService != null) {
			taskList = downloadService.getTasks();
			if (taskList != null) {
				setListAdapter(new DownloadListAdapter(this, taskList));
			}
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				String url = bundle.getString("URL");
				String path = bundle.getString("PATH");
				String title = bundle.getString("TITLE");
				String typeName = bundle.getString("TYPE");
				String id = bundle.getString("ID");
				long size = bundle.getLong("LENGTH");
				getIntent().replaceExtras((Bundle) null);
				// The new task starts in state 1, with the arguments in the order url, title,
				// path, type, id and size.
				pendingTask = new DownloadTask2(url, title, path, typeName, id,
						size, 1);
				startPendingTask();
			}
		}
	}

	private void showReadyDialog(DownloadTask2 task) {
		new AlertDialog.Builder(DownloadMgrActivity.this)
				.setTitle(R.string.song_select)
				.setItems(R.array.download_task_ready_select_items,
						new TaskOptionsListener(this, task)).create().show();
	}

	private void updateViews() {
		LayoutScaler.scaleTextView(titleView, screenWidth, screenHeight);
		LayoutScaler.scaleView(getListView(), screenWidth, screenHeight);
	}

	private void showImmediateDialog(DownloadTask2 task) {
		new AlertDialog.Builder(DownloadMgrActivity.this)
				.setTitle(R.string.song_select)
				.setItems(R.array.download_task_immediately_select_items,
						new TaskDeleteListener(this, task)).create().show();
	}

	private void startPendingTask() {
		// addTask runs only when both the service and a task are present; otherwise the task just
		// stays pending.
		if (downloadService != null && pendingTask != null) {
			downloadService.addTask(pendingTask);
		}
	}

	private void showStartDialog(DownloadTask2 task) {
		new AlertDialog.Builder(DownloadMgrActivity.this)
				.setTitle(R.string.song_select)
				.setItems(R.array.download_task_immediately_select_items,
						new UnfinishedTaskDeleteListener(this, task)).create()
				.show();
	}

	private void bindDownloadService() {
		// Starting the service before binding keeps it running after this screen unbinds in
		// onDestroy.
		startService(new Intent(this, DownloadMgrService.class));
		bindService(new Intent(this, DownloadMgrService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		// serviceBound guards unbindDownloadService, so the service is unbound at most once.
		serviceBound = true;
	}

	private void showCompleteDialog(DownloadTask2 task) {
		new AlertDialog.Builder(DownloadMgrActivity.this)
				.setTitle(R.string.song_select)
				.setItems(R.array.download_task_complete_select_items,
						new TaskExistListener(this, task)).create().show();
	}

	private void unbindDownloadService() {
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	private void showPauseDialog(DownloadTask2 task) {
		new AlertDialog.Builder(DownloadMgrActivity.this)
				.setTitle(R.string.song_select)
				.setItems(R.array.download_task_pause_select_items,
						new TaskPauseDeleteListener(this, task)).create()
				.show();
	}

	/**
	 * Any taskchange broadcast only redraws the current adapter; the list itself comes from the
	 * service.
	 */
	private BroadcastReceiver taskChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAdapter();
		}
	};

	private void registerTaskReceiver() {
		IntentFilter filter = new IntentFilter(
				"taskchange");
		registerReceiver(taskChangeReceiver, filter);
		receiverRegistered = true;
	}

	private void unregisterTaskReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(taskChangeReceiver);
			receiverRegistered = false;
		}
	}

	/*
	 * 重命名任务
	 */
	private void renameTask() {
		if (downloadService != null && pendingTask != null) {
			// Splits the path and the key. For path /sdcard/music/Song.mp3 and key Song-Artist,
			// dir is /sdcard/music, extension is mp3 and title is Song. DownloadTaskStore then
			// picks a name unique in dir, and the task restarts from state 1 at progress 0 under
			// the new path.
			String dir = pendingTask.path.substring(0,
					pendingTask.path.lastIndexOf("/"));
			String extension = pendingTask.path
					.substring(pendingTask.path.lastIndexOf(".") + 1);
			String title = pendingTask.key.substring(0,
					pendingTask.key.lastIndexOf("-"));
			String fileName = DownloadTaskStore.uniqueFileName(this, title, dir,
					extension)
					+ "." + extension;
			pendingTask.path = dir + "/" + fileName;
			pendingTask.state = 1;
			pendingTask.progress = 0;
			downloadService.startTask(pendingTask);
		}
	}

	final void refreshAdapter() {
		// Nothing to redraw until loadTasks has set a DownloadListAdapter.
		DownloadListAdapter adapter = (DownloadListAdapter) getListAdapter();
		if (adapter != null) {
			adapter.refresh();
		}
	}

	/** 对话框类型：1 重命名任务，2 删除全部任务，3 删除单个任务 */
	@Override
	public void onOrder() {
		if (taskDialog != null) {
			switch (taskDialog.getType()) {
			case 1:
				renameTask();
				break;
			case 2:
				// Type 2 comes only from the options menu, which shows it while downloadService is
				// set. Type 3 dialogs come through the static showActionDialog.
				downloadService.deleteAllTasks();
				break;
			case 3:
				downloadService.deleteTask(pendingTask);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCancelOrder() {
		if (taskDialog != null) {
			switch (taskDialog.getType()) {
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service is bound and the receiver registered before the window setup. The list fills
		// later, once downloadService is set.
		bindDownloadService();
		registerTaskReceiver();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		setContentView(R.layout.download);
		titleView = (TextView) findViewById(R.id.download_manager_title);
		updateViews();
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, DELETE_ALL_TASKS, 0,
				getResources().getString(R.string.menu_download_manager_delete_all_task))
				.setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterTaskReceiver();
		unbindDownloadService();
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		view.invalidate();
		// A position outside the list, or a list not loaded yet, is ignored. The long press is
		// still reported as handled by returning true.
		if (taskList != null && position >= 0 && position < taskList.size()) {
			DownloadTask2 task = (DownloadTask2) taskList.get(position);
			handleItemLongClick(task);
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView listview, View view, int position,
			long id) {
		view.invalidate();
		if (taskList != null && position >= 0 && position < taskList.size()) {
			DownloadTask2 task = (DownloadTask2) taskList.get(position);
			handleItemClick(task);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (downloadService != null) {
			switch (item.getItemId()) {
			case DELETE_ALL_TASKS:
				showActionDialog(
						getResources().getString(
								R.string.menu_download_manager_delete_all_task),
						getResources().getString(
								R.string.ask_dialog_delete_all_task), 2);
				break;

			default:
				break;

			}
		}
		return true;
	}

	/**
	 * These static setters and getters let other classes in the package reach the private service
	 * and task fields; each setter returns the value it stored.
	 */
	public static DownloadMgrService setDownloadService(
			DownloadMgrActivity activity, DownloadMgrService service) {
		activity.downloadService = service;
		return service;
	}

	public static DownloadTask2 setPendingTask(DownloadMgrActivity activity,
			DownloadTask2 task) {
		activity.pendingTask = task;
		return task;
	}

	public static void loadTasks(DownloadMgrActivity activity) {
		activity.loadTasks();
	}

	public static void showActionDialog(DownloadMgrActivity activity,
			String title, String content, int type) {
		activity.showActionDialog(title, content, type);
	}

	public static DownloadMgrService getDownloadService(
			DownloadMgrActivity activity) {
		return activity.downloadService;
	}
}
