/*
 * Records mono microphone audio into an MPEG-4 file, and ties each recording to audio focus.
 * start() asks for focus first, then sets up a fresh MediaRecorder. stop() releases focus and the
 * recorder, then returns the file path. If focus is lost while recording, the stored callback gets
 * the result of stop(), so the recording ends itself. The isRecording flag makes a second start()
 * a no-op until stop() runs.
 */
package audio;

import static android.media.MediaFormat.MIMETYPE_AUDIO_AAC;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AacRecorder implements Recorder {
    @Nullable
    private RecordingCallback callback;
    private final int sampleRate;
    private final int bitRate;
    @NonNull
    private final AudioFocus audioFocus;
    @Nullable
    private MediaRecorder recorder;
    private boolean isRecording = false;
    @Nullable
    private String outputPath;

    public AacRecorder(@NonNull AudioFocus audioFocus, int sampleRate, int bitRate) {
        this.audioFocus = audioFocus;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    /**
     * Scans every codec the device lists for an encoder that accepts the AAC MIME type and
     * advertises the HE or HE_PS profile. It returns true on the first match. For example, an AAC
     * encoder that lists only the LC profile does not count.
     */
    private boolean hasAacEncoder() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MIMETYPE_AUDIO_AAC)) {
                        MediaCodecInfo.CodecProfileLevel[] codecProfileLevels =
                            codecInfo.getCapabilitiesForType(MIMETYPE_AUDIO_AAC).profileLevels;
                        for (MediaCodecInfo.CodecProfileLevel profileLevel : codecProfileLevels) {
                            if (profileLevel.profile ==
                                    MediaCodecInfo.CodecProfileLevel.AACObjectHE ||
                                    profileLevel.profile ==
                                            MediaCodecInfo.CodecProfileLevel.AACObjectHE_PS) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean requestFocus() {
        // The callback field is read before stop() runs as the argument, so the listener is
        // captured before stop() clears the field.
        return audioFocus.requestFocus(() -> {
            if (callback != null) {
                callback.onRecordingFinished(stop());
            }
        });
    }

    @Override
    public void start(@NonNull String outputFileName, @NonNull RecordingCallback cb)
            throws IOException, IllegalStateException, IllegalArgumentException {
        if (isRecording) {
            return;
        }
        // When focus is refused, nothing is set up and no exception is thrown, so the caller gets
        // no recording and no callback.
        if (requestFocus()) {
            isRecording = true;
            outputPath = outputFileName;
            callback = cb;
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // settings, then prepare(), then start().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputFileName);

            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioEncodingBitRate(bitRate);
            // Uses HE-AAC only when an encoder with an HE profile exists, and falls back to plain
            // AAC otherwise.
            if (hasAacEncoder()) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            } else {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.prepare();
            recorder.start();
        }
    }

    @Nullable
    @Override
    public String stop() {
        if (!isRecording) {
            return null;
        }
        // Focus and state are cleared before the recorder stops, so a focus loss arriving now
        // finds no callback to call.
        audioFocus.abandonFocus();
        isRecording = false;
        callback = null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
                // MediaRecorder.stop() throws when no usable data was captured. The path is then
                // dropped, so a failed recording returns null rather than a broken file path.
                outputPath = null;
            } finally {
                // The recorder is always released, even when stop() threw, so the next start()
                // builds a new one.
                recorder.release();
                recorder = null;
            }
        }
        String savedOutputPath = outputPath;
        outputPath = null;
        return savedOutputPath;
    }
}
