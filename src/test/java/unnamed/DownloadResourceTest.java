package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.PageListActivity;
import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.ResourceActivity;
import com.iflytek.somusic.app.SearchResultActivity;
import com.iflytek.somusic.app.SelectFilePathActivity;
import com.iflytek.somusic.app.SplashActivity;
import com.iflytek.somusic.app.TopicActivity;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

/**
 * The resource screen (issue 7): from the chart's result list to the tones of a song, the colour
 * ring page, the ringtone and full-song hand-over to the download manager, the song menu and the
 * advices; and the save path chosen from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResourceTest {
	private Application app;
	private String[] song;
	private File saveDir;

	@Before
	public void setUp() {
		// Host.setUp has to run before any activity is built: it resets the app's statics and the
		// server and points the app's Host setting at that server.
		app = Host.setUp();
		// The splash screen runs first. next() skips the intents it starts because they are of
		// other classes.
		Robolectric.buildActivity(SplashActivity.class).setup();
		// This directory is new for each test, since the name ends in nanoTime. A file made by an
		// earlier test, such as taken.mp3, therefore cannot turn a name into a taken one here.
		saveDir = new File(Environment.getExternalStorageDirectory(), "dl" + System.nanoTime());
		SoMusicApp.getInstance().setSavePath(saveDir.getPath());
		song = Host.server().catalogue().byPopularity().get(0);
		// Checks that field 8 of the most popular row contains "crf" before any test goes on.
		assertTrue(song[8].contains("crf"));
	}

	/** The chart (topic 1004) as the tab UI opens it; its first row is the most popular song. */
	private SearchResultActivity openChart() {
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class).setup().get();
		// Position 1 of the topic list is the chart row (topic 1004, as the javadoc names it).
		topic.getListView().performItemClick(null, 1, 1);
		return Robolectric.buildActivity(SearchResultActivity.class, next(SearchResultActivity.class)).setup().get();
	}

	private ResourceActivity openResources() {
		// Row 0 of the chart is the song that setUp stored in song.
		PageListActivity.listViewOf(openChart()).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(ResourceActivity.class, next(ResourceActivity.class)).setup().get();
	}

	/** The next screen of this class the app starts (others, like the splash's next one, are passed over). */
	private Intent next(Class<?> cls) {
		// The lambda can only write to an effectively final holder, so the match is kept in a
		// one-element array.
		Intent[] found = new Intent[1];
		assertTrue(Host.waitFor(() -> {
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app)
					.getNextStartedActivity()) {
				// A non-matching intent is consumed and dropped. The loop stops as soon as one
				// matches, so intents queued after it stay for the next call.
				found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
			}
			return found[0] != null;
		}, 8000));
		return found[0];
	}

	private <T extends Dialog> T dialog(Class<T> cls) {
		// Only the latest dialog is checked. If the dialog of the same class that was there before
		// is still showing, this returns at once with that earlier dialog.
		assertTrue(Host.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing(), 8000));
		return cls.cast(ShadowDialog.getLatestDialog());
	}

	/** Types a name into the file-name dialog and presses OK. */
	private void enterName(FileNameDialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.song_name_edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper for about 50 ms, so the work that the OK click posts has happened
		// before the test checks its result.
		Host.run(50);
	}

	@Test
	public void tonesAndAdvicesAreListed() {
		ResourceActivity screen = openResources();
		// The header and the info line both show song[2] + " - " + song[3].
		assertEquals(song[2] + " - " + song[3], ((TextView) screen.findViewById(R.id.resource_song_name)).getText().toString());
		assertEquals(song[2] + " - " + song[3], ((TextView) screen.findViewById(R.id.resource_info)).getText().toString());
		assertEquals(3, screen.getListAdapter().getCount());
		String[] labels = { "彩铃", "振铃", "全曲" };
		for (int i = 0; i < 3; i++) {
			// In list order the rows are colour ring, ringtone and full song. The other tests
			// click them as positions 0, 1 and 2.
			assertEquals(labels[i], ((ResourceItem) screen.getListAdapter().getItem(i)).label);
		}
		ListView advices = (ListView) screen.findViewById(R.id.resource_advice_content);
		assertEquals(3, advices.getAdapter().getCount());
		// The menu item with id Menu.FIRST opens the download manager.
		screen.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
		next(DownloadMgrActivity.class);
	}

	@Test
	public void colourRingOpensItsPageInTheBrowser() throws Exception {
		openResources().getListView().performItemClick(null, 0, 0);
		// The queue is read directly here: openResources already consumed the intents up to
		// ResourceActivity, so the browser intent comes next.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The name is URL-encoded as UTF-8, so a space in song[2] has to show up as "+" in the
		// data string.
		assertTrue(view.getDataString().contains(URLEncoder.encode(song[2], "utf-8")));
	}

	@Test
	public void ringtoneIsNamedHandedOverAndDownloaded() {
		openResources().getListView().performItemClick(null, 1, 1);
		FileNameDialog names = dialog(FileNameDialog.class);
		String title = song[2] + " - " + song[3];
		// The name dialog starts filled with the song title.
		assertEquals(title, ((EditText) names.findViewById(R.id.song_name_edit)).getText().toString());
		enterName(names, title);
		Intent handOver = next(DownloadMgrActivity.class);
		// The ringtone's file is song[1] + "_ring.mp3", while the full song's is song[1] + ".mp3".
		// Ringtone IDs carry an "r" prefix, so both can be in the manager at once.
		assertTrue(handOver.getStringExtra("URL").endsWith("/files/" + song[1] + "_ring.mp3"));
		assertEquals(saveDir + "/" + title + ".mp3", handOver.getStringExtra("PATH"));
		assertEquals("r" + song[1], handOver.getStringExtra("ID"));
		assertEquals(app.getString(R.string.resource_type_ringing), handOver.getStringExtra("TYPE"));
		byte[] ring = Host.server().file(song[1] + "_ring.mp3");
		// LENGTH has to equal the byte size of the file the server serves.
		assertEquals(ring.length, handOver.getLongExtra("LENGTH", 0));

		// the download manager takes it over, downloads it to a .temp file and renames it
		File file = new File(handOver.getStringExtra("PATH"));
		DownloadMgrActivity manager = Robolectric.buildActivity(DownloadMgrActivity.class, handOver).setup().get();
		assertTrue(Host.waitFor(() -> manager.getListAdapter() != null && manager.getListAdapter().getCount() == 1
				&& ((DownloadTask2) manager.getListAdapter().getItem(0)).state == 5, 10000));
		assertTrue(java.util.Arrays.equals(ring, DownloadManagerTest.read(file)));
		assertTrue(!new File(file + ".temp").exists());
	}

	@Test
	public void fullSongIsNamedAndHandedOver() {
		openResources().getListView().performItemClick(null, 2, 2);
		// A typed name replaces the default, so PATH becomes saveDir/full.mp3.
		enterName(dialog(FileNameDialog.class), "full");
		Intent handOver = next(DownloadMgrActivity.class);
		assertTrue(handOver.getStringExtra("URL").endsWith("/files/" + song[1] + ".mp3"));
		assertEquals(saveDir + "/full.mp3", handOver.getStringExtra("PATH"));
		assertEquals(song[1], handOver.getStringExtra("ID"));
		assertEquals(Host.server().file(song[1] + ".mp3").length, handOver.getLongExtra("LENGTH", 0));
	}

	@Test
	public void songMenuQueriesTheToneConfirmsAndHandsOver() {
		SearchResultActivity results = openChart();
		ListView list = PageListActivity.listViewOf(results);
		// Long-clicking row 0 opens the song menu. Item 1 of that menu asks for the ringtone
		// through a confirmation dialog before the name dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		OkCancelDialog confirm = dialog(OkCancelDialog.class);
		assertTrue(shadowOf(confirm).getMessage().toString().contains(song[2] + "(铃声)"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		enterName(dialog(FileNameDialog.class), "menu ring");
		Intent handOver = next(DownloadMgrActivity.class);
		assertEquals("r" + song[1], handOver.getStringExtra("ID"));
		assertEquals(saveDir + "/menu ring.mp3", handOver.getStringExtra("PATH"));
	}

	@Test
	public void adviceOpensItsRecord() {
		ResourceActivity screen = openResources();
		ListView advices = (ListView) screen.findViewById(R.id.resource_advice_content);
		// Clicking advice row 1 restarts the resource screen for that advice: SEARCH_NAME holds
		// the clicked item, and the current screen finishes.
		advices.performItemClick(null, 1, 1);
		Intent other = next(ResourceActivity.class);
		assertEquals(advices.getAdapter().getItem(1), other.getStringExtra("SEARCH_NAME"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void invalidOrTakenNamesAndServerErrorsAreRefused() throws Exception {
		ResourceActivity screen = openResources();
		screen.getListView().performItemClick(null, 1, 1);
		FileNameDialog names = dialog(FileNameDialog.class);
		// A name containing "/" and "?" is refused. A new dialog opens with the invalid-name
		// message, rather than the old one being kept.
		enterName(names, "a/b?");
		FileNameDialog again = dialog(FileNameDialog.class);
		assertTrue(again != names);
		assertEquals(app.getString(R.string.input_dialog_invalid_file_name),
				((TextView) again.findViewById(R.id.song_name_input)).getText().toString());

		// The file is created first, so the name "taken" collides with an existing .mp3 in the
		// save directory.
		assertTrue(new File(saveDir, "taken.mp3").createNewFile());
		enterName(again, "taken");
		FileNameDialog third = dialog(FileNameDialog.class);
		assertEquals(app.getString(R.string.input_dialog_file_exist),
				((TextView) third.findViewById(R.id.song_name_input)).getText().toString());
		// Drains the rest of the queue to prove that neither refused name started the download
		// manager.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			assertTrue(!i.getComponent().getClassName().equals(DownloadMgrActivity.class.getName()));
		}

		// From here the server answers requests under "files" with status 500. Clicking the full
		// song then shows the network error alert instead of the name dialog.
		Host.server().fail("files", 500);
		screen.getListView().performItemClick(null, 2, 2);
		SimpleAlertDialog error = dialog(SimpleAlertDialog.class);
		assertEquals(app.getString(R.string.error_network_exception), shadowOf(error).getMessage().toString());
	}

	@Test
	public void savePathIsChosenAndUsed() {
		ResourceActivity screen = openResources();
		// The extra subdirectory makes the picker list 2 entries.
		assertTrue(new File(saveDir, "ringtones").mkdirs());
		// The menu item Menu.FIRST + 2 opens the save-path picker.
		screen.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 2));
		SelectFilePathActivity picker = Robolectric.buildActivity(SelectFilePathActivity.class,
				next(SelectFilePathActivity.class)).setup().get();
		assertEquals(2, picker.getListAdapter().getCount());
		picker.getListView().performItemClick(null, 1, 1);
		picker.findViewById(R.id.file_path_ok).performClick();
		String chosen = new File(saveDir, "ringtones").getPath();
		assertEquals(chosen, SoMusicApp.getInstance().getSavePath());
		// The toast shows the setting's label followed by the chosen path.
		assertEquals(app.getString(R.string.setting_save_path) + chosen, ShadowToast.getTextOfLatestToast());

		screen.getListView().performItemClick(null, 1, 1);
		enterName(dialog(FileNameDialog.class), "here");
		// A later download uses the new save path.
		assertEquals(chosen + "/here.mp3", next(DownloadMgrActivity.class).getStringExtra("PATH"));
	}
}
