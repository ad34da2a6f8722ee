package com.dalralin.student.study;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the study tests share: the device. */
final class StudySteps {

    private StudySteps() {
    }

    /** Media of durationMs (every source) and a microphone hearing a child read aloud. */
    static void device(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 4000 : -4000);
                }
                return sizeInShorts;
            }
        });
    }
}
