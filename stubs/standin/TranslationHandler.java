package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Quran translation downloads (/translations/&lt;dbname&gt;, the URLs that trs.json
 * holds encrypted): answers a SQLite database file with the table quran(surah_id, verse_id, text)
 * holding the asked translation of the surahs the app's own Quran assets hold (1, 103, 108,
 * 112-114, same row order), written out in the SQLite file format from the rows below. Unknown
 * names get 404.
 */
public class TranslationHandler implements HttpHandler {

    public static final String PATH = "/translations/";

    private static final int[] SURAHS = {1, 103, 108, 112, 113, 114};

    private static final Map<String, String[][]> TRANSLATIONS = new HashMap<>();

    static {
        TRANSLATIONS.put("en.pickthall.db", new String[][]{
                {"In the name of Allah, the Beneficent, the Merciful.", "Praise be to Allah, Lord of the Worlds,",
                        "The Beneficent, the Merciful.", "Owner of the Day of Judgment,",
                        "Thee (alone) we worship; Thee (alone) we ask for help.", "Show us the straight path,",
                        "The path of those whom Thou hast favoured; Not (the path) of those who earn Thine anger nor of those who go astray."},
                {"By the declining day,", "Lo! man is in a state of loss,",
                        "Save those who believe and do good works, and exhort one another to truth and exhort one another to endurance."},
                {"Lo! We have given thee Abundance;", "So pray unto thy Lord, and sacrifice.",
                        "Lo! it is thy insulter (and not thou) who is without posterity."},
                {"Say: He is Allah, the One!", "Allah, the eternally Besought of all!", "He begetteth not nor was begotten.",
                        "And there is none comparable unto Him."},
                {"Say: I seek refuge in the Lord of the Daybreak", "From the evil of that which He created;",
                        "From the evil of the darkness when it is intense,", "And from the evil of malignant witchcraft,",
                        "And from the evil of the envier when he envieth."},
                {"Say: I seek refuge in the Lord of mankind,", "The King of mankind,", "The god of mankind,",
                        "From the evil of the sneaking whisperer,", "Who whispereth in the hearts of mankind,",
                        "Of the jinn and of mankind."},
        });
        TRANSLATIONS.put("en.yusufali.db", new String[][]{
                {"In the name of Allah, Most Gracious, Most Merciful.", "Praise be to Allah, the Cherisher and Sustainer of the worlds;",
                        "Most Gracious, Most Merciful;", "Master of the Day of Judgment.",
                        "Thee do we worship, and Thine aid we seek.", "Show us the straight way,",
                        "The way of those on whom Thou hast bestowed Thy Grace, those whose (portion) is not wrath, and who go not astray."},
                {"By (the Token of) Time (through the ages),", "Verily Man is in loss,",
                        "Except such as have Faith, and do righteous deeds, and (join together) in the mutual teaching of Truth, and of Patience and Constancy."},
                {"To thee have We granted the Fount (of Abundance).", "Therefore to thy Lord turn in Prayer and Sacrifice.",
                        "For he who hateth thee, he will be cut off (from Future Hope)."},
                {"Say: He is Allah, the One and Only;", "Allah, the Eternal, Absolute;", "He begetteth not, nor is He begotten;",
                        "And there is none like unto Him."},
                {"Say: I seek refuge with the Lord of the Dawn", "From the mischief of created things;",
                        "From the mischief of Darkness as it overspreads;", "From the mischief of those who practise secret arts;",
                        "And from the mischief of the envious one as he practises envy."},
                {"Say: I seek refuge with the Lord and Cherisher of Mankind,", "The King (or Ruler) of Mankind,",
                        "The god (or judge) of Mankind,", "From the mischief of the Whisperer (of Evil), who withdraws (after his whisper),",
                        "(The same) who whispers into the hearts of Mankind,", "Among Jinns and among men."},
        });
    }

