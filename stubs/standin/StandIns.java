// Stand-in for the remote services the app calls (maps geocode/elevation JSON, venue search JSON, YQL exchange rates), served on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start() runs one JDK HttpServer on an ephemeral 127.0.0.1 port (kept in the system property
 * "standin.port", so it is shared by every class loader of the JVM) and routes http/https URLs of
 * HOSTS to it. It may be called any number of times.
 */
public final class StandIns {
    public static final List<String> HOSTS = Arrays.asList("maps.googleapis.com", "api.foursquare.com", "query.yahooapis.com");
    static final String PORT = "standin.port", INVALID = "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";

    /** Places: name parts (country, country code, province, city, street), lat, lng, elevation m. */
    static final Object[][] PLACES = {
        {"Russia", "RU", "Moscow", "Moscow", "Tverskaya ulitsa", 55.7558, 37.6173, 144.0},
        {"Russia", "RU", "Tatarstan", "Kazan", "Kremlyovskaya ulitsa", 55.7963, 49.1088, 116.0},
        {"Germany", "DE", "Berlin", "Berlin", "Unter den Linden", 52.5200, 13.4050, 34.0},
        {"United Kingdom", "GB", "England", "London", "Whitehall", 51.5074, -0.1278, 11.0},
        {"United States", "US", "New York", "New York", "Broadway", 40.7128, -74.0060, 10.0},
        {"Japan", "JP", "Tokyo", "Chiyoda", "Uchibori-dori", 35.6762, 139.6503, 40.0}};
    /** Geocode answers ZERO_RESULTS farther than this from every place. */
    static final double PLACE_RANGE_M = 300000;

    /** Venues: name, category name, category key (icon path segment), lat, lng. */
    static final Object[][] VENUES = {
        {"GUM", "Department Store", "shops", 55.7547, 37.6215},
        {"Bolshoi Theatre", "Theater", "arts_entertainment", 55.7601, 37.6186},
        {"Zaryadye Park", "Park", "parks_outdoors", 55.7512, 37.6284},
        {"Cafe Pushkin", "Cafe", "food", 55.7637, 37.6046},
        {"Kazan Kremlin", "Castle", "building", 55.7991, 49.1064},
        {"Kazan Federal University", "University", "education", 55.7904, 49.1214},
        {"Brandenburger Tor", "Monument", "arts_entertainment", 52.5163, 13.3777},
        {"Berghain", "Nightclub", "nightlife", 52.5111, 13.4430},
        {"Hotel Adlon", "Hotel", "travel", 52.5160, 13.3805}};

    /** Units of each currency per US dollar; rate(FROM->TO) = value(TO) / value(FROM). */
    static final Map<String, Double> VALUES = new HashMap<String, Double>();
    static {
        Object[] v = {"USD", 1.0, "EUR", 0.92, "GBP", 0.79, "RUB", 90.0, "UAH", 41.0, "BYN", 3.3, "KZT", 480.0,
                "CNY", 7.2, "JPY", 150.0, "CHF", 0.88, "PLN", 4.0, "CZK", 23.0, "TRY", 32.0, "INR", 83.0,
                "CAD", 1.36, "AUD", 1.5, "THB", 36.0};
        for (int i = 0; i < v.length; i += 2) {
            VALUES.put((String) v[i], (Double) v[i + 1]);
        }
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(PORT) != null) return;
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                String[] paths = {"/maps/api/geocode/json", "/maps/api/elevation/json", "/v2/venues/search", "/v1/public/yql"};
                for (int i = 0; i < paths.length; i++) {
                    int service = i;
                    server.createContext(paths[i], e -> reply(e, service));
                }
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon from its starter
                starter.setDaemon(true);
                starter.start();
                starter.join();
                URL.setURLStreamHandlerFactory(new Routing());
                System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sends stand-in hosts to 127.0.0.1:port (same path and query); other hosts use the JDK's handlers. */
    static final class Routing implements URLStreamHandlerFactory {
        final URL http, https; // made before the factory is set, so they carry the JDK's own handlers

        Routing() throws IOException {
            http = new URL("http://localhost/");
            https = new URL("https://localhost/");
        }

        @Override
        public URLStreamHandler createURLStreamHandler(final String protocol) {
            if (!protocol.equals("http") && !protocol.equals("https")) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    if (HOSTS.contains(u.getHost().toLowerCase(Locale.ROOT)))
                        return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection(Proxy.NO_PROXY);
                    URL own = new URL(protocol.equals("http") ? http : https, u.toString());
                    return p == null ? own.openConnection() : own.openConnection(p);
                }

