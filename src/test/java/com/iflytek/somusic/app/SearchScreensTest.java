/*
 * Covers the tab screens apart from the player: the main tab host, the search home list, voice and
 * text search, topic lists with paged loading, and song records. Each test starts from Host.setUp,
 * launches MainActivity, reaches a screen by tapping rows or tabs, and follows navigation by
 * polling the application's next started intent and building the activity it names. Expected texts
 * and rows come from Host.server().catalogue(), and Host.server().requests() holds the URLs the
 * screens fetched, so paging and uploads are checked through request strings.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import unnamed.ErrorMessages;
import unnamed.SoMusicApp;

/** The old tab UI: tabs, search home, text search, topics, the paged result list and records. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
	/**
	 * Set by launchMain; only the tab test destroys it, and launchMain replaces it.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		Host.setUp();
	}

	private MainActivity launchMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	private SearchActivity searchTab() {
		// Reads the activity under tag tab1 without tapping a tab, so it relies on that tab being
		// created at launch.
		return (SearchActivity) launchMain().getLocalActivityManager().getActivity("tab1");
	}

	private TopicActivity topicTab() {
		launchMain().getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		return (TopicActivity) main.get().getLocalActivityManager().getActivity("tab2");
	}

	private static void click(ListView list, int position) {
		// Runs 50 ms first so that the list has its rows before the shadow clicks the position.
		Host.run(50);
		shadowOf(list).performItemClick(position);
	}

	private static Intent nextStarted(long timeoutMs) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the lambda keeps what it
		// took in next[0]. The result is null when nothing starts within the time given.
		Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				timeoutMs);
		return next[0];
	}

	private static <T> T start(Class<T> expected, Intent intent) {
		assertNotNull("no screen opened", intent);
		// The target class is checked before the activity is built, so a wrong screen fails with
		// the class names rather than a cast error.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		T a = (T) Robolectric.buildActivity((Class) expected, intent).setup().get();
		return a;
	}

	/** A topic row's list, opened as the user does: topics tab, tap the row. */
	private SearchResultActivity openTopic(int row) {
		click(topicTab().getListView(), row);
		return start(SearchResultActivity.class, nextStarted(10000));
	}

	private static ListView list(SearchResultActivity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	private static String rowText(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is made relative to it. A
		// row out of view gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row == null ? null : ((TextView) row.findViewById(R.id.text)).getText().toString();
	}

	private static AlertDialog shownAlert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that is an AlertDialog and still showing counts; anything else gives null.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void tabsShowTheThreeScreensKeepTheSelectedTabAndBackAsksToExit() {
		MainActivity m = launchMain();
		TabHost tabs = m.getTabHost();
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(3, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((android.widget.ImageView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon)).getDrawable());
		}
		SearchActivity search = (SearchActivity) m.getLocalActivityManager().getActivity("tab1");
		assertFalse(search.isFinishing());
		// The search home list has five rows.
		assertEquals(5, search.getListView().getCount());

		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		assertTrue(m.getLocalActivityManager().getActivity("tab3") instanceof PlayerActivity);
		// Destroying the main screen leaves the selected tab stored in the app object, and the
		// next launch opens on tab3.
		main.pause().stop().destroy();
		assertEquals("tab3", SoMusicApp.getInstance().getCurrentTab());

		MainActivity again = launchMain();
		assertFalse(again.isFinishing());
		assertEquals("tab3", again.getTabHost().getCurrentTabTag());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = shownAlert();
		assertEquals(again.getString(R.string.ask_dialog_exit_application), message(ask));
		// The negative button declines the exit, so the screen stays open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(50);
		assertFalse(again.isFinishing());
	}

	@Test
	public void searchHomeRowsOpenVoiceSearchByTypeAndTextSearch() {
		SearchActivity search = searchTab();
		// Rows 0 to 3 open voice search with these SEARCH_TYPE values in this order; row 4 opens
		// text search.
		String[] types = { "singer", "song", "humming", "natural" };
		for (int row = 0; row < 4; row++) {
			click(search.getListView(), row);
			Intent voice = nextStarted(1000);
			assertEquals(SpeechSearchActivity.class.getName(), voice.getComponent().getClassName());
			assertEquals(types[row], voice.getStringExtra("SEARCH_TYPE"));
		}
		click(search.getListView(), 4);
		assertEquals(TextSearchActivity.class.getName(), nextStarted(1000).getComponent().getClassName());

		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(search.getString(R.string.ask_dialog_exit_application), message(shownAlert()));
	}

	@Test
	public void searchHomeSingerAndNaturalRowsRecordAndSearchTheirType() {
		SearchActivity search = searchTab();
		// Each entry gives the row to tap, the path the upload must contain and the stype the
		// result URL must contain.
		String[][] rows = { { "0", "/SpeechServer/?type=singer&", "stype=foli10&" },
				{ "3", "/hummingserver/?", "stype=foli&" } };
		for (String[] row : rows) {
			click(search.getListView(), Integer.parseInt(row[0]));
			SpeechSearchActivity voice = start(SpeechSearchActivity.class, nextStarted(1000));
			KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
			// The first centre press and the second one 600 ms later bracket the recording that is
			// then uploaded.
			voice.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre);
			Host.run(600);
			voice.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre);
			Intent result = nextStarted(10000);
			assertEquals(com.iflytek.somusic.app.lovemusic.SearchResultActivity.class.getName(), result.getComponent().getClassName());
			assertTrue(result.getStringExtra("result_url").contains(row[2]));
			List<String> requests = Host.server().requests();
			String upload = null;
			// Keeps the last POST in the request log, which is the upload made for this row.
			for (String r : requests) {
				upload = r.startsWith("POST ") ? r : upload;
			}
			assertTrue(upload, upload.contains(row[1]));
		}
	}

	@Test
	public void searchHomeMenuOpensHelpAndAboutPagesFromTheServer() {
		SearchActivity search = searchTab();
		// Menu.FIRST opens the help page and Menu.FIRST + 1 the about page; both texts come from
		// the server.
		shadowOf(search).clickMenuItem(Menu.FIRST);
		HelpContentActivity help = start(HelpContentActivity.class, nextStarted(10000));
		String text = ((TextView) help.findViewById(R.id.helptext)).getText().toString();
		assertTrue(text, text.startsWith("按住话筒说出歌名或歌手名"));

		shadowOf(search).clickMenuItem(Menu.FIRST + 1);
		AboutContentActivity about = start(AboutContentActivity.class, nextStarted(10000));
		text = ((TextView) about.findViewById(R.id.about_content)).getText().toString();
		assertTrue(text, text.startsWith("爱乐搜 语音搜歌\n说出歌名"));
	}

	@Test
	public void textSearchShowsHotWordsAndOpensTheSearchPageInTheBrowser() throws Exception {
		click(searchTab().getListView(), 4);
		TextSearchActivity text = start(TextSearchActivity.class, nextStarted(1000));
		final ListView left = (ListView) text.findViewById(R.id.text_search_content_left);
		final ListView right = (ListView) text.findViewById(R.id.text_search_content_right);
		assertTrue(Host.waitFor(() -> left.getAdapter() != null, 10000));
		// 16 hot words come back; 12 show, even ones left and odd ones right.
		assertEquals(6, left.getAdapter().getCount());
		assertEquals(6, right.getAdapter().getCount());
		List<String[]> popular = Host.server().catalogue().byPopularity();
		// Even popularity ranks go left and odd ones right: left item 0 is rank 0, and right item
		// 1 is rank 3, as the right column holds ranks 1, 3, 5 and so on.
		assertEquals(popular.get(0)[2], left.getAdapter().getItem(0));
		assertEquals(popular.get(3)[2], right.getAdapter().getItem(1));

		click(right, 1);
		Intent web = nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// A tapped hot word opens the browser with ACTION_VIEW and the word URL-encoded as
		// keywords.
		assertTrue(web.getDataString(), web.getDataString().contains("keywords=" + URLEncoder.encode(popular.get(3)[2], "utf-8")));

		EditText input = (EditText) text.findViewById(R.id.text_search_input);
		// The spaces around the query are trimmed before it goes into the URL.
		input.setText(" 夏日 ");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		web = nextStarted(1000);
		assertTrue(web.getDataString(), web.getDataString().contains("keywords=" + URLEncoder.encode("夏日", "utf-8")));
	}

	@Test
	public void emptyQueryShowsTheHintAndOpensNothing() {
		click(searchTab().getListView(), 4);
		TextSearchActivity text = start(TextSearchActivity.class, nextStarted(1000));
		text.findViewById(R.id.text_search_start).performClick();
		assertEquals(text.getString(R.string.text_search_input_hint), message(shownAlert()));
		// An empty query only shows the hint; no screen starts within 200 ms.
		assertNull(nextStarted(200));
	}

	@Test
	public void topicRowOpensItsListWithCountAndPageButtons() {
		SearchResultActivity result = openTopic(1);
		assertEquals("排行榜", ((TextView) result.findViewById(R.id.search_result)).getText().toString());
		// The count covers every row of the topic list, even those not yet fetched.
		int total = Host.server().catalogue().list("1004").size();
		assertEquals(total, list(result).getCount());
		assertEquals(String.format(result.getString(R.string.item_number), total),
				((TextView) result.findViewById(R.id.sear_result_total)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.next_page).getVisibility());
		Host.run(50);
		assertEquals(Host.server().catalogue().list("1004").get(0)[2], rowText(list(result), 0));
	}

	@Test
	public void rowsPastTheLoadedPageLoadTheNextPage() {
		SearchResultActivity result = openTopic(1);
		final ListView list = list(result);
		Host.run(50);
		// Next page scrolls so that the first visible row is the one after the last row that was
		// visible before.
		int last = list.getLastVisiblePosition();
		result.findViewById(R.id.next_page).performClick();
		Host.run(50);
		assertEquals(last + 1, list.getFirstVisiblePosition());

		// Pages hold 40 rows, so row 50 lies in the page from 40 to 79. Selecting it must fetch
		// start=40 with count=40 and show the catalogue's row 50.
		list.setSelection(50);
		final String expected = Host.server().catalogue().list("1004").get(50)[2];
		assertTrue(Host.waitFor(() -> expected.equals(rowText(list, 50)), 10000));
		boolean paged = false;
		for (String r : Host.server().requests()) {
			paged |= r.contains("cacheresult.aspx?cacheid=c1004&") && r.contains("&start=40&count=40");
		}
		assertTrue(Host.server().requests().toString(), paged);
	}

	@Test
	public void failedPageLoadShowsTheErrorAndCountsTheLoadedRows() {
		SearchResultActivity result = openTopic(1);
		// The first page, rows 0 to 39, is already loaded. With cacheresult.aspx failing, the page
		// for row 50 fails: the alert shows the message for error 0 and the total falls to the 40
		// loaded rows.
		Host.server().fail("cacheresult.aspx", 500);
		list(result).setSelection(50);
		assertTrue(Host.waitFor(() -> shownAlert() != null
				&& message(shownAlert()).equals(ErrorMessages.getErrorMessage(result, 0)), 10000));
		assertEquals(String.format(result.getString(R.string.item_number), 40),
				((TextView) result.findViewById(R.id.sear_result_total)).getText().toString());
	}

	@Test
	public void emptyListShowsTheServerTextAndClosesTheScreen() {
		// Topic row 4 has no content. The server's text is shown, and the neutral button closes
		// the screen.
		SearchResultActivity result = openTopic(4);
		AlertDialog alert = shownAlert();
		assertEquals("暂无内容", message(alert));
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.run(50);
		assertTrue(result.isFinishing());
	}

	@Test
	public void categoryRowOpensItsListAndResourceRowOpensTheRecord() {
		// Row 3 is a category list; its row 0 opens that entry's song list, catalogue list 3001,
		// which has no next-page button.
		SearchResultActivity singers = openTopic(3);
		click(list(singers), 0);
		SearchResultActivity songs = start(SearchResultActivity.class, nextStarted(10000));
		assertEquals("林一", ((TextView) songs.findViewById(R.id.search_result)).getText().toString());
		List<String[]> rows = Host.server().catalogue().list("3001");
		assertEquals(rows.size(), list(songs).getCount());
		assertEquals(View.GONE, songs.findViewById(R.id.next_page).getVisibility());

		// Column 3 equal to "1" marks an available song; the first such row is used.
		int song = 0;
		while (!rows.get(song)[3].equals("1")) {
			song++;
		}
		// A long press on an available song offers its tones.
		Host.run(50);
		list(songs).getOnItemLongClickListener().onItemLongClick(list(songs), list(songs).getChildAt(song), song, song);
		assertEquals(songs.getString(R.string.song_select), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		ShadowDialog.getLatestDialog().dismiss();

		click(list(songs), song);
		Intent record = nextStarted(10000);
		assertEquals(ResourceActivity.class.getName(), record.getComponent().getClassName());
		// The record screen gets the row's column 0 as ID and column 2 as SEARCH_NAME.
		assertEquals(rows.get(song)[0], record.getStringExtra("ID"));
		assertEquals(rows.get(song)[2], record.getStringExtra("SEARCH_NAME"));
		assertNotNull(SoMusicApp.getInstance().getAdviceResult().getAdvice());
	}

	@Test
	public void topicMenuOpensDownloadsAndRecommendsTheAppBySms() {
		TopicActivity topic = topicTab();
		// The menu is used only once the config result has loaded.
		assertTrue(Host.waitFor(() -> SoMusicApp.getInstance().peekConfigResult() != null, 10000));
		shadowOf(topic).clickMenuItem(Menu.FIRST);
		assertEquals(DownloadMgrActivity.class.getName(), nextStarted(1000).getComponent().getClassName());

		shadowOf(topic).clickMenuItem(Menu.FIRST + 1);
		Intent sms = nextStarted(1000);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS has no recipient, and its body is the catalogue's recommend value.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(Host.server().catalogue().value("recommend"), sms.getStringExtra("sms_body"));
	}

	@Test
	public void aFetchedPageEntersTheListOnlyOnTheUiThread() throws Exception {
		SearchResultActivity result = openTopic(1);
		android.widget.ListAdapter adapter = list(result).getAdapter();
		Host.run(50);
		assertNull(adapter.getItem(45)); // not loaded: rows 40 to 79 are fetched
		// the UI thread stays busy while the page arrives on the loader thread
		long end = System.currentTimeMillis() + 10000;
		while (pageRequests() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(1000);
		assertNull(adapter.getItem(45));
		assertTrue(Host.waitFor(() -> adapter.getItem(45) != null, 10000));
		assertEquals(1, pageRequests());
	}

	/**
	 * Counts the requests for the page that starts at row 40 of cache c1004.
	 */
	private static int pageRequests() {
		int n = 0;
		for (String r : Host.server().requests()) {
			n += r.contains("cacheresult.aspx?cacheid=c1004&") && r.contains("&start=40&") ? 1 : 0;
		}
		return n;
	}
}
