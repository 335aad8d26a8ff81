/*
 * Drives the voice-search screen under Robolectric against the StubServer held by Host. Each test
 * starts at the splash screen, follows the intent it starts into SpeechSearchActivity, and then
 * taps gallery modules, presses keys, types text or taps tags. Results are read from the
 * result_url extra of the SearchResultActivity intent, and uploads from the POST lines in the
 * server's request log. The helpers build on one another: tapModule sends a touch, startRecording
 * checks that the speech dialog opened, and finishRecording presses finish and returns the waiting
 * dialog. Error tests make the server fail or stall, check the alert text, and then use
 * assertReadyAgain to show a new recording can start.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.somusic.control.RandomLayout;
import com.iflytek.somusic.control.func.MyGallery;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;
import stubs.StubServer;
import unnamed.LocalSong;
import unnamed.PlayState;
import unnamed.PlayerServiceBinder;
import unnamed.SpeechSearchDialog;
import unnamed.SpeechSearchListener;
import unnamed.UploadThread;

/** Voice, typed and tag search from the voice-search screen, and the error paths of voice search. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSearchTest {
    // gallery positions of the song and singer modules (modules.xml: song, humming, singer; the gallery starts on humming)
    private static final int SONG = 1073741820, SINGER = 1073741822;

    /**
     * Used to bind the player service, send broadcasts and read the activities the app starts.
     */
    private Application app;
    private StubServer server;
    /**
     * The eject test replaces this with a newly built screen, so the helpers always act on the
     * latest screen.
     */
    private SpeechSearchActivity screen;

    @Before
    public void openVoiceSearchScreen() {
        app = Host.setUp();
        server = Host.server();
        // The splash screen is built only so that it launches the voice screen; its intent is
        // reused below, so the screen gets whatever extras the app itself passes.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStarted(SpeechSearchActivity.class);
        screen = Robolectric.buildActivity(SpeechSearchActivity.class, next).setup().get();
    }

    @Test
    public void songSearchFinishedWithTheButtonOpensTheRecognisedSong() {
        SpeechSearchDialog speech = startRecording(SONG);
        Host.run(800);
        speech.findViewById(R.id.speechSearchFinishBtn).performClick();
        // Finishing swaps the speech dialog for a waiting dialog, which stays open until the
        // server replies and is expected to close within 5 s.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        String url = resultUrl();
        // stype=foli goes with a song search, while the singer test expects foli10.
        assertTrue(url, url.contains("stype=foli&"));
        // The decoded keyword must be one of the catalogue's song titles, which shows the search
        // used the recognised text from the server reply.
        assertTrue(url, titles("song").contains(keyword(url)));
        assertTrue(uploads().get(0).contains("/SpeechServer/?type=song&"));
        assertTrue(Host.waitFor(() -> !waiting.isShowing(), 5000));
    }

    @Test
    public void singerSearchEndsAtItsTimeLimit() {
        SpeechSearchDialog speech = startRecording(SINGER);
        // The dialog must still be open after 4.5 s, because per the trailing note a singer
        // recording lasts 6 s.
        assertFalse(Host.waitFor(() -> !speech.isShowing(), 4500)); // 6 s for a singer
        TextView countdown = speech.findViewById(R.id.timerId);
        // The countdown label must show a digit from 1 to 4 at this point.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("剩余[1-4]秒"));
        assertTrue(Host.waitFor(() -> !speech.isShowing(), 5000));
        String url = resultUrl();
        assertTrue(url, url.contains("stype=foli10&"));
        assertTrue(url, titles("singer").contains(keyword(url)));
        assertTrue(uploads().get(0).contains("/SpeechServer/?type=singer&"));
    }

    @Test
    public void hummingSearchStartedAndEndedWithTheCentreKey() {
        // The centre key reaches the gallery only when it has focus, and requestFocus returning
        // true shows that it accepted focus.
        assertTrue(screen.findViewById(R.id.mygallery).requestFocus()); // the D-pad moved onto the modules
        // The gallery starts on the humming module, so this first centre press opens the humming
        // recording dialog without any tap.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        SpeechSearchDialog speech = (SpeechSearchDialog) ShadowDialog.getLatestDialog();
        assertTrue(speech.isShowing());
        Host.run(600);
        // A second centre press while the dialog is open ends the recording.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        String url = resultUrl();
        assertTrue(url, titles("song").contains(keyword(url)));
        // Humming audio goes to hummingserver, while song and singer uploads go to SpeechServer
        // with a type parameter.
        assertTrue(uploads().get(0).contains("/hummingserver/?"));
    }

    @Test
    public void typedWordsAreSearchedAndAnEmptyInputIsRefused() {
        View start = screen.findViewById(R.id.text_search_start);
        EditText input = screen.findViewById(R.id.text_search_input);
        // Spaces alone count as empty, so the input is trimmed before the emptiness check.
        input.setText("   ");
        start.performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText(" 风筝漫步 ");
        start.performClick();
        assertEquals("风筝漫步", keyword(resultUrl()));
    }

    @Test
    public void tappingAHotWordTagSearchesIt() {
        RandomLayout tags = screen.findViewById(R.id.random_layout);
        View window = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the whole window is drawn into it.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // the display draws frames: RandomLayout places its tags while drawing
        assertTrue(Host.waitFor(() -> {
            // Draws again on each poll until the first tag exists and is shown; waitFor keeps
            // trying for up to 5 s.
            window.draw(frame);
            return tags.getChildCount() > 0 && tags.getChildAt(0).isShown();
        }, 5000));
        TextView tag = (TextView) tags.getChildAt(0);
        // Tags come from the song catalogue, and tapping one searches exactly its text.
        assertTrue(titles("song").contains(tag.getText().toString()));
        tag.performClick();
        assertEquals(tag.getText().toString(), keyword(resultUrl()));
    }

    @Test
    public void musicPausesWhileRecordingAndResumesWhenRecordingIsCancelled() {
        // A one-element array lets the anonymous connection hand the service back to the test.
        PlayerService[] player = new PlayerService[1];
        app.bindService(new Intent(app, PlayerService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                player[0] = ((PlayerServiceBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding completes asynchronously, so the test polls until onServiceConnected has run.
        assertTrue(Host.waitFor(() -> player[0] != null, 2000));
        String song = "/sdcard/music/a.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here the duration is 60000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player[0].addSong(new LocalSong(song), true);
        assertTrue(Host.waitFor(() -> player[0].getPlayState() == PlayState.PLAYING, 3000));

        SpeechSearchDialog speech = startRecording(SONG);
        // Opening the recording dialog pauses playback.
        assertEquals(PlayState.PAUSED, player[0].getPlayState());
        speech.findViewById(R.id.speechSearchCancelBtn).performClick();
        // Idling the main looper lets the cancel reach the player before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speech.isShowing());
        assertEquals(PlayState.PLAYING, player[0].getPlayState());
        Host.run(300);
        // After a further 300 ms there is still no POST, so a cancelled recording uploads nothing.
        assertTrue(uploads().isEmpty());
    }

    @Test
    public void storageNotMountedOrSharedIsReported() {
        // Each storage state gets its own message: unmounted gives the invalid-storage text and
        // shared gives the storage-shared text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tapModule(SONG);
        assertAlert(R.string.error_invalid_storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        tapModule(SONG);
        assertAlert(R.string.error_storage_shared);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted again before checking that a recording can still start.
        assertReadyAgain();
    }

    @Test
    public void anEmptyReplyMeansNoResult() {
        // A status of 200 from the server is expected to give the no-result alert.
        server.fail("SpeechServer", 200);
        finishRecording(SONG);
        assertAlert(R.string.error_voicesearch_no_result);
        assertReadyAgain();
    }

    @Test
    public void serverErrorsAreReported() {
        // Each pair is a server status and the alert message it must produce: 500 gives network
        // exception, 404 gives no resource and 408 gives network timeout.
        int[][] cases = { { 500, R.string.error_network_exception }, { 404, R.string.error_no_resource },
                { 408, R.string.error_network_timeout } };
        // All three recordings run on one screen, so each failure must leave the screen able to
        // start the next.
        for (int[] c : cases) {
            server.fail("SpeechServer", c[0]);
            Dialog waiting = finishRecording(SONG);
            assertAlert(c[1]);
            // The waiting dialog must already be closed when the alert shows.
            assertFalse(waiting.isShowing());
        }
        assertReadyAgain();
    }

    @Test
    public void theWaitingDialogTimesOutOrIsCancelled() {
        // The reply is held back, so the waiting dialog is still open when the main looper's clock
        // is moved 61 s ahead.
        server.delay("SpeechServer", 2000);
        finishRecording(SONG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertAlert(R.string.tip_dialog_network_timeout);

        Dialog waiting = finishRecording(SONG);
        ((android.app.AlertDialog) waiting).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isShowing());
        assertReadyAgain();
    }

    // ------------------------------------------------------------------ helpers

    /** A finger taps the gallery item at this position. */
    private void tapModule(int position) {
        MyGallery gallery = screen.findViewById(R.id.mygallery);
        // Child views exist only for visible items, so the child index is the position minus the
        // first visible position; for example, tapping SONG while it is first visible gives child
        // 0.
        View item = gallery.getChildAt(position - gallery.firstPosition);
        // Touches at the item's centre, in the gallery's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a tap rather than a fling.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click work that the tap posted, so the caller can inspect the dialog it
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int key) {
        // A full press is a down then an up sent through the activity; the idle afterwards runs
        // any work they posted.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SpeechSearchDialog startRecording(int position) {
        tapModule(position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The type check comes before the cast, so a wrong dialog fails the assertion instead of
        // throwing ClassCastException.
        assertTrue(dialog instanceof SpeechSearchDialog && dialog.isShowing());
        return (SpeechSearchDialog) dialog;
    }

    /** Records a little, presses finish and returns the waiting dialog. */
    private Dialog finishRecording(int position) {
        SpeechSearchDialog speech = startRecording(position);
        Host.run(300);
        speech.findViewById(R.id.speechSearchFinishBtn).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one and not the speech dialog.
        assertTrue(waiting != speech && waiting.isShowing());
        return waiting;
    }

    private void assertAlert(int message) {
        // Polls for up to 8 s until the latest alert is showing and its message equals the given
        // string resource.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && screen.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()),
                8000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Without dismissing and resetting, the next assertAlert could match this old alert,
        // because getLatestAlertDialog would still return it.
        ShadowAlertDialog.reset();
    }

    /** A new search can start: a tap opens the speech dialog again. */
    private void assertReadyAgain() {
        SpeechSearchDialog speech = startRecording(SONG);
        // Cancelling closes the dialog again, so no recording is left running after the check.
        speech.findViewById(R.id.speechSearchCancelBtn).performClick();
    }

    private Intent waitForStarted(Class<?> activity) {
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other
            // activities are dropped while polling. Once a match is found it is kept, and later
            // polls return true. The wait lasts up to 10 s.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && activity.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        }, 10000));
        return next[0];
    }

    private String resultUrl() {
        Intent opened = waitForStarted(com.iflytek.somusic.app.lovemusic.SearchResultActivity.class);
        String url = opened.getStringExtra("result_url");
        assertNotNull(url);
        return url;
    }

    private static String keyword(String url) {
        try {
            // Adding 9 skips the text "keywords=". For example, "...keywords=a%20b&stype=foli&"
            // gives "a%20b", which decodes to "a b". The keyword must be followed by '&', or the
            // second substring throws.
            String q = url.substring(url.indexOf("keywords=") + 9);
            return URLDecoder.decode(q.substring(0, q.indexOf('&')), "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this exception is turned into an assertion failure
            // rather than declared.
            throw new AssertionError(e);
        }
    }

    private List<String> titles(String kind) {
        List<String> names = new ArrayList<String>();
        for (String[] r : server.catalogue().all(kind)) {
            // Field 2 of each catalogue row is the title compared with keywords and tags.
            names.add(r[2]);
        }
        return names;
    }

    private List<String> uploads() {
        List<String> posts = new ArrayList<String>();
        for (String r : server.requests()) {
            // Each logged request starts with its method, so only uploads are kept.
            if (r.startsWith("POST ")) {
                posts.add(r);
            }
        }
        return posts;
    }

    @Test
    public void theFinishButtonConfirmsWithoutAlsoCancelling() {
        SpeechSearchDialog speech = startRecording(SONG);
        // Counts onCancel calls, while both callbacks still forward to the screen so the normal
        // flow continues.
        int[] cancels = new int[1];
        speech.setListener(new SpeechSearchListener() {
            public void onConfirm() {
                screen.onConfirm();
            }

            public void onCancel() {
                cancels[0]++;
                screen.onCancel();
            }
        });
        Host.run(300);
        speech.findViewById(R.id.speechSearchFinishBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speech.isShowing());
        // Pressing finish must call onConfirm only; a cancel here would count as 1.
        assertEquals(0, cancels[0]);
        assertTrue(titles("song").contains(keyword(resultUrl())));
    }

    @Test
    public void aFinishedRecordingLeavesNoTimerThreadRunning() {
        // Counting first makes the check relative, so Timer threads started by other code do not
        // fail it.
        long before = timerThreads();
        finishRecording(SONG);
        resultUrl();
        // java.util.Timer names its non-daemon threads "Timer-" plus a number by default; the
        // count must drop back within 3 s.
        assertTrue(Host.waitFor(() -> timerThreads() <= before, 3000));
    }

    @Test
    public void ejectOrClosingTheScreenWhileRecordingClosesTheRecordingDialog() {
        SpeechSearchDialog speech = startRecording(SONG);
        // Ejecting external storage while recording must close the dialog and show the
        // invalid-storage alert.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speech.isShowing());
        assertAlert(R.string.error_invalid_storage);

        // A second screen is built from the first screen's intent, and screen is reassigned so
        // that startRecording taps this one.
        ActivityController<SpeechSearchActivity> voice = Robolectric.buildActivity(SpeechSearchActivity.class, screen.getIntent()).setup();
        screen = voice.get();
        speech = startRecording(SONG);
        // Destroying the activity must also close the recording dialog it owns.
        voice.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speech.isShowing());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && !t.isDaemon() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void anUploadWhoseConnectionFailedToOpenEndsWithThatError() throws Exception {
        List<Integer> errors = new ArrayList<Integer>();
        UploadThread upload = new UploadThread();
        upload.setCallback(new unnamed.UploadCallback() {
            public void onDownloadError(int errorCode) {
                errors.add(errorCode);
            }

            public void onDownloaded(InputStream is) {
            }
        });
        // The setting lacks a scheme, so opening the connection fails before any upload.
        upload.openConnection("SpeechServer/?type=song", "audio/amr"); // a host setting without its scheme
        upload.setFilePath(File.createTempFile("record", ".temp").getPath());
        // run() is called directly on the test thread, so the callback has run before the
        // assertion.
        upload.run();
        // Exactly one error is reported, with code 0.
        assertEquals("[0]", errors.toString());
    }
}
