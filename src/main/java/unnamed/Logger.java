package unnamed;

import android.util.Log;

/**
 * Debug log of the app's requests and screens.
 */
public class Logger {
    public static void log(String message) {
        Log.d("somusic", message);
    }
}
