/*
 * Answers Google Ads REST calls over loopback HTTP from a fixed JSON data file instead of live
 * accounts. It performs no sign-in or developer-token check. Its error bodies carry only code,
 * message and status, without the failure details the real service attaches.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Google Ads REST API, used by the tests and the README example. Not the real
 * service: a small HTTP server on 127.0.0.1 serving the customers, rows and field catalogue of one
 * JSON data file (stubs/standin/googleads-data.json). It evaluates the plain GAQL it gets (fields,
 * FROM, AND-ed conditions, ORDER BY, LIMIT), sums metrics over the rows a result stands for, answers
 * in pages of {@link #PAGE_SIZE} results with nextPageToken, and keeps the requests it received.
 */
public class GoogleAdsStandIn {

    /** Data file path, relative to the working directory (the project root). */
    public static final String DATA_FILE = "stubs/standin/googleads-data.json";
    /** Results per page of googleAds:search. */
    public static final int PAGE_SIZE = 2;
    private static final String BASE = "/v17/";
    private static final Pattern SEARCH = Pattern.compile("customers/([^/]+)/googleAds:search");
    private static final Pattern TODAY_MINUS = Pattern.compile("TODAY-(\\d+)");
    private static final Pattern LAST_N_DAYS = Pattern.compile("LAST_(\\d+)_DAYS");

    /** One request received: method, path after the base URL, headers (lower-case names) and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /** The header's value (e.g. "developer-token", "login-customer-id"), or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /** An error answer: HTTP code, status name and message. */
    private static final class Fault extends RuntimeException {
        final int code;
        final String status;

        Fault(int code, String status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }

        static Fault badQuery(String message) {
            return new Fault(400, "INVALID_ARGUMENT", "Error in query: " + message);
        }
    }

    private final int port;
    private final JSONObject customers;
    private final JSONObject rows;
    private final JSONArray fields;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Serves the default data file on the given port (0 picks a free one). */
    public GoogleAdsStandIn(int port) throws IOException {
        this(port, DATA_FILE);
    }

