/*
 * States of a speech search; the error and timeout runnables reset it to READY.
 */
package unnamed;

public enum RecognitionState {
    READY,
    STARTED,
    SUBMIT;
}
