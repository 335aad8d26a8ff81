/*
 * Drives the result page's progress bar from WebView load progress and keeps it hidden while a
 * back navigation is loading.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.somusic.app.lovemusic.SearchResultActivity;

public class SearchWebChromeClient extends WebChromeClient {
    final SearchResultActivity activity;

    public SearchWebChromeClient(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // During a back navigation the bar stays hidden, and the flag clears only at progress 100,
        // so the next load shows the bar again.
        if (SearchResultActivity.isBackPressed(activity)) {
            SearchResultActivity.getProgressBar(activity).setVisibility(View.GONE);
            if (newProgress == 100) {
                SearchResultActivity.setBackPressed(activity,false);
            }
        } else {
            SearchResultActivity.getProgressBar(activity).setProgress(newProgress);
            // Below 100 a hidden bar is shown; at exactly 100 a visible bar is hidden, so progress
            // 40 shows it and 100 hides it.
            if (newProgress < 100) {
                if (SearchResultActivity.getProgressBar(activity).getVisibility() == View.GONE) {
                    SearchResultActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
                }
            } else if (newProgress == 100 && SearchResultActivity.getProgressBar(activity).getVisibility() == View.VISIBLE) {
                SearchResultActivity.getProgressBar(activity).setVisibility(View.GONE);
            }
        }
    }
}
