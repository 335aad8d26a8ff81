/*
 * Fetches the skin query URL's text, parses it with ConfigParser and stores the result in the
 * static BaseActivity.skinList; the fetch runs on the calling thread.
 */
package unnamed;

import com.iflytek.somusic.app.lovemusic.BaseActivity;

public class LoadConfigRunnable implements Runnable {
    final BaseActivity activity;

    public LoadConfigRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.skinList = ConfigParser.parse(new HttpTextFetcher().fetch(UrlBuilder.buildSkinQueryUrl()));
    }
}
