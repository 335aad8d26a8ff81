/*
 * Ends the recording phase of a speech search: runs recording-stopped handling, dismisses the
 * speech dialog, may open a countdown waiting dialog, and pauses playback.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SpeechSearchActivity;

public class ShowResultRunnable implements Runnable {
    final SpeechSearchActivity activity;
    final boolean needsStop;

    public ShowResultRunnable(SpeechSearchActivity activity) {
        this.activity = activity;
        // read now: the activity clears its flag right after posting this runnable
        this.needsStop = SpeechSearchActivity.isNeedsStop(activity);
    }

    @Override
    public void run() {
        SpeechSearchActivity.onRecordingStoppedOf(activity);
        SpeechSearchActivity.getSpeechDialog(activity).dismiss();
        // A countdown dialog, with the activity as its listener, is created and shown only when
        // needsStop was true at construction; otherwise no waiting dialog appears.
        if (needsStop) {
            SpeechSearchActivity.setSearchDialog(activity,new CountdownProgressDialog(activity, SpeechSearchActivity.getSearchTitle(activity), activity.getString(R.string.waiting_dialog_text)));
            SpeechSearchActivity.getSearchDialog(activity).attachListener(activity);
            SpeechSearchActivity.getSearchDialog(activity).show();
        }
        SpeechSearchActivity.pausePlaybackOf(activity);
    }
}
