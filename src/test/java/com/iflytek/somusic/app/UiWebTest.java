/*
 * Exercises SearchResultActivity, the WebView screen that opens on a result_url extra. Its
 * WebViewClient turns audio links into player intents and loads other links in place. Back and the
 * progress bar are tied to the WebView, and its DownloadListener asks in a dialog before saving
 * into the app's download folder. The stub host's fail and delay settings drive the error case and
 * the phone-call case.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.somusic.app.lovemusic.SearchResultActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

/** The web results page: its links, audio links, the header tabs and downloads a page starts. */
@RunWith(RobolectricTestRunner.class)
public class UiWebTest {
	@Before
	public void setUp() {
		UiSupport.freshStart();
	}

	@After
	public void tearDown() {
		Host.server();
	}

	/**
	 * Builds the results screen from the given intent, so the intent's result_url decides the
	 * first URL it loads.
	 */
	private static SearchResultActivity page(Intent open) {
		return Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
	}

	@Test
	public void typedSearchOpensResultsAndAudioLinksPlay() {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		((EditText) voice.findViewById(R.id.text_search_input)).setText("小城故事");
		voice.findViewById(R.id.text_search_start).performClick();
		// The start button launches the results screen, and the URL it should load travels in the
		// result_url extra.
		Intent open = UiSupport.nextStarted(voice, 1000);
		SearchResultActivity page = page(open);
		WebView web = page.findViewById(R.id.webview);
		assertEquals(open.getStringExtra("result_url"), shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Two links count as audio: an .mp3 on the stub host and an upper-case .MP3 on another
		// host. Each is overridden and becomes an ACTION_VIEW intent typed audio/mp3, with the
		// link as its data.
		for (String song : new String[] { Host.baseUrl() + "somusic/files/10019.mp3", "https://127.0.0.1/Songs/A.MP3" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, song));
			Intent play = UiSupport.nextStarted(page, 1000);
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals("audio/mp3", play.getType());
			assertEquals(song, play.getDataString());
		}
		String link = Host.baseUrl() + "somusic/top.html";
		// An ordinary link is overridden as well, but the client loads it into the same WebView
		// itself, so the last loaded URL becomes that link.
		assertTrue("the page does not load the link a second time", client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history, back steps back one page and keeps the screen open; without history, back
		// finishes the screen.
		shadowOf(web).setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertTrue(page.isFinishing());
	}

	@Test
	public void goodMusicTabOpensTopListWithProgressBar() {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		voice.findViewById(R.id.goodMusicRecommendBtn).performClick();
		Intent open = UiSupport.nextStarted(voice, 1000);
		SearchResultActivity page = page(open);
		WebView web = page.findViewById(R.id.webview);
		assertEquals(voice.getString(R.string.topUrl), shadowOf(web).getLastLoadedUrl());
		ProgressBar bar = page.findViewById(R.id.result_bar);
		// Progress 100 hides the bar, and any lower value shows it again with that value, as 40
		// shows.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		// The online-search header tab finishes the results page.
		page.findViewById(R.id.onlineSearchBtn).performClick();
		assertTrue(page.isFinishing());
	}

	/** Starts a download from the top-list page and confirms it in the dialog. */
	private static SearchResultActivity startPageDownload(String url) {
		// Opens the page directly on the top-list URL, so the helper needs neither the voice
		// screen nor a search.
		SearchResultActivity page = page(new Intent().putExtra("result_url",
				RuntimeEnvironment.getApplication().getString(R.string.topUrl)));
		WebView web = page.findViewById(R.id.webview);
		// Calls the listener the way the WebView would, with empty user agent and disposition,
		// mime type audio/mpeg and length 0. This opens a confirmation dialog, and its positive
		// button starts the download.
		shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "audio/mpeg", 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.skin_download_positive).performClick();
		return page;
	}

	private static boolean finishedTip() {
		// Reads the tip text from whichever dialog is latest; a null view means that dialog is not
		// the tip.
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tip_message);
		return tip != null && "已下载完成".equals(tip.getText().toString());
	}

	@Test
	public void pageDownloadSavesServerBytes() throws Exception {
		String url = Host.baseUrl() + "somusic/files/10005.mp3";
		startPageDownload(url);
		assertTrue(Host.waitFor(UiWebTest::finishedTip, 20000));
		// The saved file must match, byte for byte, what the same URL returns when the test
		// fetches it itself.
		assertArrayEquals(UiSupport.fetch(url), UiSupport.read("10005.mp3"));
	}

	@Test
	public void pageDownloadErrorShowsMessage() {
		// Every request under files is answered with status 500, so the download ends in the error
		// toast.
		Host.server().fail("files", 500);
		startPageDownload(Host.baseUrl() + "somusic/files/10005.mp3");
		assertTrue(Host.waitFor(() -> "下载出现错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void phoneCallPausesPageDownloadUntilCallEnds() throws Exception {
		String url = Host.baseUrl() + "somusic/files/10053.mp3";
		// Holding each file reply for 1.5 s keeps the download from finishing before the ringing
		// state arrives.
		Host.server().delay("files", 1500);
		SearchResultActivity page = startPageDownload(url);
		TelephonyManager phone = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		// After 2.5 s of ringing nothing has been written; File.length gives 0 whether the file is
		// empty or absent.
		Host.run(2500);
		assertEquals(0, new File(UiSupport.FOLDER, "10053.mp3").length());
		assertFalse(finishedTip());
		// Removing the delay lets the resumed download finish quickly once the call state turns
		// idle.
		Host.server().delay("files", 0);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
		assertTrue(Host.waitFor(UiWebTest::finishedTip, 20000));
		assertArrayEquals(UiSupport.fetch(url), UiSupport.read("10053.mp3"));
	}
}
