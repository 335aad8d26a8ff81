/*
 * Fetches text from a URL and extracts the value that sits between the apkname key and the verName
 * key using plain string search, not a JSON parser. The constructor also builds a progress dialog
 * for the given context.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.iflytek.somusic.app.R;

public class ApkInfoParser {
    private Context context;
    private ProgressDialog progressDialog;

    public ApkInfoParser(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle("爱乐搜");
        progressDialog.setIcon(R.drawable.logo_head);
        progressDialog.setMessage("请稍后...");
    }

    /**
     * Returns the text between the two markers, or null when either marker is missing; for
     * example, …"apkname":"a.apk","verName"… yields a.apk.
     */
    public String parseApkName(String url) {
        String result = new HttpTextFetcher().fetch(url);
        int startIndex = result.indexOf("\"apkname\":\"");
        int endIndex = result.indexOf("\",\"verName\"");
        String apkName = null;
        if ((startIndex != -1) && (endIndex != -1)) {
            // Moves past the marker itself so that the substring starts at the value's first
            // character.
            startIndex += "\"apkname\":\"".length();
            apkName = result.substring(startIndex, endIndex);
        }
        return apkName;
    }
}
