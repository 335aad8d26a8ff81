/*
 * Hands the player service to the speech search activity when binding connects, and sets it back
 * to null on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.SpeechSearchActivity;

public class PlayerServiceConnection implements ServiceConnection {
    final SpeechSearchActivity activity;

    public PlayerServiceConnection(SpeechSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to PlayerServiceBinder, so any other binder type throws
        // ClassCastException here.
        SpeechSearchActivity.setPlayerService(activity,((PlayerServiceBinder) service).getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SpeechSearchActivity.setPlayerService(activity,null);
    }
}
