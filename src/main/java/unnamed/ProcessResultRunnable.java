/*
 * Ends a speech search attempt with an error: it closes the search dialog, tears down recording or
 * recognition depending on the result code, shows the text for the error code in an alert, and
 * sets the state back to READY.
 */
package unnamed;

import com.iflytek.somusic.app.SpeechSearchActivity;

public class ProcessResultRunnable implements Runnable {
    final SpeechSearchActivity activity;
    final int resultCode;
    final int errorCode;

    public ProcessResultRunnable(SpeechSearchActivity activity, int resultCode, int errorCode) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        SpeechSearchActivity.closeSearchDialog(activity);
        // For result code -1, the progress and record timers are cancelled if they exist, then
        // recording-stopped handling and the playback pause run, and the recognizer is not
        // cancelled.
        if (this.resultCode == -1) {
            if (SpeechSearchActivity.getProgressTimer(activity) != null) {
                SpeechSearchActivity.getProgressTimer(activity).cancel();
            }
            if (SpeechSearchActivity.getRecordTimer(activity) != null) {
                SpeechSearchActivity.getRecordTimer(activity).cancel();
            }
            SpeechSearchActivity.onRecordingStoppedOf(activity);
            SpeechSearchActivity.pausePlaybackOf(activity);
        }else if (!(resultCode == 3)) {
            SpeechSearchActivity.getRecognizer(activity).cancel();
        }
        String errorMessage = ErrorMessages.getErrorMessage(activity, this.errorCode);
        SpeechSearchActivity.setResultDialog(activity,new SimpleAlertDialog(activity, SpeechSearchActivity.getSearchTitle(activity), errorMessage));
        SpeechSearchActivity.getResultDialog(activity).show();
        // The state is reset last, after the alert is shown, whatever the result code.
        SpeechSearchActivity.setState(activity,RecognitionState.READY);
    }
}