    private static final int PAGE = 4096;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String[][] verses = TRANSLATIONS.get(name);
        if (verses == null) {
            StandInServer.send(exchange, 404, "text/plain", ("no translation " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.send(exchange, 200, "application/octet-stream", database(verses));
    }

    /** A SQLite file: page 1 the schema, page 2 the quran table's root, then its leaves if it needs more. */
    static byte[] database(String[][] verses) {
        List<byte[]> cells = new ArrayList<>();
        long rowid = 0;
        for (int s = 0; s < SURAHS.length; s++) {
            for (int v = 0; v < verses[s].length; v++) {
                cells.add(cell(++rowid, record(SURAHS[s], v + 1, verses[s][v])));
            }
        }
        List<List<byte[]>> leaves = new ArrayList<>();
        List<Long> lastRowids = new ArrayList<>();
        List<byte[]> leaf = new ArrayList<>();
        int used = 8;
        for (int i = 0; i < cells.size(); i++) {
            byte[] c = cells.get(i);
            if (used + c.length + 2 > PAGE && !leaf.isEmpty()) {
                leaves.add(leaf);
                lastRowids.add((long) i);
                leaf = new ArrayList<>();
                used = 8;
            }
            leaf.add(c);
            used += c.length + 2;
        }
        leaves.add(leaf);
        List<byte[]> pages = new ArrayList<>();
        pages.add(null);
        if (leaves.size() == 1) {
            pages.add(leafPage(leaves.get(0), 0));
        } else {
            List<byte[]> pointers = new ArrayList<>();
            for (int i = 0; i < leaves.size() - 1; i++) {
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                int child = 3 + i;
                p.write(child >>> 24);
                p.write(child >>> 16);
                p.write(child >>> 8);
                p.write(child);
                varint(p, lastRowids.get(i));
                pointers.add(p.toByteArray());
            }
            pages.add(interiorPage(pointers, 2 + leaves.size()));
            for (List<byte[]> l : leaves) {
                pages.add(leafPage(l, 0));
            }
        }
        String sql = "CREATE TABLE quran (surah_id INTEGER, verse_id INTEGER, text TEXT)";
        List<byte[]> schema = new ArrayList<>();
        schema.add(cell(1, record("table", "quran", "quran", 2, sql)));
        byte[] first = leafPage(schema, 100);
        header(first, pages.size());
        pages.set(0, first);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] page : pages) {
            out.write(page, 0, PAGE);
        }
        return out.toByteArray();
    }

    private static void header(byte[] page, int pageCount) {
        byte[] magic = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, page, 0, magic.length);
        page[16] = (byte) (PAGE >>> 8);
        page[17] = (byte) PAGE;
        page[18] = 1;
        page[19] = 1;
        page[21] = 64;
        page[22] = 32;
        page[23] = 32;
        int4(page, 24, 1);
        int4(page, 28, pageCount);
        int4(page, 40, 1);
        int4(page, 44, 4);
        int4(page, 56, 1);
        int4(page, 92, 1);
        int4(page, 96, 3045001);
    }

    private static byte[] leafPage(List<byte[]> cells, int offset) {
        byte[] page = new byte[PAGE];
        page[offset] = 0x0D;
        int end = PAGE;
        int pointer = offset + 8;
        for (byte[] c : cells) {
            end -= c.length;
            System.arraycopy(c, 0, page, end, c.length);
            page[pointer++] = (byte) (end >>> 8);
            page[pointer++] = (byte) end;
        }
        page[offset + 3] = (byte) (cells.size() >>> 8);
        page[offset + 4] = (byte) cells.size();
        page[offset + 5] = (byte) (end >>> 8);
        page[offset + 6] = (byte) end;
        return page;
    }

    private static byte[] interiorPage(List<byte[]> cells, int rightChild) {
        byte[] page = new byte[PAGE];
        page[0] = 0x05;
        int end = PAGE;
        int pointer = 12;
        for (byte[] c : cells) {
            end -= c.length;
            System.arraycopy(c, 0, page, end, c.length);
            page[pointer++] = (byte) (end >>> 8);
            page[pointer++] = (byte) end;
        }
        page[3] = (byte) (cells.size() >>> 8);
        page[4] = (byte) cells.size();
        page[5] = (byte) (end >>> 8);
        page[6] = (byte) end;
        int4(page, 8, rightChild);
        return page;
    }

    private static byte[] cell(long rowid, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, payload.length);
        varint(out, rowid);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /** A record of integers (up to 16 bits) and texts. */
    private static byte[] record(Object... values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) {
            if (value instanceof Integer) {
                int n = (Integer) value;
                if (n >= -128 && n <= 127) {
                    varint(types, 1);
                    body.write(n);
                } else {
                    varint(types, 2);
                    body.write(n >>> 8);
                    body.write(n);
                }
            } else {
                byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * text.length);
                body.write(text, 0, text.length);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int headerSize = types.size() + 1;
        if (headerSize > 127) {
            headerSize++;
        }
        varint(out, headerSize);
        out.write(types.toByteArray(), 0, types.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        int groups = 1;
        while (groups < 9 && (value >>> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int b = (int) ((value >>> (7 * i)) & 0x7F);
            out.write(i > 0 ? b | 0x80 : b);
        }
    }

    private static void int4(byte[] page, int at, int value) {
        page[at] = (byte) (value >>> 24);
        page[at + 1] = (byte) (value >>> 16);
        page[at + 2] = (byte) (value >>> 8);
        page[at + 3] = (byte) value;
    }
}
