/*
 * Calls startFetch on the SoMusicApp it was built with, each time a Timer runs it.
 */
package unnamed;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    final SoMusicApp owner;

    PlaybackTimerTask(SoMusicApp owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        this.owner.startFetch();
    }
}
