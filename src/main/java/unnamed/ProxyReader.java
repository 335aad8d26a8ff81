package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Reads the active network's type and the preferred APN's proxy.
 */
public class ProxyReader {
    private static final Uri PREFER_APN = Uri.parse("content://telephony/carriers/preferapn");

    private final Context context;

    public ProxyReader(Context context) {
        this.context = context;
    }

    public NetworkType getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return NetworkType.WIFI;
        case ConnectivityManager.TYPE_MOBILE:
            return NetworkType.MOBILE;
        default:
            return NetworkType.UNKNOWN;
        }
    }

    /**
     * Null when there is no preferred APN or its proxy is empty. Reading the APN table needs a
     * system permission on newer devices; without it the app stays on a direct connection.
     */
    public ProxyInfo getProxyInfo() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PREFER_APN, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String proxy = column(cursor, "proxy");
            if (proxy == null || proxy.trim().length() == 0) {
                return null;
            }
            return new ProxyInfo(proxy.trim(), column(cursor, "port"), column(cursor, "user"),
                    column(cursor, "password"));
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        String value = index == -1 ? null : cursor.getString(index);
        return value == null || value.length() == 0 ? null : value;
    }
}