                @Override
                protected int getDefaultPort() {
                    return protocol.equals("http") ? 80 : 443;
                }
            };
        }
    }

    static void reply(HttpExchange exchange, int service) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int code = 200;
        String body;
        if (service == 0) body = geocode(q.get("latlng"));
        else if (service == 1) body = elevation(q.get("locations"));
        else if (service == 2) body = venues(q);
        else {
            body = rate(q.get("q"));
            if (body == null) {
                code = 400;
                body = "{\"error\":{\"lang\":\"en-US\",\"description\":\"Query syntax error(s)\"}}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** "lat,lng" to {lat, lng}, or null when unparsable. */
    static double[] point(String s) {
        try {
            String[] p = s.split(",");
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The place nearest to p within PLACE_RANGE_M, or null. */
    static Object[] nearest(double[] p) {
        Object[] best = null;
        double bestM = PLACE_RANGE_M;
        for (Object[] place : PLACES) {
            double m = meters(p[0], p[1], (Double) place[5], (Double) place[6]);
            if (m <= bestM) {
                bestM = m;
                best = place;
            }
        }
        return best;
    }

    static String s(Object o) {
        return "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String component(Object longName, Object shortName, String type) {
        return "{\"long_name\":" + s(longName) + ",\"short_name\":" + s(shortName) + ",\"types\":[" + s(type) + ",\"political\"]}";
    }

    static String geocode(String latlng) {
        double[] p = point(latlng);
        if (p == null) return INVALID;
        Object[] pl = nearest(p);
        if (pl == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        return "{\"results\":[{\"address_components\":[" + component(pl[4], pl[4], "route") + ","
                + component(pl[3], pl[3], "administrative_area_level_2") + "," + component(pl[2], pl[2], "administrative_area_level_1") + ","
                + component(pl[0], pl[1], "country") + "],\"geometry\":{\"location\":{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}},\"types\":[\"route\"]}],\"status\":\"OK\"}";
    }

    /** Elevation of the nearest place, 0 (sea level) where no place is in range; "a,b|c,d" gives one result each. */
    static String elevation(String locations) {
        if (locations == null) return INVALID;
        StringBuilder r = new StringBuilder();
        for (String loc : locations.split("\\|")) {
            double[] p = point(loc);
            if (p == null) return INVALID;
            Object[] pl = nearest(p);
            r.append(r.length() == 0 ? "" : ",").append("{\"elevation\":").append(pl == null ? 0.0 : (Double) pl[7])
                    .append(",\"location\":{\"lat\":").append(p[0]).append(",\"lng\":").append(p[1]).append("}}");
        }
        return "{\"results\":[" + r + "],\"status\":\"OK\"}";
    }

    /** Venues within radius (default 1000 m) of ll, name or category containing query, nearest first, at most limit. */
    static String venues(Map<String, String> q) {
        double[] p = point(q.get("ll"));
        if (p == null) return "{\"meta\":{\"code\":400,\"errorType\":\"param_error\",\"errorDetail\":\"Must provide parameter ll\"},\"response\":{}}";
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 1000;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 30;
        String query = q.containsKey("query") ? q.get("query").toLowerCase(Locale.ROOT) : "";
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] v : VENUES) {
            int m = (int) Math.round(meters(p[0], p[1], (Double) v[3], (Double) v[4]));
            if (m <= radius && (((String) v[0]).toLowerCase(Locale.ROOT).contains(query) || ((String) v[1]).toLowerCase(Locale.ROOT).contains(query)))
                found.add(new Object[] {v, m});
        }
        found.sort((a, b) -> (Integer) a[1] - (Integer) b[1]);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < found.size() && i < limit; i++) {
            Object[] v = (Object[]) found.get(i)[0];
            r.append(i == 0 ? "" : ",").append("{\"name\":").append(s(v[0]))
                    .append(",\"location\":{\"lat\":").append(v[3]).append(",\"lng\":").append(v[4]).append(",\"distance\":").append(found.get(i)[1])
                    .append("},\"categories\":[{\"name\":").append(s(v[1])).append(",\"icon\":{\"prefix\":")
                    .append(s("https://ss3.4sqi.net/img/categories_v2/" + v[2] + "/" + ((String) v[1]).toLowerCase(Locale.ROOT).replace(' ', '_') + "_"))
                    .append("}}]}");
        }
        return "{\"meta\":{\"code\":200},\"response\":{\"venues\":[" + r + "]}}";
    }

    /** YQL yahoo.finance.xchange for pair = "FROMTO": Rate = value(TO) / value(FROM), "N/A" for unknown codes; null when q has no pair. */
    static String rate(String yql) {
        Matcher m = yql == null ? null : Pattern.compile("pair\\s*=\\s*\"([^\"]*)\"").matcher(yql);
        if (m == null || !m.find()) return null;
        String pair = m.group(1).toUpperCase(Locale.ROOT);
        Double from = pair.length() == 6 ? VALUES.get(pair.substring(0, 3)) : null, to = pair.length() == 6 ? VALUES.get(pair.substring(3)) : null;
        boolean known = from != null && to != null;
        return "{\"query\":{\"count\":1,\"lang\":\"en-US\",\"results\":{\"rate\":{\"id\":" + s(pair) + ",\"Name\":"
                + s(known ? pair.substring(0, 3) + "/" + pair.substring(3) : "N/A") + ",\"Rate\":" + s(known ? String.format(Locale.US, "%.4f", to / from) : "N/A") + "}}}}";
    }
}
