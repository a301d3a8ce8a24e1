package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the recitation MP3 hosts. It answers both URL forms the audio part builds:
 * /download.php?path=Quran/<Lang>/<nnn>.mp3 and /<reciter folder>/<nnn>.mp3, with nnn a surah
 * number 001..114. The answer is a small placeholder MP3 of its own: an ID3 title
 * "<folder> <nnn>" and 20 + nnn silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono,
 * 26 ms each). Byte ranges ("bytes=a-", "bytes=a-b", "bytes=-n") are honoured for seeking; anything else
 * gets 404.
 */
public class Mp3Handler implements HttpHandler {

    /** The context paths to register this handler under: the download script and the reciter folders. */
    public static final String[] PATHS = {"/download.php", "/afs/", "/hawashi/", "/shatri/", "/yasser/", "/bilal/",
            "/mishaari_w_ibrahim_walk_si/", "/sudais_shuraim_with_naeem_sultan_pickthall/"};

    private static final Pattern FILE = Pattern.compile("^/?(?:Quran/)?([^/?#]+)/(\\d{3})\\.mp3$");
    private static final int FRAME_SIZE = 417;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.endsWith("/download.php") && query != null && query.startsWith("path=")) {
            path = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8.name());
        }
        Matcher m = FILE.matcher(path);
        int surah = m.matches() ? Integer.parseInt(m.group(2)) : 0;
        if (surah < 1 || surah > 114) {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        byte[] mp3 = placeholder(m.group(1) + " " + m.group(2), 20 + surah);
        int from = 0;
        int to = mp3.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            if (ends[0].trim().isEmpty()) {
                from = Math.max(0, mp3.length - Integer.parseInt(ends[1].trim()));
            } else {
                from = Math.min(Integer.parseInt(ends[0].trim()), mp3.length - 1);
            }
            if (ends.length > 1 && !ends[1].trim().isEmpty() && !ends[0].trim().isEmpty()) {
                to = Math.min(Integer.parseInt(ends[1].trim()), mp3.length - 1);
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + mp3.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(mp3, from, to - from + 1);
            }
        }
    }

    /** An ID3v2.3 tag holding the title, then the given number of silent frames. */
    static byte[] placeholder(String title, int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] text = title.getBytes(StandardCharsets.ISO_8859_1);
        int frameLength = 1 + text.length;
        int tagSize = 10 + frameLength;
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0}, 0, 6);
        writeSyncsafe(out, tagSize);
        out.write(new byte[]{'T', 'I', 'T', '2'}, 0, 4);
        out.write(frameLength >>> 24);
        out.write(frameLength >>> 16);
        out.write(frameLength >>> 8);
        out.write(frameLength);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(text, 0, text.length);
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private static void writeSyncsafe(ByteArrayOutputStream out, int size) {
        out.write((size >>> 21) & 0x7F);
        out.write((size >>> 14) & 0x7F);
        out.write((size >>> 7) & 0x7F);
        out.write(size & 0x7F);
    }
}
