/*
 * Lazily created singleton that holds app-wide state: cached results, the playlist, the save path,
 * the carrier, JVM proxy settings and the server host and virtual path behind request URLs.
 * attachContext, usually reached through onMainCreated, reads the carrier and network, sets or
 * clears the proxy and, while configPending is set, loads the stored host and path and requests
 * the server config. Replies come through onSuccess and onError. A config reply may switch servers
 * and ask again a limited number of times before the pair is saved, the refresh timer starts and
 * the ready listener fires. Preferences are read and written only while a context is attached.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.iflytek.somusic.app.R;

import java.io.File;
import java.util.Properties;
import java.util.Timer;

public class SoMusicApp implements RequestListener {
    public static String extraValue;

    public static String uniqueId; // 设备标识, 加密后作为sid
    public static String clientKey; // sid的密钥前缀

    // 默认Host/Path
    public static String defaultHost = "";
    /**
     * These and defaultHost are the per-carrier fallbacks that getHost and getVirtualPath use when
     * no "Host" or "VirtualPath" preference is stored.
     */
    public static String mobileHost = "";
    public static String unicomHost = "";
    public static String defaultVirtualPath = "";
    public static String mobileVirtualPath = "";
    public static String unicomVirtualPath = "";

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static SoMusicApp instance = null;

    public static String extraText = "";
    public static String extraLabel = "";

    private Context context = null;

    private String savePath = "/sdcard/music"; // 音乐文件的保存路径

    private String currentTab = "tab1";

    private SearchResult searchResult = null;
    private AdviceResult adviceResult = null;
    private RecommendResult recommendResult = null;

    private ItemList playlist = null; // 播放列表

    private ServerConfig configResult = null; // 存放服务器返回的配置

    private boolean mainCreated = false; // 主界面是否已创建

    /**
     * Server pair in current use; lastHost and lastVirtualPath keep the pair used before the
     * latest switch, which onError falls back to.
     */
    private String host;

    private String virtualPath;

    private String lastHost;

    private String lastVirtualPath;

    private HostUrlBuilder hostConfig; // 根据config中返回的地址和路径生成请求Url的类

    private TrackOrigin carrier = TrackOrigin.PT; // 运营商类型的全局缓存

    private int configErrorRetries; // 获取config出错时剩余的重试次数

    private NetworkType networkType = null;

    private boolean allowMobileData = false;

    private String proxyAuth; // 代理用户名密码的Base64编码, 缓存下来节省每次计算

    private Timer refreshTimer; // 定时任务的Timer

    private boolean timerEnabled = false; // 定时器开启flag

    private boolean configPending = true; // 是否需要获取服务器参数

    private int configRetries; // 服务器地址变化后重新获取config的剩余次数

    /**
     * Private, so getInstance is the only way to get the app object; configPending starts true so
     * the first attachContext requests config.
     */
    private SoMusicApp() {
        configPending = true;
        Logger.log("App create");
        Log.i("somusic", "app create");
        init();
    }

    private void init() {

    }

    /**
     * Wraps a title in Chinese book-title marks, e.g. "Song" gives "《Song》".
     */
    static public String wrapTitleMarks(final String songTitle) {
        return "《" + songTitle + "》";
    }

    public static SoMusicApp getInstance() {
        if (instance == null) {
            instance = new SoMusicApp();
            Logger.log("------Create App-----");
        }
        return instance;
    }

    // 启动拉取任务
    final void startFetch() {
        fetchUpdate();
    }

    private void fetchUpdate() {
        // The reply comes back to this object through onSuccess or onError.
        ItemRequest req = new ItemRequest();
        req.setListener(this);
        req.sendItemRequest();
    }

    // 请求成功的回调
    @Override
    public void onSuccess(Object result, int requestCode) {
        // Request code 5 carries the server config and 9 the playlist; other codes are ignored.
        switch (requestCode) {
        case 5:
            onConfigResult((ServerConfig) result);
            break;

        case 9:
            onPlaylistLoaded((ItemList) result);
            break;
        }
    }

    private void onConfigResult(ServerConfig result) {
        Log.i("somusic", "config has result");
        configResult = result;

        String newHost = result.getDomainName();
        String newVirtualPath = result.getRootName();
        // Without a context nothing can be saved, so config ends here without touching hostConfig,
        // the preferences or the timer.
        if (context == null) {
            // 没有上下文时直接结束获取config
            configPending = false;
            notifyReady();
            return;
        }

        // 域名和根路径有变化, 重新请求一次config
        if (((newHost != null && !newHost.equalsIgnoreCase("") && !newHost.equalsIgnoreCase(host))
                || (newVirtualPath != null && !newVirtualPath.equalsIgnoreCase("") && !newVirtualPath
                        .equalsIgnoreCase(virtualPath)))
                && configRetries > 0) {
            // A switch happens only when the reply names a non-empty host or path that differs,
            // ignoring case, from the current one, and configRetries is still above 0. With
            // configRetries starting at 2 and stored host a, replies b, then c, then d switch to
            // b, then to c, and the third reply settles on c.
            lastHost = host;
            lastVirtualPath = virtualPath;
            // An empty or missing half of the reply keeps the one in use.
            if (newHost != null && !newHost.equalsIgnoreCase("")) {
                host = newHost;
            }
            if (newVirtualPath != null && !newVirtualPath.equalsIgnoreCase("")) {
                virtualPath = newVirtualPath;
            }
            hostConfig.setServer(host, virtualPath);
            // Each server-driven switch uses up one of configRetries, and configErrorRetries gives the
            // new pair one more try on error.
            --configRetries;
            configErrorRetries = 1;
            requestConfig();
        } else {
            // When the reply matches the current pair, or no retries are left, the current pair is
            // kept, saved and used.
            hostConfig.setServer(host, virtualPath);
            // 保存至Preference
            saveHostPath(host, virtualPath);

            // 记录状态: 可以立即启动拉取任务
            configPending = false;
            // startTimer does nothing unless timerEnabled is set; attachContext sets it and
            // loadConfig clears it.
            startTimer();
            notifyReady();
        }
    }

    private void startTimer() {
        if (timerEnabled) {
            // Cancelling the old timer first keeps a single refresh timer running.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            // true makes the timer thread a daemon, so it does not keep the process alive; delay 0
            // runs the first task at once.
            refreshTimer = new Timer(true);
            // 每60分钟执行一次定时任务
            refreshTimer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0, 60 * 60 * 1000);
        }
    }

    private void onPlaylistLoaded(ItemList result) {
        if (result.getItems().size() > 0) {// 列表大于0才保存为最新列表
            playlist = result;
            notifyPlaylist();
        }
    }

    /**
     * Each listener slot holds one listener: setting a new one replaces the old, and an empty slot
     * makes the notice a no-op.
     */
    private void notifyReady() {
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    private void notifyPlaylist() {
        if (playlistListener != null) {
            playlistListener.onStateChanged();
        }
    }

    private StateListener playlistListener = null; // 播放列表监听器

    public void setPlaylistListener(StateListener listener) {
        playlistListener = listener;
    }

    private ReadyListener readyListener = null;

    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    /**
     * Written only while a context is attached. commit() writes synchronously before returning.
     */
    public void saveHostPath(String newHost, String newPath) {
        if (context == null) {
            return;
        }
        // Uses the same file and keys that getPref reads, so a saved pair overrides the carrier
        // defaults in getHost and getVirtualPath.
        Editor editor = context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE).edit();
        editor.putString("Host", newHost).putString("VirtualPath", newPath).commit();
    }

    // 请求出错的回调
    @Override
    public void onError(int requestCode, int errorCode) {
        // Only errorCode 5 is handled. With configErrorRetries set to 1, each host and path pair gets two
        // attempts before the fallback.
        if (errorCode == 5) {
            if (configErrorRetries > 0) {
                --configErrorRetries;
                requestConfig();
            } else {
                // With retries used up, config falls back to the pair in use before the last
                // switch; e.g. after a switch from a to b, two failures on b restore and save a.
                // If no switch happened, the last pair equals the starting pair.
                hostConfig.setServer(lastHost, lastVirtualPath);
                // 保存至Preference
                saveHostPath(lastHost, lastVirtualPath);
                configPending = false;
                startTimer();
                notifyReady();
            }
        }

    }

    public void setSearchResult(final SearchResult result) {
        searchResult = result;
    }

    public void setAdviceResult(final AdviceResult result) {
        adviceResult = result;
    }

    public void setRecommendResult(final RecommendResult result) {
        recommendResult = result;
    }

    public void setPlaylist(final ItemList list) {
        this.playlist = list;
    }

    /**
     * Marks the main screen as created and attaches its context, which may start a config request.
     */
    public void onMainCreated(final Context context) {
        Log.i("somusic", "main is created");
        mainCreated = true;
        // 主界面打开后更新Application的上下文
        this.attachContext(context);

    }

    public void attachContext(final Context context) {
        this.context = context;
        // Screens outside lovemusic.BaseActivity (the tab UI) set no sid identity of their own.
        if (uniqueId == null) {
            // Filled once per process; later contexts keep the first identity and key.
            uniqueId = DeviceIdentity.getInstance(context).getUniqueId();
            clientKey = context.getString(R.string.clientkey);
        }

        // The carrier found here is overwritten a few lines below, so getHost and getVirtualPath
        // always take their default branch.
        SimOperatorInfo simInfo = new SimOperatorInfo(this.context);
        if (simInfo.getCarrierType() == CarrierType.China_Mobile) {
            carrier = TrackOrigin.YD;
        } else if (simInfo.getCarrierType() == CarrierType.China_Unicom) {
            carrier = TrackOrigin.LT;
        } else {
            carrier = TrackOrigin.PT;
        }
        // 强制使用普通版本
        carrier = TrackOrigin.PT;
        NetworkStateReader networkStateReader = new NetworkStateReader(this.context);
        int networkState = networkStateReader.getNetworkState();
        // Network state 1 clears the proxy directly; otherwise the network type from ProxyReader
        // decides through setNetworkType.
        if (networkState == 1) {
            // wifi下清除代理配置
            clearProxy();
        } else {
            setNetworkType(new ProxyReader(this.context).getNetworkType()); // 设置网络类型
        }

        // Starting a config round resets both retry counters, copies the host and path into the
        // last pair as the fallback, and enables the refresh timer for when config settles.
        if (configPending && this.context != null) {// 需要获取config, 在此生成一次UrlBuilder
            host = getHost();
            if (host != null) {
                host = getHost().trim();
            }
            virtualPath = getVirtualPath();
            if (virtualPath != null) {
                virtualPath = getVirtualPath().trim();
            }
            lastHost = host;
            lastVirtualPath = virtualPath;
            configRetries = 2;
            configErrorRetries = 1;
            hostConfig = new HostUrlBuilder(host, virtualPath);
            timerEnabled = true;
            requestConfig();
        } else if (this.context != null) {
            // 不需要获取config, 直接初始化UrlBuilder
            String newHost = getHost();
            if (newHost != null) {
                newHost = getHost().trim();
            }
            String newVirtualPath = getVirtualPath();
            if (newVirtualPath != null) {
                newVirtualPath = getVirtualPath().trim();
            }
            // With config already settled, only the URL builder is rebuilt from the stored pair,
            // and no request is sent.
            hostConfig = new HostUrlBuilder(newHost, newVirtualPath);
        }
    }

    public void setCurrentTab(final String currentTab) {
        this.currentTab = currentTab;
    }

    public ServerConfig peekConfigResult() {
        return configResult;
    }

    public void detachContext() {
        // Once the context is cleared, getPref returns defaults and the save methods store nothing
        // until another context is attached.
        this.context = null;
        Log.i("somusic", "main is destroyed");
        mainCreated = false;
    }

    public boolean isMainCreated() {
        Log.i("somusic", "get main is created ? : " + mainCreated);
        return mainCreated;
    }

    // 是否仍在等待获取config
    public boolean isConfigPending() {
        return configPending;
    }

    /**
     * Starts a config round only when no config has arrived yet, with the timer disabled, so a
     * round started here starts no refresh timer. The return value is read after requestConfig
     * returns, so it stays null unless the reply was delivered by then.
     */
    public ServerConfig loadConfig() {
        if (configResult == null) {
            configPending = true;
            host = getHost();
            if (host != null) {
                host = getHost().trim();
            }
            virtualPath = getVirtualPath();
            if (virtualPath != null) {
                virtualPath = getVirtualPath().trim();
            }
            lastHost = host;
            lastVirtualPath = virtualPath;
            configRetries = 2;
            configErrorRetries = 1;
            timerEnabled = false;
            requestConfig();
        }
        return configResult;
    }

    private void requestConfig() {
        Log.i("somusic", "start config");
        ConfigRequest req = new ConfigRequest();
        // Each round uses a new request object with this app as its listener.
        req.setListener(this);
        req.requestConfig("", "Android");
    }

    public ItemList getPlaylist() {
        return playlist;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setSavePath(final String path) {
        // The field changes even without a context, but then nothing is stored, and a later
        // getSavePath with a context prefers any stored value.
        this.savePath = path;
        if (context != null) {
            context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE).edit()
                    .putString("SavePath", this.savePath).commit();
        }
    }

    // 返回音乐文件的保存路径, 不存在时创建
    public String getSavePath() {
        if (context != null) {
            // A stored SavePath wins over the field; the field serves as the default when nothing
            // is stored.
            savePath = getPref("SavePath", savePath);
        }

        // 当前保存路径不存在时创建
        File saveFolder = new File(savePath);
        // mkdirs also creates any missing parent folders.
        if (!saveFolder.exists()) {
            saveFolder.mkdirs();
        }

        return savePath;
    }

    /**
     * Returns defaultValue when no context is attached or the key is not stored.
     */
    private String getPref(final String key, final String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public AdviceResult getAdviceResult() {
        return adviceResult;
    }

    public RecommendResult getRecommendResult() {
        return recommendResult;
    }

    public HostUrlBuilder getHostConfig() {
        // Built lazily from the stored pair if no config round has created it yet.
        if (hostConfig == null) {
            String newHost = getHost();
            if (newHost != null) {
                newHost = getHost().trim();
            }
            String newVirtualPath = getVirtualPath();
            if (newVirtualPath != null) {
                newVirtualPath = getVirtualPath().trim();
            }
            hostConfig = new HostUrlBuilder(newHost, newVirtualPath);
        }
        return hostConfig;
    }

    public String getHost() {
        // Example: with carrier PT and no stored "Host", defaultHost is returned.
        switch (getInstance().getCarrier()) {
        case YD:
            return getPref("Host", mobileHost);
        case LT:
            return getPref("Host", unicomHost);
        default:
            return getPref("Host", defaultHost);
        }
    }

    public String getVirtualPath() {
        switch (getInstance().getCarrier()) {
        case YD:
            return getPref("VirtualPath", mobileVirtualPath);
        case LT:
            return getPref("VirtualPath", unicomVirtualPath);
        default:
            return getPref("VirtualPath", defaultVirtualPath);
        }
    }

    public TrackOrigin getCarrier() {
        return carrier;
    }

    public void setNetworkType(NetworkType newType) {
        if (networkType != newType) {
            networkType = newType;
        }
        // WIFI and UNKNOWN drop the proxy; any other type, including null, reads one from
        // ProxyReader.
        if (networkType == NetworkType.WIFI || networkType == NetworkType.UNKNOWN) {
            clearProxy();
        } else {
            applyProxy();
        }
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    private void clearProxy() {
        // These are JVM-wide system properties, so clearing them affects every connection in the
        // process that reads them.
        Properties prop = System.getProperties();
        prop.remove("proxySet");
        prop.remove("http.proxyHost");
        prop.remove("http.proxyPort");
    }

    private void applyProxy() {
        ProxyInfo proxyInfo;
        if (context != null) {
            proxyInfo = new ProxyReader(context).getProxyInfo();
            // Host and port are both needed; if either is missing, any proxy set earlier is
            // cleared.
            if (proxyInfo != null && proxyInfo.getHost() != null && proxyInfo.getPort() != null) {
                Properties prop = System.getProperties();
                prop.put("proxySet", "true");
                prop.setProperty("http.proxyHost", proxyInfo.getHost());
                prop.setProperty("http.proxyPort", proxyInfo.getPort());
            } else {
                clearProxy();
            }
            if (proxyInfo != null && proxyInfo.getUserName() != null && proxyInfo.getPassword() != null) {
                // Caches the Base64 form of "user:password" for getProxyAuth; without both parts
                // the cache is cleared.
                proxyAuth = Base64Encoder.encode((proxyInfo.getUserName() + ":" + proxyInfo.getPassword()).getBytes());
            } else {
                proxyAuth = null;
            }
        } else {
            // Without a context no proxy info can be read, so the proxy and the auth are both
            // cleared.
            clearProxy();
            proxyAuth = null;
        }
    }

    public String getProxyAuth() {
        return proxyAuth;
    }

    public boolean isAllowMobileData() {
        return allowMobileData;
    }

    public void setAllowMobileData(boolean allow) {
        allowMobileData = allow;
    }
}
