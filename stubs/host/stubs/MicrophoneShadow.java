package stubs;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device microphone. Robolectric's MediaRecorder writes no file; this shadow,
 * registered for every run in src/test/resources/robolectric.properties, writes the time recorded
 * to the output file as AMR-NB: the "#!AMR\n" header, then one 32-byte 12.2 kbit/s frame for every
 * 20 ms between start() and stop()/reset()/release(), kept under the maximum file size. No sound
 * is captured: the frames carry made-up audio bits.
 */
@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    private static final int FRAME_SIZE = 32;
    private long startNanos = -1;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startNanos = System.nanoTime();
    }

    @Implementation
    @Override
    protected void stop() {
        writeRecording();
        super.stop();
    }

    @Implementation
    @Override
    protected void reset() {
        writeRecording();
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        writeRecording();
        super.release();
    }

    private void writeRecording() {
        if (startNanos < 0 || getOutputPath() == null) {
            return;
        }
        long frames = (System.nanoTime() - startNanos) / 20000000L;
        startNanos = -1;
        if (getMaxFileSize() > 0) {
            frames = Math.min(frames, (getMaxFileSize() - 6) / FRAME_SIZE);
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frame = new byte[FRAME_SIZE];
            for (long i = 0; i < frames; i++) {
                frame[0] = 0x3C; // frame type 7 (12.2 kbit/s), quality bit set
                for (int j = 1; j < FRAME_SIZE; j++) {
                    frame[j] = (byte) ((i * 131 + j * 29) ^ (i >> 3));
                }
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recording to " + getOutputPath(), e);
        }
    }
}
