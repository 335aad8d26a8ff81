package unnamed;

import android.content.Context;

/**
 * getNetworkState() is 1 while a Wi-Fi network is connected, else 0.
 */
public class NetworkStateReader {
    private final Context context;

    public NetworkStateReader(Context context) {
        this.context = context;
    }

    public int getNetworkState() {
        ProxyHelper.getInstance(context);
        return ProxyHelper.isWifiConnected() ? 1 : 0;
    }
}
