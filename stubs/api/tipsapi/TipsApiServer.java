/*
 * Replacement for the tips web API, which can't be had here: a small HTTP server on 127.0.0.1,
 * plain JDK, written from the app's calls. It reads the tips rows from a data file on every
 * request, so a changed file is served at once.
 */
package tipsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data file: one row a line, comma-separated: category, bc_id, bc_date, bc_time, bc_country,
 * bc_home, bc_away, bc_tips, bc_score; blank lines and lines starting with # are skipped. A row
 * with fewer fields is served with only those fields.
 *
 * Paths under /bap_api/:
 * bahis_sky_betting_closed_dates/CAT  one {"bc_date"} for each distinct date of CAT;
 * bahis_sky_betting_closed/CAT        CAT's rows dated today;
 * bahis_sky_betting_closed_CAT/DATE   CAT's rows of DATE (404 when DATE is none of CAT's dates);
 * flags/COUNTRY.png                   that file from the flags folder.
 * Anything else is 404.
 */
public class TipsApiServer {

    private static final String ROOT = "/bap_api/";
    private static final String[] FIELDS = {"bc_id", "bc_date", "bc_time", "bc_country", "bc_home",
            "bc_away", "bc_tips", "bc_score"};
    /** The by-date path's name for each category, as the app calls it. */
    private static final Map<String, String> BY_DATE = Map.of("1x2", "1x2", "uo", "uo",
            "fscore", "fscore", "gg", "gng", "mix", "mix");

    private final Path mData;
    private final Path mFlags;
    private HttpServer mServer;

    public TipsApiServer(Path data, Path flags) {
        mData = data;
        mFlags = flags;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the API's base URL. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(ROOT, this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(ROOT.length()).split("/", -1);
            if (path.length == 2 && path[0].equals("flags") && path[1].endsWith(".png")) {
                Path flag = mFlags.resolve(path[1]);
                if (!Files.isRegularFile(flag)) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(flag));
                }
                return;
            }
            String json = path.length == 2 ? answer(path[0], path[1]) : null;
            if (json == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer for the two path segments, or null when there is none. */
    private String answer(String name, String arg) throws IOException {
        if (name.equals("bahis_sky_betting_closed_dates")) {
            Set<String> dates = new LinkedHashSet<>();
            for (String[] row : rows(arg)) {
                dates.add(row[1]);
            }
            StringBuilder json = new StringBuilder("[");
            for (String date : dates) {
                json.append(json.length() > 1 ? "," : "").append("{\"bc_date\":").append(quote(date)).append('}');
            }
            return json.append(']').toString();
        }
        if (name.equals("bahis_sky_betting_closed")) {
            return matches(rows(arg), LocalDate.now().toString());
        }
        String category = name.startsWith("bahis_sky_betting_closed_")
                ? BY_DATE.get(name.substring("bahis_sky_betting_closed_".length())) : null;
        if (category == null) {
            return null;
        }
        List<String[]> rows = rows(category);
        for (String[] row : rows) {
            if (row[1].equals(arg)) {
                return matches(rows, arg);
            }
        }
        return null;
    }

    /** The category's rows of the data file, each without its category field. */
    private List<String[]> rows(String category) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(mData, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s*,\\s*", -1);
            if (!line.isBlank() && !line.startsWith("#") && fields[0].equals(category) && fields.length > 2) {
                String[] row = new String[fields.length - 1];
                System.arraycopy(fields, 1, row, 0, row.length);
                rows.add(row);
            }
        }
        return rows;
    }

    private static String matches(List<String[]> rows, String date) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            if (!row[1].equals(date)) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "").append('{');
            for (int i = 0; i < row.length && i < FIELDS.length; i++) {
                String value = i == 0 ? String.valueOf(Long.parseLong(row[0])) : quote(row[i]);
                json.append(i > 0 ? "," : "").append('"').append(FIELDS[i]).append("\":").append(value);
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
