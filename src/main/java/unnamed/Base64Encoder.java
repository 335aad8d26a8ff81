package unnamed;

import android.util.Base64;

/**
 * Standard Base64 on one line, for URL parameters and headers.
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
