/*
 * Tests the download manager screen and service, along with HttpDownloader and DownloadSession,
 * against the stub host. handOver opens DownloadMgrActivity with the resource screen's extras, and
 * each task appears as a DownloadTask2 in the list adapter. Helpers drive the tasks through item
 * clicks, the long-press option dialog and OkCancelDialog confirmations. The server's delay and
 * fail settings hold back or break file replies, fileRequests counts requests that reached
 * /files/, and a freshly created DownloadMgrService shows what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.DownloadMgrService;
import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.StubServer;

/**
 * The download manager (issue 8): tasks handed over by the resource screen, its clicks and menus,
 * the saved task list, the phone-call pause and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private Application app;
	private StubServer server;
	private File saveDir;
	private String[] songs;

	@Before
	public void setUp() {
		app = Host.setUp();
		server = Host.server();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A new folder for each test, named by nanoTime, so files such as song.mp3 from earlier
		// tests never clash.
		saveDir = new File(Environment.getExternalStorageDirectory(), "dl" + System.nanoTime());
		assertTrue(saveDir.mkdirs());
		songs = new String[2];
		int n = 0;
		// Takes the first two catalogue songs whose ninth column contains "f", naming each file by
		// its second column plus .mp3. If fewer songs match, a slot stays null.
		for (String[] s : server.catalogue().all("song")) {
			if (n < 2 && s[8].contains("f")) {
				songs[n++] = s[1] + ".mp3";
			}
		}
	}

	/**
	 * Returns null when the file can't be read, so Arrays.equals fails rather than the test
	 * throwing.
	 */
	static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Opens the manager with the extras the resource screen hands over (DownloadController). */
	private DownloadMgrActivity handOver(String file, String name) {
		// LENGTH is the stub file's real size; the other extras name the source URL, the target
		// path, the title, the type and the id.
		Intent intent = new Intent(app, DownloadMgrActivity.class).putExtra("URL", Host.baseUrl() + "somusic/files/" + file)
				.putExtra("PATH", saveDir + "/" + name + ".mp3").putExtra("TITLE", name)
				.putExtra("TYPE", app.getString(R.string.resource_type_full_song)).putExtra("ID", file)
				.putExtra("LENGTH", (long) server.file(file).length);
		DownloadMgrActivity manager = Robolectric.buildActivity(DownloadMgrActivity.class, intent).setup().get();
		// The adapter appears only after the screen is set up with its tasks, so the helper waits
		// for it.
		assertTrue(Host.waitFor(() -> manager.getListAdapter() != null, 5000));
		return manager;
	}

	private DownloadTask2 task(DownloadMgrActivity manager, int i) {
		return (DownloadTask2) manager.getListAdapter().getItem(i);
	}

	private void waitState(DownloadMgrActivity manager, int i, int state) {
		// Waits until row i exists and its task has reached the given state.
		assertTrue(Host.waitFor(() -> manager.getListAdapter().getCount() > i && task(manager, i).state == state, 10000));
	}

	private View row(DownloadMgrActivity manager, int i) {
		return manager.getListAdapter().getView(i, null, manager.getListView());
	}

	private void click(DownloadMgrActivity manager, int i) {
		// Builds a fresh row view so the click goes through the list's item-click path.
		manager.getListView().performItemClick(row(manager, i), i, i);
	}

	private void longPressChoose(DownloadMgrActivity manager, int i, int option) {
		manager.onItemLongClick(manager.getListView(), row(manager, i), i, i);
		// Picks an entry in the dialog the long press opens. As the tests use them, option 0
		// pauses, resumes or downloads again, option 1 opens the file, and option 2 deletes the
		// task.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	private void confirm() {
		assertTrue(ShadowDialog.getLatestDialog() instanceof OkCancelDialog);
		((OkCancelDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the confirmed action 50 ms to run.
		Host.run(50);
	}

	private int fileRequests() {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains("/files/") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pauseAndStartAgainResumeFromTheTempFile() {
		// A 2 s delay on each file reply keeps the download slow enough to pause part-way.
		server.delay("files", 2000);
		DownloadMgrActivity manager = handOver(songs[0], "song");
		File temp = new File(saveDir, "song.mp3.temp");
		// At least one 51200-byte block is in the temp file before the pause.
		assertTrue(Host.waitFor(() -> temp.length() >= 51200, 10000));
		longPressChoose(manager, 0, 0);
		assertEquals(3, task(manager, 0).state);
		// The temp file's size at the pause, which is the offset the resumed download has to
		// continue from.
		long kept = temp.length();
		// the screen built again with its intent (rotation) does not add the task again
		Robolectric.buildActivity(DownloadMgrActivity.class, manager.getIntent()).setup();
		Host.run(700);
		assertEquals(1, manager.getListAdapter().getCount());
		assertEquals(kept, temp.length());

		int before = fileRequests();
		longPressChoose(manager, 0, 0);
		assertEquals(2, task(manager, 0).state);
		waitState(manager, 0, 5);
		byte[] bytes = server.file(songs[0]);
		// Each resumed request fetches at most 51200 bytes, so the count is the rest of the file
		// divided by 51200, rounded up. For example, 120000 bytes left gives (120000 + 51199) /
		// 51200 = 3.
		assertEquals((bytes.length - kept + 51199) / 51200, fileRequests() - before);
		// The final file holds exactly the bytes the server serves.
		assertTrue(Arrays.equals(bytes, read(new File(saveDir, "song.mp3"))));
	}

	@Test
	public void deleteOneAndDeleteAllAfterAsking() {
		server.delay("files", 4000);
		DownloadMgrActivity manager = handOver(songs[0], "one");
		// The first task is running before two more are handed over, and while it runs the later
		// ones stay in state 1.
		waitState(manager, 0, 2);
		handOver(songs[1], "two");
		// The third task reuses the first song under a different name, and task keys are built
		// from the name, so the keys still differ.
		handOver(songs[0], "three");
		assertEquals(1, task(manager, 1).state);
		// Deleting row 1 after confirmation moves the third task up. Its key is the title, a
		// hyphen, then the type.
		longPressChoose(manager, 1, 2);
		confirm();
		assertEquals(2, manager.getListAdapter().getCount());
		assertEquals("three-" + app.getString(R.string.resource_type_full_song), task(manager, 1).key);

		// Menu item 1, after confirmation, removes every task and also deletes the running task's
		// temp file.
		manager.onOptionsItemSelected(new RoboMenuItem(1));
		confirm();
		assertEquals(0, manager.getListAdapter().getCount());
		assertFalse(new File(saveDir, "one.mp3.temp").exists());
	}

	@Test
	public void finishedFileIsDownloadedAgainUnderANewName() {
		DownloadMgrActivity manager = handOver(songs[0], "again");
		waitState(manager, 0, 5);
		// On a finished task, option 0 asks first and then downloads again. again.mp3 is kept, and
		// the new copy gets 2 appended to its name.
		longPressChoose(manager, 0, 0);
		confirm();
		waitState(manager, 0, 5);
		assertEquals(saveDir + "/again2.mp3", task(manager, 0).path);
		assertTrue(Arrays.equals(read(new File(saveDir, "again.mp3")), read(new File(saveDir, "again2.mp3"))));
	}

	@Test
	public void finishedFileIsOpenedInAViewer() {
		DownloadMgrActivity manager = handOver(songs[0], "open");
		waitState(manager, 0, 5);
		longPressChoose(manager, 0, 1);
		// Option 1 starts a viewer with the file URI and type audio/mpeg.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + saveDir + "/open.mp3", view.getDataString());
		assertEquals("audio/mpeg", view.getType());
	}

	@Test
	public void tasksAreRestoredAfterARestart() {
		DownloadMgrActivity manager = handOver(songs[0], "done");
		waitState(manager, 0, 5);
		server.delay("files", 2000);
		handOver(songs[1], "half");
		File temp = new File(saveDir, "half.mp3.temp");
		assertTrue(Host.waitFor(() -> temp.length() >= 51200, 10000));
		// Clicking the running row pauses it, so the saved list holds one finished task and one
		// paused task.
		click(manager, 1);

		// A newly created service reads back the saved task list in hand-over order.
		DownloadMgrService restarted = Robolectric.buildService(DownloadMgrService.class).create().get();
		List tasks = restarted.getTasks();
		assertEquals(2, tasks.size());
		DownloadTask2 done = (DownloadTask2) tasks.get(0);
		DownloadTask2 half = (DownloadTask2) tasks.get(1);
		assertEquals(5, done.state);
		assertEquals(saveDir + "/done.mp3", done.path);
		assertEquals(3, half.state);
		assertEquals("half-" + app.getString(R.string.resource_type_full_song), half.key);
		// Progress is a whole percentage of the temp file's size over the full file; for example,
		// 51200 of 204800 bytes gives 25.
		assertEquals((int) (temp.length() * 100 / server.file(songs[1]).length), half.progress);
	}

	@Test
	public void incomingCallPausesEveryTask() {
		server.delay("files", 4000);
		DownloadMgrActivity manager = handOver(songs[0], "call");
		waitState(manager, 0, 2);
		handOver(songs[1], "queued");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses both the running task and the one behind it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.run(50);
		assertEquals(3, task(manager, 0).state);
		assertEquals(3, task(manager, 1).state);
	}

	@Test
	public void noCardAndServerErrorFailTheTaskWithTheirMessage() {
		// With the card removed, the task fails at once with the storage message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DownloadMgrActivity manager = handOver(songs[0], "nocard");
		waitState(manager, 0, 4);
		assertEquals(app.getString(R.string.error_invalid_storage), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.fail("files", 500);
		handOver(songs[1], "broken");
		waitState(manager, 1, 4);
		assertEquals(app.getString(R.string.error_network_exception), ShadowToast.getTextOfLatestToast());
		// A failed download leaves no final file behind.
		assertFalse(new File(saveDir, "broken.mp3").exists());
	}

	/** Counts a session's errors [0] and successes [1]. */
	private static DownloadCallback counting(int[] results) {
		// Counts into the caller's array so the test can check the totals once the callbacks have
		// run.
		return new DownloadCallback() {
			public void onError() {
				results[0]++;
			}

			public void onSuccess(byte[] content, String fileName) {
				results[1]++;
			}
		};
	}

	@Test
	public void resumeThroughARedirectContinuesAtItsOffset() {
		// the redirect is answered by hand, as one from http to https is
		HttpURLConnection.setFollowRedirects(false);
		// Redirects stay off for the whole try and are turned back on in finally, since the
		// setting is shared by every HttpURLConnection in the JVM.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			boolean[] done = new boolean[1];
			HttpDownloader downloader = new HttpDownloader();
			downloader.setListener(new HttpDownloadListener() {
				public void onProgress(long total) {
				}

				public void onError(int code) {
				}

				public void onComplete() {
					done[0] = true;
				}
			});
			// Starts writing at offset 1000 through fullsong.aspx, whose reply is a redirect to
			// the song file.
			downloader.startFrom(Host.baseUrl() + "somusic/fullsong.aspx?songid=" + songs[0].replace(".mp3", ""), out, 1000);
			assertTrue(Host.waitFor(() -> done[0], 10000));
			byte[] bytes = server.file(songs[0]);
			// out must hold exactly the bytes from offset 1000 to the end of the file.
			assertTrue(Arrays.equals(Arrays.copyOfRange(bytes, 1000, bytes.length), out.toByteArray()));
		} finally {
			HttpURLConnection.setFollowRedirects(true);
		}
	}

	@Test
	public void aBodyEndingShortOfItsRangeFailsAndEndsWithOrWithoutListener() throws IOException {
		// every range is answered with its first 1000 bytes only
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", ex -> {
			// Claims a 60000-byte range but sends a 1000-byte body and then closes.
			ex.getResponseHeaders().set("Content-Range", "bytes 0-59999/60000");
			ex.sendResponseHeaders(206, 1000);
			ex.getResponseBody().write(new byte[1000]);
			ex.close();
		});
		cut.start();
		try {
			String url = "http://127.0.0.1:" + cut.getAddress().getPort() + "/cut.mp3";
			int[] results = new int[2];
			// The session reports through counting, while the bare downloader has no listener and
			// must still stop on its own.
			new DownloadSession().start(url, "cut", counting(results));
			HttpDownloader unheard = new HttpDownloader();
			unheard.start(url, new ByteArrayOutputStream());
			boolean ended = Host.waitFor(unheard::isStopped, 5000);
			// Setting stopped afterwards ensures its thread ends even if the wait timed out.
			unheard.setStopped(true);
			assertTrue(ended);
			assertTrue(Host.waitFor(() -> results[0] + results[1] > 0, 5000));
			// Exactly one error and no success.
			assertEquals(1, results[0]);
			assertEquals(0, results[1]);
		} finally {
			cut.stop(0);
		}
	}

	@Test
	public void aSessionPastItsTimeReportsOnlyTheErrorAndStops() {
		server.delay("files", 1000);
		int[] results = new int[2];
		DownloadSession session = new DownloadSession();
		session.start(Host.baseUrl() + "somusic/files/" + songs[0], "late", counting(results));
		session.onTimeout(); // as its timer does after 30 seconds
		// Within 2.5 s the delayed reply arrives after the timeout, and it must add neither a
		// success nor a second file request.
		Host.run(2500);
		assertEquals(1, results[0]);
		assertEquals(0, results[1]);
		assertEquals(1, fileRequests());
	}

	/** A running task's broadcast can reach the screen before its service connection does; it is handed over here. */
	@Test
	public void taskChangeBeforeTheServiceConnectsIsIgnored() {
		// Only created, so its taskchange receiver is registered but the list adapter does not
		// exist yet.
		DownloadMgrActivity manager = Robolectric.buildActivity(DownloadMgrActivity.class).create().get();
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction("taskchange")) {
				// Delivers taskchange to every receiver that listens for it before the adapter
				// exists; the list must still appear afterwards.
				receiver.getBroadcastReceiver().onReceive(manager, new Intent("taskchange"));
			}
		}
		assertTrue(Host.waitFor(() -> manager.getListAdapter() != null, 5000));
	}
}
