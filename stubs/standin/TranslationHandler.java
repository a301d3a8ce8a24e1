package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Quran translation downloads (/translations/&lt;dbname&gt;, the URLs that trs.json
 * holds encrypted): answers the SQLite file of that name from the folder in the system property
 * standin.translations, by default stubs/standin/translations (made by tools/quran-db.sh, each the
 * table quran(surah_id, verse_id, text) of all 6236 verses in the bundled databases' order).
 * Unknown names get 404.
 */
public class TranslationHandler implements HttpHandler {

    public static final String PATH = "/translations/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        File db = new File(System.getProperty("standin.translations", "stubs/standin/translations"), name);
        if (name.contains("/") || !db.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", ("no translation " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(db.toPath()));
    }
}
