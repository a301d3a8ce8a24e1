package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the hadith database download (/work/master/&lt;name&gt;.zip): answers a zip archive
 * holding the one file &lt;name&gt;.db, the app's own SQLite asset of that name (read from the folder
 * in the system property standin.assets, by default src/main/assets). Unknown names get 404.
 */
public class HadithHandler implements HttpHandler {

    public static final String PATH = "/work/master/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        File db = new File(System.getProperty("standin.assets", "src/main/assets"),
                name.replaceFirst("\\.zip$", ".db"));
        if (!name.endsWith(".zip") || name.contains("/") || !db.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", ("no such archive: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(db.getName()));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        StandInServer.send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}
