// A small stand-in for the Chivox speech evaluation SDK (com.chivox.aiengine), written from this app's callers.
package com.chivox.aiengine;

/** Where Engine.start takes the audio to evaluate from. */
public abstract class AudioSrc {

    AudioSrc() {
    }

    /**
     * The device microphone (16-bit mono PCM through android.media.AudioRecord). With a path, the
     * recording is kept there as a WAV file; if that path already holds a WAV or raw 16-bit PCM
     * file, that file is evaluated instead of recording.
     */
    public static class InnerRecorder extends AudioSrc {
        final String path;

        public InnerRecorder() {
            this(null);
        }

        public InnerRecorder(String path) {
            this.path = path;
        }
    }
}
