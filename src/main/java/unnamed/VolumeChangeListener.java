package unnamed;

/**
 * Told the level a VolumeBar was set to, 0 meaning mute.
 */
public interface VolumeChangeListener {
	void onVolumeChanged(int level);
}
