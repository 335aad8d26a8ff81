/*
 * Handles a speech search network timeout: sets the state back to READY, stops the recognizer's
 * recording, then stores an alert with the timeout tip and shows it.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SpeechSearchActivity;

public class ShowNetworkTimeoutRunnable implements Runnable {
    final SpeechSearchActivity activity;

    public ShowNetworkTimeoutRunnable(SpeechSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeechSearchActivity.setState(activity,RecognitionState.READY);
        SpeechSearchActivity.getRecognizer(activity).stopRecording();
        // The dialog is stored in the activity first, so getResultDialog returns this same alert.
        SpeechSearchActivity.setResultDialog(activity,new SimpleAlertDialog(activity, SpeechSearchActivity.getSearchTitle(activity), activity.getString(R.string.tip_dialog_network_timeout)));
        SpeechSearchActivity.getResultDialog(activity).show();
    }
}
