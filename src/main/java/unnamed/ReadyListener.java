package unnamed;

/**
 * Told once the server config has been handled (SoMusicApp.notifyReady).
 */
public interface ReadyListener {
    void onReady();
}
