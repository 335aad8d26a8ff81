/*
 * Maps a numeric display code to an error string from the app's resources, read through the given
 * Context so that it follows the device locale. Codes 0 to 13 and 15 each have their own string.
 * Code 14 and every other value give null.
 */
package unnamed;

import android.content.Context;

import com.iflytek.somusic.app.R;

public class ErrorMessages {
    public static String getErrorMessage(final Context context, final int displayCode) {
        String errorMessage ;
        // Each case looks the string up again on every call; nothing is cached.
        switch(displayCode) {
            case 0:
                errorMessage = context.getResources().getString(R.string.error_network_exception);
                break;
            case 1:
                errorMessage = context.getResources().getString(R.string.error_no_resource);
                break;
            case 2:
                errorMessage = context.getResources().getString(R.string.error_network_timeout);
                break;
            case 3:
                errorMessage = context.getResources().getString(R.string.error_network_invalid_url);
                break;
            case 4:
                errorMessage = context.getResources().getString(R.string.error_full_storage);
                break;
            case 5:
                errorMessage = context.getResources().getString(R.string.error_invalid_storage);
                break;
            case 6:
                errorMessage = context.getResources().getString(R.string.error_temple_file_delete);
                break;
            case 7:
                errorMessage = context.getResources().getString(R.string.error_write_failed);
                break;
            case 8:
                errorMessage = context.getResources().getString(R.string.error_play_no_file);
                break;
            case 9:
                errorMessage = context.getResources().getString(R.string.error_play_media_died);
                break;
            case 10:
                errorMessage = context.getResources().getString(R.string.error_play_illegal_format);
                break;
            case 11:
                errorMessage = context.getResources().getString(R.string.error_play_illegal_state);
                break;
            case 12:
                errorMessage = context.getResources().getString(R.string.error_record_exception);
                break;
            case 13:
                errorMessage = context.getResources().getString(R.string.error_storage_shared);
                break;
            // There is no case 14, so code 14 falls through to default along with all unknown
            // codes.
            case 15:
                errorMessage = context.getResources().getString(R.string.error_voicesearch_no_result);
                break;
            default:
                // Callers get null for an unknown code and must check for it before showing the
                // text.
                errorMessage = null;
                break;
        }

        return errorMessage;
    }
}
