package host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host's microphone: a recording that stops has written its file, here a second of sound
 * (Robolectric's recorder writes none). Installed for every test in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class HostMicrophone extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            byte[] second = new byte[8000];
            for (int i = 0; i < second.length; i++) {
                second[i] = (byte) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 100);
            }
            out.write(second);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
