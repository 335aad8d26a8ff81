/*
 * Checks the app's network setup and several core helpers against the stub host. ApnTable answers
 * the preferred-APN query with one settable row, and network() sets the shadow ConnectivityManager
 * to Wi-Fi or mobile. Starting SplashActivity then lets the app set or clear the JVM's
 * http.proxyHost and http.proxyPort and the default Authenticator; tearDown resets all of these.
 * Further tests cover replaying the config reply, URL building with empty parts, config XML
 * parsing, the countdown dialog, and HttpTextFetcher against a hand-written chunked HTTP server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.iflytek.somusic.app.SplashActivity;

import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Host;

/**
 * The carrier proxy: the start and the connectivity receiver read the network state and the
 * preferred APN as a phone supplies them, and route HTTP through the APN's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {
    /** The phone's APN table, serving content://telephony/carriers/preferapn. */
    public static class ApnTable extends ContentProvider {
        /**
         * One row of apn, proxy, port, user and password; null makes every query return an empty
         * cursor. It is static because Robolectric, not the test, creates the provider instance.
         */
        static String[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same columns whatever the URI, projection or selection, so
            // any URI under the authority reads this row.
            MatrixCursor cursor = new MatrixCursor(new String[] { "apn", "proxy", "port", "user", "password" });
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private int port;

    @Before
    public void setUp() {
        app = Host.setUp();
        port = Host.server().port();
        Robolectric.setupContentProvider(ApnTable.class, "telephony");
        // A phone sends loopback requests through the HTTP proxy too; the JDK would bypass it.
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void tearDown() {
        // System properties and the default Authenticator are shared by the whole JVM, so they are
        // reset to keep one test's proxy out of the next.
        for (String key : new String[] { "proxySet", "http.proxyHost", "http.proxyPort", "http.nonProxyHosts" }) {
            System.clearProperty(key);
        }
        Authenticator.setDefault(null);
        ApnTable.row = null;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is connected only when TYPE_WIFI is asked for. Mobile is always reported as
        // connected, and the active network is whichever type was chosen.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
    }

    private void startAndWaitForConfig() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue("config.aspx reached the server", Host.waitFor(
                () -> SoMusicApp.getInstance().peekConfigResult() != null, 10000));
    }

    /** A proxy left from an earlier mobile session points at a closed port. */
    private static void staleProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Nothing listens on loopback port 1, so any request still sent through this proxy would
        // fail.
        System.setProperty("http.proxyPort", "1");
    }

    @Test
    public void wifiClearsTheProxy() {
        // The APN names a proxy, yet on Wi-Fi the app has to ignore it and also clear the stale
        // proxy left behind.
        ApnTable.row = new String[] { "cmwap", "127.0.0.1", "1", "wap", "secret" };
        network(ConnectivityManager.TYPE_WIFI);
        staleProxy();

        startAndWaitForConfig();

        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("http.proxyPort"));
    }

    @Test
    public void mobileApnWithProxyRoutesRequestsThroughItWithAuthorization() {
        // The APN's proxy is the stub server itself, which answers the request forwarded to it.
        ApnTable.row = new String[] { "cmwap", "127.0.0.1", String.valueOf(port), "wap", "secret" };
        network(ConnectivityManager.TYPE_MOBILE);
        // Nothing listens on the app's server address: only the proxy can answer.
        Host.pointAppAt("http://localhost:1/");

        startAndWaitForConfig();

        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals(String.valueOf(port), System.getProperty("http.proxyPort"));
        // The server recorded the Basic credentials the app built from the APN's user and
        // password.
        assertEquals("Basic d2FwOnNlY3JldA==", Host.server().lastHeader("config.aspx", "Proxy-Authorization"));
    }

    @Test
    public void mobileApnWithoutProxyStaysDirect() {
        // An APN with empty proxy fields counts as no proxy, so the stale settings are cleared and
        // no Proxy-Authorization header is sent.
        ApnTable.row = new String[] { "cmnet", "", "", "", "" };
        network(ConnectivityManager.TYPE_MOBILE);
        staleProxy();

        startAndWaitForConfig();

        assertNull(System.getProperty("http.proxyHost"));
        assertNull(Host.server().lastHeader("config.aspx", "Proxy-Authorization"));
    }

    @Test
    public void switchToMobileWapSetsTheProxyThroughTheReceiver() {
        ApnTable.row = new String[] { "cmwap", "127.0.0.1", "80", "wap", "secret" };
        network(ConnectivityManager.TYPE_WIFI);
        startAndWaitForConfig();
        assertNull(System.getProperty("http.proxyHost"));

        network(ConnectivityManager.TYPE_MOBILE);
        // The broadcast reaches the app's connectivity receiver, and Host.run gives it 100 ms to
        // act.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);

        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("80", System.getProperty("http.proxyPort"));
        // The Authenticator installed by the receiver answers for the proxy host and port with the
        // APN's user and password.
        PasswordAuthentication auth = Authenticator.requestPasswordAuthentication("127.0.0.1", null, 80, "http", "", "basic");
        assertEquals("wap", auth.getUserName());
        assertEquals("secret", new String(auth.getPassword()));
    }

    @Test
    public void configReplyWithOnlyANewPathKeepsTheHostAndTakesThePath() {
        network(ConnectivityManager.TYPE_WIFI);
        startAndWaitForConfig();
        // The server's reply again, now with a new virtual path and still no domain.
        ServerConfig reply = SoMusicApp.getInstance().peekConfigResult();
        // Replays the reply with only the root name changed. The new path must be stored under
        // VirtualPath, while the host stays the stub base URL.
        reply.setRootName("other/");
        SoMusicApp.getInstance().onSuccess(reply, 5);
        assertTrue(Host.waitFor(() -> "other/".equals(app.getSharedPreferences("com.iflytek.somusic", 0)
                .getString("VirtualPath", null)), 10000));
        assertTrue(SoMusicApp.getInstance().getHostConfig().listenUrl("1").startsWith(Host.baseUrl() + "other/listen.aspx?"));
    }

    @Test
    public void configFailingAfterTheScreenClosedStillEnds() {
        network(ConnectivityManager.TYPE_WIFI);
        Host.server().fail("config.aspx", 500);
        Host.server().delay("config.aspx", 200);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Detaching right after the start leaves the failing, delayed request with no screen to
        // report to; the pending flag must still clear.
        SoMusicApp.getInstance().detachContext();
        assertTrue(Host.waitFor(() -> !SoMusicApp.getInstance().isConfigPending(), 10000));
    }

    @Test
    public void emptyHostAndPathFallBackToTheDefaultServerForEveryUrl() {
        startAndWaitForConfig();
        // Sets the shared config to the stub host and somusic/, so a builder with empty host and
        // path falls back to them for every page it builds.
        ServerConfig.getInstance().setHostAddress(Host.baseUrl());
        ServerConfig.getInstance().setVirtualAddress("somusic/");
        HostUrlBuilder urls = new HostUrlBuilder("", "");
        String base = Host.baseUrl() + "somusic/";
        assertTrue(urls.listenUrl("1").startsWith(base + "listen.aspx?"));
        assertTrue(urls.categoryUrl("1").startsWith(base + "category.aspx?"));
        assertTrue(urls.textSearchUrl("a").startsWith(base + "textsearch.aspx?"));
    }

    @Test
    public void skinTextInSeveralChunksIsKeptWhole() {
        // Escaped &amp; inside element text can reach the parser as several character chunks, and
        // each field must join them into one string.
        List skins = ConfigParser.parse("<?xml version=\"1.0\" encoding=\"utf-8\"?><skins><skin><skinname>Blue &amp; Green</skinname>"
                + "<skinurl>http://h/s.aspx?a=1&amp;b=2</skinurl><packagename>p.q</packagename></skin></skins>");
        SkinInfo skin = (SkinInfo) skins.get(0);
        assertEquals("Blue & Green", skin.skinName);
        assertEquals("http://h/s.aspx?a=1&b=2", skin.skinUrl);
        assertEquals("p.q", skin.packageName);
    }

    @Test
    public void countdownDialogCanBeShownAgainAfterADismiss() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownProgressDialog dialog = new CountdownProgressDialog(screen, "t", "m");
        // A null listener is accepted. Showing, dismissing and showing again must leave the dialog
        // showing.
        dialog.attachListener(null);
        dialog.show();
        dialog.dismiss();
        dialog.show();
        assertTrue(dialog.isShowing());
	}

    /** Answers one request with the chunked text "first\n", then, once released, rest (null: the connection drops). */
    private static String serveOnce(CountDownLatch release, String rest) throws Exception {
        // Port 0 picks a free port, and the backlog is 1 since only one connection is served.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                c.getInputStream().read(new byte[8192]);
                OutputStream out = c.getOutputStream();
                // The first chunk's size, 6, is the length of "first\n". It is flushed before the
                // wait so the client can read that line.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\nfirst\n\r\n".getBytes("US-ASCII"));
                out.flush();
                release.await();
                if (rest != null) {
                    // Chunk sizes are written in hex, followed by the closing zero-size chunk.
                    out.write((Integer.toHexString(rest.length()) + "\r\n" + rest + "\r\n0\r\n\r\n").getBytes("US-ASCII"));
                }
            } catch (Exception e) {
                // the fetch sees the connection end
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    @Test
    public void textFetchesOnTwoThreadsEachGetTheirWholeText() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        String url = serveOnce(release, "second\nthird\n");
        String[] text = new String[1];
        // The slow fetch runs on its own thread and blocks after it has read the first line.
        Thread slow = new Thread(() -> text[0] = new HttpTextFetcher().fetch(url));
        slow.start();
        // The thread sitting in readLine shows that it holds the first line and is waiting for
        // more.
        assertTrue(Host.waitFor(() -> Arrays.toString(slow.getStackTrace()).contains("readLine"), 5000));

        // A second fetch on the test thread completes while the first is blocked, and neither text
        // may take lines from the other.
        String about = new HttpTextFetcher().fetch(Host.baseUrl() + "queryaboutcontent.aspx");
        release.countDown();
        slow.join(5000);

        assertTrue(about, about.contains("<aboutcontent>"));
        // Lines are joined without their line breaks.
        assertEquals("firstsecondthird", text[0]);
    }

    @Test
    public void aTextFetchCutOffMidwayFails() throws Exception {
        // With the latch already at zero and no rest, the server closes right after the first
        // chunk. The cut-off stream yields an empty string, not the partial "first".
        assertEquals("", new HttpTextFetcher().fetch(serveOnce(new CountDownLatch(0), null)));
    }
}
