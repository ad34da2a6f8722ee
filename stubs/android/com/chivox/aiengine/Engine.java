// A small stand-in for the Chivox speech evaluation SDK (com.chivox.aiengine), written from this app's callers.
package com.chivox.aiengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Records (or reads) 16-bit mono PCM between start() and stop() and scores it locally: a 20 ms
 * frame counts as spoken when its RMS level reaches SPOKEN_RMS; the overall score is the share of
 * spoken frames (0..100), and each word of the reference text gets the share of spoken frames in
 * its equal slice of the audio. stop() keeps the audio as a WAV file and hands the result JSON to
 * the listener's onEvalResult; its audioUrl is "localhost" followed by that file's absolute path.
 *
 * start() reads from param: request.refText, request.coreType, audio.sampleRate (default 16000).
 */
public class Engine {

    /** Told the outcome of Engine.create. */
    public interface CreateCallback {
        void onSuccess(Engine engine);

        void onFail(RetValue err);
    }

    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 20;
    /** About -36 dBFS: quieter frames count as silence. */
    private static final int SPOKEN_RMS = 500;

    private final Object lock = new Object();
    private Session session;
    private boolean destroyed;

    private Engine() {
    }

    /** Makes an engine and hands it to callback.onSuccess on the calling thread. */
    public static void create(Context context, JSONObject cfg, CreateCallback callback) {
        if (context == null || cfg == null) {
            callback.onFail(new RetValue(1, "context and cfg are required"));
            return;
        }
        callback.onSuccess(new Engine());
    }

    /**
     * Starts recording from audioSrc; appends the new evaluation's token id to tokenId.
     * Results go to listener when stop() is called.
     */
    public RetValue start(Context context, AudioSrc audioSrc, StringBuilder tokenId, JSONObject param,
                          EvalResultListener listener) {
        synchronized (lock) {
            if (destroyed) {
                return new RetValue(2, "engine destroyed");
            }
            if (session != null) {
                return new RetValue(3, "an evaluation is already running");
            }
            if (!(audioSrc instanceof AudioSrc.InnerRecorder)) {
                return new RetValue(4, "unsupported audio source");
            }
            JSONObject request = param == null ? null : param.optJSONObject("request");
            JSONObject audio = param == null ? null : param.optJSONObject("audio");
            String refText = request == null ? "" : request.optString("refText", "");
            String coreType = request == null ? "" : request.optString("coreType", "");
            int sampleRate = audio == null ? DEFAULT_SAMPLE_RATE : audio.optInt("sampleRate", DEFAULT_SAMPLE_RATE);

            String token = UUID.randomUUID().toString().replace("-", "");
            String path = ((AudioSrc.InnerRecorder) audioSrc).path;
            File file = path != null ? new File(path)
                    : new File(new File(context.getCacheDir(), "chivox"), token + ".wav");
            Session s = new Session(token, refText, coreType, sampleRate, file, listener);
            if (file.isFile() && file.length() > 0) {
                try {
                    s.readFile();
                } catch (IOException e) {
                    return new RetValue(5, "cannot read " + file + ": " + e.getMessage());
                }
            } else {
                RetValue started = s.startRecording();
                if (started.errId != 0) {
                    return started;
                }
            }
            session = s;
            if (tokenId != null) {
                tokenId.append(token);
            }
            return new RetValue(0, "");
        }
    }

    /** Ends the running evaluation: keeps the audio, scores it and calls onEvalResult (on this thread). */
    public RetValue stop() {
        Session s;
        synchronized (lock) {
            s = session;
            session = null;
        }
        if (s == null) {
            return new RetValue(6, "no evaluation running");
        }
        s.finishRecording();
        byte[] pcm = s.pcm.toByteArray();
        String json;
        try {
            if (!s.fromFile) {
                writeWav(s.file, pcm, s.sampleRate);
            }
            json = evaluate(s, pcm).toString();
        } catch (IOException | JSONException e) {
            RetValue err = new RetValue(7, "evaluation failed: " + e.getMessage());
            s.listener.onError(s.token, new EvalResult(errorJson(s.token, err)));
            return err;
        }
        s.listener.onEvalResult(s.token, new EvalResult(json));
        return new RetValue(0, "");
    }

    /** Ends the running evaluation without a result. */
    public RetValue cancel() {
        Session s;
        synchronized (lock) {
            s = session;
            session = null;
        }
        if (s != null) {
            s.finishRecording();
        }
        return new RetValue(0, "");
    }

    /** Cancels and refuses any later start(). */
    public void destroy() {
        cancel();
        synchronized (lock) {
            destroyed = true;
        }
    }

