package unnamed;

/**
 * States of the player service: READY (nothing open), OPENING (preparing the source), PLAYING and
 * PAUSED.
 */
public enum PlayState {
	READY, OPENING, PLAYING, PAUSED;
}
