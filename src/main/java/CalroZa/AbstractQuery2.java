package CalroZa;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A query run as HTTP requests, one per call of initialize, prepare, buildRequest and execute. The
 * JSON answer's repeat element gives one record per item, its columns read at the OpSettings'
 * paths; each record goes to onCustomer, then onRecord (which commits it to the context output).
 */
abstract class AbstractQuery2 {
    /** The real Google Ads REST endpoint. */
    static final String DEFAULT_URL = "https://googleads.googleapis.com/v17/";

    /** A request's settings: method, URL, body, repeat element and the path of each column. */
    static class OpSettings {
        String method;
        String url;
        String body;
        String repeatElement;
        final Map<String, String> columns = new LinkedHashMap<String, String>();

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setRepeatElement(String repeatElement) {
            this.repeatElement = repeatElement;
        }

        /** Reads the column at the path ("/json/" + the repeat element + the field path). */
        public void addColumn(String name, String xpath) {
            columns.put(name, xpath);
        }
    }

    /** context and scriptContext are the one context the query runs in. */
    protected SessionContext context;
    protected SessionContext scriptContext;
    /** params, config and connectionProperties are the query's properties, rows@next the page read. */
    protected QueryProperties params;
    protected QueryProperties config;
    protected QueryProperties connectionProperties;
    protected AbstractQuery query;
    protected SqlParser statement;
    protected String tableName;
    protected String baseUrl;
    protected String httpMethod;
    protected String requestUrl;
    protected String nextUrl;
    protected String repeatElementXPath;
    protected OpSettings opSettings = new OpSettings();
    /**
     * False only between the call that stores a pending customer list and the first request made
     * for it; set again by each request.
     */
    protected boolean firstPage = true;
    protected QueryPageProvider pageState;
    /** The page this call reads (rows@next), or null for a first page. */
    protected String pageReference;
    /** The customer a first-page call reads: the head of the pending list. */
    protected AbstractMap.SimpleEntry<String, String> currentCustomer = new AbstractMap.SimpleEntry<String, String>("CustomerId", null);
    /** The nextPageToken of the last answer, or null when it was the last page. */
    String nextPageToken;

    public void initialize(SessionContext context) throws ApiException {
        this.context = scriptContext = context;
        params = config = connectionProperties = context.getProperties();
        baseUrl = Strings.firstNonEmpty(params.get("URL"), DEFAULT_URL);
        if (!baseUrl.endsWith("/"))
            baseUrl += "/";
        repeatElementXPath = context.getString("repeatelementxpath");
        pageState = (QueryPageProvider) context.get("pageprovider");
        pageReference = pageState.getNextPage();
        params.set("rows@next", pageReference);
        requestUrl = nextUrl = nextPageToken = null;
    }

    /**
     * Translates the statement and maps the table's columns; a passthrough query is not translated:
     * its parsed columns are read by their GAQL names, named as its schema rows (no underscores).
     */
    public void prepare() throws ApiException {
        if (PropertyUtil.isNativeQuery(scriptContext)) {
            for (ColumnOperand column : ((NativeQuery) scriptContext.get("query")).getMetadata().getColumns()) {
                String name = (column.getTable() == null ? "" : column.getTable() + ".") + column.getColumnName();
                opSettings.addColumn(Strings.replace(name, "_", ""), repeatElementXPath + toPath(name));
            }
            return;
        }
        query.prepare();
        // The endpoint is settled now that the statement is read (the customers list is flagged so).
        query.getEndpoint();
        for (SelectField column : query.schema.getColumns())
            mapColumn(column);
    }

    public abstract void buildRequest() throws ApiException;

    public abstract void mapColumn(SelectField column) throws ApiException;

    /** Sends the request (nextUrl, else requestUrl; none when neither is set) and handles its records. */
    public void execute() throws ApiException {
        String url = nextUrl != null ? nextUrl : requestUrl;
        if (url == null)
            return;
        HttpComponent http = new HttpComponent(this, context);
        http.setTimeout(1000 * Integer.parseInt(Strings.firstNonEmpty(params.get("Timeout"), "0")));
        http.setHeader("Content-Type", "application/json");
        if (!Strings.isNullOrEmpty(params.get("DeveloperToken")))
            http.setHeader("developer-token", params.get("DeveloperToken"));
        if (!Strings.isNullOrEmpty(params.get("ManagerId")))
            http.setHeader("login-customer-id", Strings.replace(params.get("ManagerId"), "-", ""));
        try {
            http.request(httpMethod.toUpperCase(), url, opSettings.body);
        } catch (IOException e) {
            throw ErrorFactory.create("500", "Request to {0} failed: {1}", url, e.getMessage());
        }
        int status = http.getStatusCode();
        String text = new String(http.getResponseBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            answer = new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException(String.valueOf(status), "HTTP " + status + ": " + text);
        }
        if (status / 100 != 2) {
            JSONObject error = answer.optJSONObject("error");
            throw new ApiException(String.valueOf(status), "HTTP " + status + ": " + (error == null ? text : error.optString("message")));
        }
        firstPage = true;
        nextPageToken = answer.optString("nextPageToken", null);

        Object items = at(new JSONObject().put("json", answer), repeatElementXPath);
        if (!(items instanceof JSONArray))
            return;
        for (Object item : (JSONArray) items) {
            ResultRecord record = new ResultRecord();
            for (Map.Entry<String, String> column : opSettings.columns.entrySet()) {
                String path = column.getValue();
                Object value = path.startsWith(repeatElementXPath) ? at(item, path.substring(repeatElementXPath.length())) : null;
                record.put(column.getKey(), value == null || value == JSONObject.NULL ? null : value.toString());
            }
            scriptContext.setOutputRow(record);
            onCustomer(record);
            onRecord(record);
        }
        scriptContext.setOutputRow(new ResultRecord());
    }

    public void onCustomer(ResultRecord record) throws ApiException {
    }

    public void onRecord(ResultRecord record) throws ApiException {
        context.commit();
    }

    /** The JSON path of a GAQL field: "metrics.cost_micros" gives "metrics/costMicros". */
    protected String toPath(String field) {
        StringBuilder path = new StringBuilder();
        boolean upper = false;
        for (char c : field.toCharArray()) {
            if (c == '_') {
                upper = true;
                continue;
            }
            path.append(c == '.' ? '/' : upper ? Character.toUpperCase(c) : c);
            upper = false;
        }
        return path.toString();
    }

    /** The value at the "/"-separated path under node; an empty path is the node itself. */
    private static Object at(Object node, String path) {
        for (String name : path.split("/")) {
            if (name.isEmpty())
                continue;
            if (!(node instanceof JSONObject))
                return null;
            node = ((JSONObject) node).opt(name);
        }
        return node;
    }
}
