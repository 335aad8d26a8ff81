package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.somusic.app.lovemusic.SearchResultActivity;

/**
 * WebViewClient for the result page that hands every URL navigation to the activity and steps back
 * through history when a page fails to load.
 */
public class SearchWebViewClient extends WebViewClient {
    final SearchResultActivity activity;

    public SearchWebViewClient(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error the view returns to the previous page if it has one; only with no
        // history does the default error handling run.
        if (view.canGoBack()) {
            view.goBack();
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The activity loads or plays the URL itself, so the WebView must not load it again.
        SearchResultActivity.dispatchUrl(activity,view,url);
        return true;
    }
}