    public GoogleAdsStandIn(int port, String dataFile) throws IOException {
        this.port = port;
        JSONObject data = new JSONObject(Files.readString(Path.of(dataFile)));
        customers = data.getJSONObject("customers");
        rows = data.getJSONObject("rows");
        fields = data.getJSONArray("fields");
        // "TODAY-N" in the data stands for the date N days before today
        for (String resource : rows.keySet())
            for (String customer : rows.getJSONObject(resource).keySet())
                for (Object row : rows.getJSONObject(resource).getJSONArray(customer)) {
                    JSONObject r = (JSONObject) row;
                    for (String key : r.keySet()) {
                        // Values of the form TODAY-N become real dates at load time. Date filters
                        // therefore work relative to the day the server starts, not on recorded
                        // history.
                        Matcher m = TODAY_MINUS.matcher(String.valueOf(r.get(key)));
                        if (m.matches())
                            r.put(key, LocalDate.now().minusDays(Integer.parseInt(m.group(1))).toString());
                    }
                }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Base URL, e.g. "http://127.0.0.1:PORT/v17/"; request paths are relative to it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** The requests received so far, oldest first. */
    public List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        // Headers are only recorded for tests to inspect and never checked, so requests without a
        // developer-token or authorization header succeed, which the real API refuses.
        requests.add(new Request(ex.getRequestMethod(), path, headers, body));

        int code = 200;
        JSONObject answer;
        try {
            answer = route(ex.getRequestMethod(), path, body);
        } catch (Fault f) {
            code = f.code;
            answer = error(f.code, f.status, f.getMessage());
        } catch (JSONException e) {
            code = 400;
            answer = error(400, "INVALID_ARGUMENT", "Invalid JSON payload received. " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = error(500, "INTERNAL", "Internal error encountered. " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject error(int code, String status, String message) {
        return new JSONObject().put("error",
                new JSONObject().put("code", code).put("message", message).put("status", status));
    }

    private JSONObject route(String method, String path, String body) {
        Matcher m = SEARCH.matcher(path);
        if (method.equals("POST") && m.matches())
            return search(m.group(1), new JSONObject(body));
        if (method.equals("GET") && path.equals("customers:listAccessibleCustomers")) {
            JSONArray names = new JSONArray();
            // Accessibility comes from each customer's accessible flag in the data file, not from
            // the caller's credentials.
            for (String id : new TreeSet<>(customers.keySet()))
                if (customers.getJSONObject(id).optBoolean("accessible"))
                    names.put("customers/" + id);
            return new JSONObject().put("resourceNames", names);
        }
        if (method.equals("POST") && path.equals("googleAdsFields:search"))
            return searchFields(new JSONObject(body));
        throw new Fault(404, "NOT_FOUND", "Method not found: " + method + " " + path);
    }

    private JSONObject search(String customerId, JSONObject request) {
        JSONObject customer = customers.optJSONObject(customerId);
        if (customer == null)
            throw new Fault(403, "PERMISSION_DENIED",
                    "The caller does not have permission to access customer " + customerId + ".");
        if (!customer.optBoolean("enabled"))
            throw new Fault(403, "PERMISSION_DENIED", "The customer can't be used because it isn't enabled.");

        Query query = new Query(request.getString("query"), true);
        JSONObject byCustomer = rows.optJSONObject(query.resource);
        if (byCustomer == null)
            throw Fault.badQuery("Unrecognized resource '" + query.resource + "'.");
        List<JSONObject> source = new ArrayList<>();
        JSONArray own = byCustomer.optJSONArray(customerId);
        if (own != null)
            for (Object row : own)
                source.add((JSONObject) row);
        List<Map<String, Object>> result = query.run(source);

        int offset = 0;
        String token = request.optString("page_token", "");
        if (!token.isEmpty()) {
            try {
                // The page token is base64url of "offset:N", not an opaque token as the real
                // service issues. A token that fails to decode or parse gives 400.
                String decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                offset = Integer.parseInt(decoded.substring("offset:".length()));
            } catch (RuntimeException e) {
                throw new Fault(400, "INVALID_ARGUMENT", "Page token is not valid.");
            }
        }
        JSONArray results = new JSONArray();
        // A page holds two results here, where the real search returns up to 10,000 rows per page.
        // For example, five results give pages at offsets 0, 2 and 4.
        for (int i = offset; i < Math.min(offset + PAGE_SIZE, result.size()); i++)
            results.put(nest(result.get(i)));
        JSONObject answer = new JSONObject().put("results", results);
        if (offset + PAGE_SIZE < result.size())
            answer.put("nextPageToken", Base64.getUrlEncoder()
                    .encodeToString(("offset:" + (offset + PAGE_SIZE)).getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /** Field catalogue search: "SELECT name, data_type, category WHERE name IN (...)", no paging. */
    private JSONObject searchFields(JSONObject request) {
        Query query = new Query(request.getString("query"), false);
        List<JSONObject> source = new ArrayList<>();
        for (Object field : fields)
            source.add(new JSONObject(((JSONObject) field).toMap())
                    .put("resource_name", "googleAdsFields/" + ((JSONObject) field).getString("name")));
        JSONArray results = new JSONArray();
        for (Map<String, Object> row : query.run(source))
            results.put(nest(row).put("resourceName", "googleAdsFields/" + row.get("name")));
        return new JSONObject().put("results", results);
    }

    /** {"campaign.id": 1, "metrics.cost_micros": 2} → {"campaign": {"id": 1}, "metrics": {"costMicros": 2}}. */
    private static JSONObject nest(Map<String, Object> flat) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> e : flat.entrySet()) {
            String[] parts = e.getKey().split("\\.");
            JSONObject at = out;
            for (int i = 0; i < parts.length - 1; i++) {
                String key = camel(parts[i]);
                if (at.optJSONObject(key) == null)
                    at.put(key, new JSONObject());
                at = at.getJSONObject(key);
            }
            at.put(camel(parts[parts.length - 1]), e.getValue());
        }
        return out;
    }

    private static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : snake.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    /** Numbers compare as numbers, anything else as text; a missing field is "". */
    private static int compare(Object a, Object b) {
        String x = a == null ? "" : String.valueOf(a);
        String y = b == null ? "" : String.valueOf(b);
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    /**
     * A parsed GAQL query: SELECT fields [FROM resource] [WHERE cond AND ...] [ORDER BY f [ASC|DESC], ...]
     * [LIMIT n]; anything from " PARAMETERS" on is ignored.
     */
    private static final class Query {
        private static final Pattern TOKEN = Pattern.compile(
                "\\s*(?:('(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\")|([A-Za-z0-9_.\\-]+)|(!=|>=|<=|[=<>(),]))");

        final List<String> select = new ArrayList<>();
        String resource;
        final List<Predicate<JSONObject>> where = new ArrayList<>();
        final List<String> orderBy = new ArrayList<>();
        final List<Boolean> descending = new ArrayList<>();
        int limit = -1;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Query(String gaql, boolean needsFrom) {
            int p = gaql.toUpperCase(Locale.ROOT).indexOf(" PARAMETERS");
            String text = (p < 0 ? gaql : gaql.substring(0, p)).trim();
            Matcher m = TOKEN.matcher(text);
            int at = 0;
            while (at < text.length()) {
                if (!m.find(at) || m.start() != at)
                    throw Fault.badQuery("Unexpected input at position " + at + ".");
                tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
                at = m.end();
            }

            expect("SELECT");
            do select.add(field()); while (accept(","));
            if (accept("FROM"))
                resource = field();
            else if (needsFrom)
                throw Fault.badQuery("Expected FROM clause.");
            if (accept("WHERE"))
                do where.add(condition()); while (accept("AND"));
            if (accept("ORDER")) {
                expect("BY");
                do {
                    orderBy.add(field());
                    boolean desc = accept("DESC");
                    if (!desc)
                        accept("ASC");
                    descending.add(desc);
                } while (accept(","));
            }
            if (accept("LIMIT")) {
                try {
                    limit = Integer.parseInt(next());
                } catch (NumberFormatException e) {
                    throw Fault.badQuery("LIMIT needs a number.");
                }
            }
            if (pos < tokens.size())
                throw Fault.badQuery("Unexpected input '" + tokens.get(pos) + "'.");
        }

        private String next() {
            if (pos >= tokens.size())
                throw Fault.badQuery("Unexpected end of query.");
            return tokens.get(pos++);
        }

        private boolean accept(String word) {
            if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(String word) {
            if (!accept(word))
                throw Fault.badQuery("Expected " + word + (pos < tokens.size() ? " at '" + tokens.get(pos) + "'." : "."));
        }

        private String field() {
            String t = next();
            if (!Character.isLetter(t.charAt(0)))
                throw Fault.badQuery("Expected a field name at '" + t + "'.");
            return t;
        }

        /** A literal: quoted text (unquoted here) or a bare number/word. */
        private String value() {
            String t = next();
            if (t.charAt(0) == '\'' || t.charAt(0) == '"')
                return t.substring(1, t.length() - 1).replaceAll("\\\\(.)", "$1");
            if ("(),=<>!".indexOf(t.charAt(0)) >= 0)
                throw Fault.badQuery("Expected a value at '" + t + "'.");
            return t;
        }

        private Predicate<JSONObject> condition() {
            String f = field();
            String op = next().toUpperCase(Locale.ROOT);
            switch (op) {
                case "=": { String v = value(); return r -> compare(r.opt(f), v) == 0; }
                case "!=": { String v = value(); return r -> compare(r.opt(f), v) != 0; }
                case "<": { String v = value(); return r -> compare(r.opt(f), v) < 0; }
                case "<=": { String v = value(); return r -> compare(r.opt(f), v) <= 0; }
                case ">": { String v = value(); return r -> compare(r.opt(f), v) > 0; }
                case ">=": { String v = value(); return r -> compare(r.opt(f), v) >= 0; }
                case "BETWEEN": {
                    String low = value();
                    expect("AND");
                    String high = value();
                    return r -> compare(r.opt(f), low) >= 0 && compare(r.opt(f), high) <= 0;
                }
                case "DURING": {
                    String range = next().toUpperCase(Locale.ROOT);
                    LocalDate today = LocalDate.now();
                    Matcher m = LAST_N_DAYS.matcher(range);
                    LocalDate from, to;
                    if (m.matches()) {
                        // Any LAST_N_DAYS is accepted, though real GAQL allows only a fixed set
                        // such as LAST_7_DAYS, LAST_14_DAYS and LAST_30_DAYS. Other named ranges,
                        // such as THIS_MONTH, give an error here.
                        from = today.minusDays(Integer.parseInt(m.group(1)));
                        to = today.minusDays(1);
                    } else if (range.equals("TODAY") || range.equals("YESTERDAY")) {
                        from = to = range.equals("TODAY") ? today : today.minusDays(1);
                    } else {
                        throw Fault.badQuery("Invalid date range '" + range + "'.");
                    }
                    return r -> compare(r.opt(f), from.toString()) >= 0 && compare(r.opt(f), to.toString()) <= 0;
                }
                case "LIKE": {
                    StringBuilder like = new StringBuilder();
                    for (char c : value().toCharArray())
                        like.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                    Pattern p = Pattern.compile(like.toString(), Pattern.DOTALL);
                    return r -> !r.isNull(f) && p.matcher(String.valueOf(r.get(f))).matches();
                }
                case "IS": {
                    boolean not = accept("NOT");
                    expect("NULL");
                    return r -> r.isNull(f) != not;
                }
                case "NOT":
                    expect("IN");
                    return in(f).negate();
                case "IN":
                    return in(f);
                default:
                    throw Fault.badQuery("Unsupported operator '" + op + "'.");
            }
        }

        private Predicate<JSONObject> in(String f) {
            expect("(");
            List<String> values = new ArrayList<>();
            if (!accept(")")) {
                do values.add(value()); while (accept(","));
                expect(")");
            }
            return r -> values.stream().anyMatch(v -> compare(r.opt(f), v) == 0);
        }

        /**
         * Filters the rows, folds the rows of one result together (same attributes and selected
         * segments; metrics summed), sorts, limits and keeps only the selected fields.
         */
        List<Map<String, Object>> run(List<JSONObject> source) {
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject row : source) {
                if (!where.stream().allMatch(c -> c.test(row)))
                    continue;
                StringBuilder key = new StringBuilder();
                for (String name : new TreeSet<>(row.keySet()))
                    if (!name.startsWith("metrics.") && (!name.startsWith("segments.") || select.contains(name)))
                        key.append(name).append('=').append(row.get(name)).append('\n');
                JSONObject group = groups.get(key.toString());
                if (group == null) {
                    groups.put(key.toString(), new JSONObject(row.toMap()));
                    continue;
                }
                for (String name : row.keySet())
                    if (name.startsWith("metrics.")) {
                        BigDecimal sum = new BigDecimal(group.optString(name, "0")).add(new BigDecimal(row.optString(name)));
                        group.put(name, row.get(name) instanceof String ? sum.toPlainString() : sum);
                    }
            }

            List<JSONObject> sorted = new ArrayList<>(groups.values());
            Comparator<JSONObject> order = (a, b) -> 0;
            for (int i = 0; i < orderBy.size(); i++) {
                String f = orderBy.get(i);
                Comparator<JSONObject> c = (a, b) -> compare(a.opt(f), b.opt(f));
                order = order.thenComparing(descending.get(i) ? c.reversed() : c);
            }
            sorted.sort(order);
            if (limit >= 0 && sorted.size() > limit)
                sorted = sorted.subList(0, limit);

            List<Map<String, Object>> out = new ArrayList<>();
            for (JSONObject row : sorted) {
                Map<String, Object> picked = new LinkedHashMap<>();
                // A selected field the row lacks is left out silently. No field name is checked
                // against the catalogue, while the real service rejects unrecognized fields.
                for (String f : select)
                    if (row.has(f))
                        picked.put(f, row.get(f));
                out.add(picked);
            }
            return out;
        }
    }
}
