package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Refusal;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The file host: /api/file/attachment/uploadBatch stores uploads, /file/&lt;name&gt; serves them and
 * the seed media (backend/media/ on the class path); /&lt;path&gt;.wav.mp3 serves a local recording. The media calls are plain implementations,
 * not the real service's audio/video processing:
 * audioFix joins its two audio files (mixFile then srcFile) into one WAV, operateMedia joins the
 * listed files in order, and blend stores a small text file naming the audio and the video it
 * was given, under an .mp4 name (nothing decodes it in runs and tests).
 */
final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.api("file/attachment/uploadBatch", r -> {
            BackendServer.me(r);
            JsonArray list = new JsonArray();
            for (Part part : r.parts) {
                String name = st.storeFile(part.fileName, part.bytes);
                st.server.print("stored upload " + name + " (" + part.bytes.length + " bytes)");
                list.add(J.obj("url", st.fileUrl(name)));
            }
            if (list.size() == 0) {
                throw new Refusal(3000, "请选择要上传的文件");
            }
            return Reply.ok("上传成功", list);
        });

        s.api("file/attachment/audioFix", r -> {
            BackendServer.me(r);
            List<byte[]> inputs = new ArrayList<>();
            inputs.add(media(st, r.need("mixFile", "音频地址不存在")));
            inputs.add(media(st, r.need("srcFile", "音频地址不存在")));
            String name = st.storeFile("fix.wav", join(inputs));
            return Reply.ok("合成成功", J.of(st.fileUrl(name)));
        });

        s.api("file/attachment/operateMedia", r -> {
            BackendServer.me(r);
            String list = r.need("mediaUrl", "暂无可合成音频");
            List<byte[]> inputs = new ArrayList<>();
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    inputs.add(media(st, item.trim()));
                }
            }
            if (inputs.isEmpty()) {
                throw new Refusal(3000, "暂无可合成音频");
            }
            String name = st.storeFile("joined.wav", join(inputs));
            return Reply.ok("合成成功", J.of(st.fileUrl(name)));
        });

        s.api("file/attachment/blend", r -> {
            BackendServer.me(r);
            String audio = r.need("audioUrl", "音频地址不存在");
            String video = r.need("videoUrl", "视频地址不存在");
            media(st, audio);
            media(st, video);
            String text = "blend\nvideo: " + video + "\naudio: " + audio + "\n";
            String name = st.storeFile("blend.mp4", text.getBytes(StandardCharsets.UTF_8));
            return Reply.ok("合成成功", J.of(st.fileUrl(name)));
        });
    }

    /** GET /file/&lt;name&gt;. */
    static Reply serveFile(BackendServer s, String name) {
        byte[] bytes = s.store.fileBytes(name);
        if (bytes == null) {
            return new Reply(404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, contentType(name), bytes);
    }

    /**
     * GET /&lt;absolute path of a WAV recording&gt;.mp3: the speech evaluation stand-in names its
     * recordings "localhost" + path, and the app fetches them as "http://" + that + ".mp3". Only
     * such .wav files on this machine are served.
     */
    static Reply serveRecording(String path) {
        File wav = new File(path.substring(0, path.length() - ".mp3".length()));
        try {
            return new Reply(200, contentType(wav.getName()), Files.readAllBytes(wav.toPath()));
        } catch (IOException e) {
            return new Reply(404, "text/plain; charset=utf-8", ("no recording " + wav).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".wav")) {
            return "audio/wav";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static byte[] media(Store st, String url) {
        byte[] b = st.fileBytes(url);
        if (b == null) {
            throw new Refusal(3000, "音频地址不存在：" + url);
        }
        return b;
    }

    /**
     * Joins audio files: PCM WAVs of one format become one WAV with their samples one after
     * another; anything else (other formats, mixed formats) is joined byte for byte.
     */
    static byte[] join(List<byte[]> inputs) {
        int[] format = null;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean allWav = true;
        for (byte[] in : inputs) {
            int[] f = wavFormat(in);
            if (f == null || (format != null && (f[0] != format[0] || f[1] != format[1] || f[2] != format[2]))) {
                allWav = false;
                break;
            }
            format = f;
            pcm.write(in, f[3], f[4]);
        }
        if (!allWav || format == null) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (byte[] in : inputs) {
                raw.write(in, 0, in.length);
            }
            return raw.toByteArray();
        }
        return wav(format[0], format[1], format[2], pcm.toByteArray());
    }

    /** {channels, sampleRate, bitsPerSample, dataOffset, dataLength} of a PCM WAV, or null. */
    static int[] wavFormat(byte[] b) {
        if (b.length < 44 || !"RIFF".equals(new String(b, 0, 4, StandardCharsets.ISO_8859_1))
                || !"WAVE".equals(new String(b, 8, 4, StandardCharsets.ISO_8859_1))) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        int channels = -1;
        int rate = -1;
        int bits = -1;
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.ISO_8859_1);
            int len = buf.getInt(pos + 4);
            if (len < 0) {
                return null;
            }
            if ("fmt ".equals(id) && pos + 24 <= b.length) {
                if (buf.getShort(pos + 8) != 1) {
                    return null;
                }
                channels = buf.getShort(pos + 10);
                rate = buf.getInt(pos + 12);
                bits = buf.getShort(pos + 22);
            } else if ("data".equals(id)) {
                if (channels < 0) {
                    return null;
                }
                return new int[]{channels, rate, bits, pos + 8, Math.min(len, b.length - pos - 8)};
            }
            pos += 8 + len + (len & 1);
        }
        return null;
    }

    static byte[] wav(int channels, int rate, int bits, byte[] pcm) {
        ByteBuffer buf = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + pcm.length);
        buf.put("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        buf.put("fmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) channels);
        buf.putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
        buf.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(pcm.length).put(pcm);
        return buf.array();
    }
}