    /**
     * Only loudness is measured here: each word's score is the share of loud frames in an equal
     * slice of the audio, so the sounds spoken are never compared with refText, unlike the Chivox
     * engine, which rates the pronunciation of the reference text.
     */
    private static JSONObject evaluate(Session s, byte[] pcm) throws JSONException {
        int samples = pcm.length / 2;
        int frameLen = Math.max(1, s.sampleRate * FRAME_MS / 1000);
        int frames = (samples + frameLen - 1) / frameLen;
        boolean[] spoken = new boolean[frames];
        int spokenFrames = 0;
        for (int f = 0; f < frames; f++) {
            int from = f * frameLen;
            int to = Math.min(samples, from + frameLen);
            double sum = 0;
            for (int i = from; i < to; i++) {
                int v = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                sum += (double) v * v;
            }
            spoken[f] = Math.sqrt(sum / (to - from)) >= SPOKEN_RMS;
            if (spoken[f]) {
                spokenFrames++;
            }
        }
        int overall = frames == 0 ? 0 : (int) Math.round(100.0 * spokenFrames / frames);

        String text = s.refText.trim();
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+");
        JSONArray details = new JSONArray();
        int scoreSum = 0;
        int wordsHeard = 0;
        int searchFrom = 0;
        for (int w = 0; w < words.length; w++) {
            int first = w * frames / words.length;
            int last = (w + 1) * frames / words.length;
            int heard = 0;
            for (int f = first; f < last; f++) {
                if (spoken[f]) {
                    heard++;
                }
            }
            int score = last > first ? (int) Math.round(100.0 * heard / (last - first)) : 0;
            scoreSum += score;
            if (heard > 0) {
                wordsHeard++;
            }
            int begin = s.refText.indexOf(words[w], searchFrom);
            searchFrom = begin + words[w].length();
            JSONObject word = new JSONObject();
            word.put("char", words[w]);
            word.put("score", score);
            word.put("start", first * FRAME_MS);
            word.put("end", last * FRAME_MS);
            word.put("dur", (last - first) * FRAME_MS);
            word.put("beginindex", begin);
            word.put("endindex", searchFrom - 1);
            details.put(word);
        }
        int accuracy = words.length == 0 ? overall : Math.round((float) scoreSum / words.length);
        int integrity = words.length == 0 ? 0 : Math.round(100f * wordsHeard / words.length);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("pron", accuracy);
        result.put("accuracy", accuracy);
        result.put("integrity", integrity);
        result.put("details", details);
        result.put("wavetime", samples * 1000L / s.sampleRate);
        result.put("res", s.coreType);
        result.put("useref", words.length > 0 ? 1 : 0);

        JSONObject json = new JSONObject();
        json.put("uuid", s.token);
        json.put("audioUrl", "localhost" + s.file.getAbsolutePath());
        json.put("result", result);
        return json;
    }

    private static String errorJson(String token, RetValue err) {
        try {
            return new JSONObject().put("uuid", token).put("errId", err.errId).put("error", err.error).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static void writeWav(File file, byte[] pcm, int sampleRate) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeIntLe(out, 36 + pcm.length);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeIntLe(out, 16);
            writeShortLe(out, 1);             // PCM
            writeShortLe(out, 1);             // mono
            writeIntLe(out, sampleRate);
            writeIntLe(out, sampleRate * 2);  // byte rate
            writeShortLe(out, 2);             // block align
            writeShortLe(out, 16);            // bits per sample
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeIntLe(out, pcm.length);
            out.write(pcm);
        }
    }

    private static void writeIntLe(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShortLe(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
    }

    private static int readIntLe(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** One evaluation: its audio so far and where it goes. */
    private static final class Session {
        final String token;
        final String refText;
        final String coreType;
        final File file;
        final EvalResultListener listener;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int sampleRate;
        boolean fromFile;
        volatile boolean running;
        AudioRecord record;
        Thread thread;

        Session(String token, String refText, String coreType, int sampleRate, File file, EvalResultListener listener) {
            this.token = token;
            this.refText = refText;
            this.coreType = coreType;
            this.sampleRate = sampleRate;
            this.file = file;
            this.listener = listener;
        }

        /** Takes the samples of a WAV file (16-bit mono expected; its own sample rate) or of raw 16-bit PCM. */
        void readFile() throws IOException {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    all.write(buf, 0, n);
                }
            }
            byte[] b = all.toByteArray();
            int dataAt = 0;
            int dataLen = b.length;
            if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F') {
                int at = 12;
                dataLen = 0;
                while (at + 8 <= b.length) {
                    int size = readIntLe(b, at + 4);
                    String id = new String(b, at, 4, "US-ASCII");
                    if (id.equals("fmt ") && at + 16 <= b.length) {
                        sampleRate = readIntLe(b, at + 12);
                    } else if (id.equals("data")) {
                        dataAt = at + 8;
                        dataLen = Math.min(size, b.length - dataAt);
                        break;
                    }
                    at += 8 + size + (size & 1);
                }
            }
            pcm.write(b, dataAt, dataLen - (dataLen & 1));
            fromFile = true;
        }

        RetValue startRecording() {
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            int bufferBytes = Math.max(minBuffer, sampleRate * 2 / 10);
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    return new RetValue(8, "recorder could not be initialised");
                }
                record.startRecording();
            } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
                if (record != null) {
                    record.release();
                }
                return new RetValue(8, "recorder could not start: " + e.getMessage());
            }
            running = true;
            thread = new Thread(this::recordLoop, "chivox-recorder");
            thread.start();
            return new RetValue(0, "");
        }

        private void recordLoop() {
            short[] buf = new short[Math.max(1, sampleRate * FRAME_MS / 1000)];
            byte[] bytes = new byte[buf.length * 2];
            long startNanos = System.nanoTime();
            long samples = 0;
            try {
                while (running) {
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        break;
                    }
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buf[i];
                        bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                    }
                    synchronized (pcm) {
                        pcm.write(bytes, 0, n * 2);
                    }
                    samples += n;
                    // A recorder that returns at once (as in a test) must not run ahead of the clock.
                    long aheadMs = samples * 1000 / sampleRate - (System.nanoTime() - startNanos) / 1000000;
                    if (n == 0) {
                        aheadMs = FRAME_MS;
                    }
                    if (aheadMs > 0) {
                        Thread.sleep(aheadMs);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void finishRecording() {
            if (record == null) {
                return;
            }
            running = false;
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // it never started
            }
            record.release();
            record = null;
        }
    }
}
