/*
 * Runs SQL through GoogleAdsStatement against a local Google Ads server that is started once for
 * the whole class. Each test compares both the rows returned and the requests the server recorded.
 * Every query clears the server's request log first, so requests() shows only what that one query
 * sent, as method, path, GAQL text and page token. The tests cover how SQL table and column names
 * become GAQL, paging, fan-out over customers and days, error messages, raw GAQL passthrough and
 * the walk down a manager's customer tree.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.googleads.GoogleAdsStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringJoiner;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GoogleAdsStandIn;
import standin.GoogleAdsStandIn.Request;

/** Queries through GoogleAdsStatement against the Google Ads stand-in. */
class GoogleAdsStatementTest {
    /**
     * Shared by every test and stopped only after the last one, so tests rely on clearRequests in
     * query to keep their recorded requests apart.
     */
    static GoogleAdsStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new GoogleAdsStandIn(0);
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** The result of sql with the connection properties given as name, value pairs. */
    static ResultSet query(String sql, String... properties) throws SQLException {
        // Clearing first makes the recorded requests belong to this query alone. URL and
        // DeveloperToken are always set, and the extra arguments are read as name, value pairs.
        server.clearRequests();
        Properties p = new Properties();
        p.setProperty("URL", server.getUrl());
        p.setProperty("DeveloperToken", "dev-token");
        for (int i = 0; i < properties.length; i += 2)
            p.setProperty(properties[i], properties[i + 1]);
        // The statement is scroll-insensitive, so tests can call first and absolute after rows()
        // has already read to the end.
        return new GoogleAdsStatement(new ofc(p), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY,
                                      ResultSet.HOLD_CURSORS_OVER_COMMIT).executeQuery(sql);
    }

    /** The rows of sql ("a|b|c", header row first). */
    static List<String> run(String sql, String... properties) throws SQLException {
        return rows(query(sql, properties));
    }

    /**
     * Each row string joins the columns' getString values with a bar. String.valueOf turns a SQL
     * NULL into the text null, as in the CustomerClient rows.
     */
    static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<>();
        StringJoiner header = new StringJoiner("|");
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
            header.add(rs.getMetaData().getColumnName(i));
        rows.add(header.toString());
        while (rs.next()) {
            StringJoiner row = new StringJoiner("|");
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.add(String.valueOf(rs.getString(i)));
            rows.add(row.toString());
        }
        return rows;
    }

    /** Each request received: "METHOD path query [page_token]". */
    static List<String> requests() {
        List<String> out = new ArrayList<>();
        for (Request r : server.getRequests()) {
            // A GET has an empty body, so an empty JSON object is used and both optString calls
            // give empty text. trim then drops the trailing spaces, leaving for example GET
            // customers:listAccessibleCustomers.
            JSONObject body = r.body.isEmpty() ? new JSONObject() : new JSONObject(r.body);
            out.add((r.method + " " + r.path + " " + body.optString("query") + " " + body.optString("page_token")).trim());
        }
        return out;
    }

    /**
     * Formatted with a customer id and then followed by the GAQL text; its trailing space
     * separates the path from the query in the request strings.
     */
    static final String SEARCH = "POST customers/%s/googleAds:search ";

    @Test
    void sqlQueryToGoogleAds() throws Exception {
        String gaql = "SELECT campaign.id, campaign.name, metrics.clicks FROM campaign WHERE campaign.status = 'ENABLED' "
                      + "ORDER BY metrics.clicks DESC LIMIT 5";
        // CampaignId, CampaignName and Clicks map to campaign.id, campaign.name and
        // metrics.clicks. The CustomerId condition is removed from the GAQL and becomes the path
        // customer, without dashes. CampaignStatus becomes campaign.status, and ORDER BY and LIMIT
        // pass through.
        assertEquals(List.of("CampaignId|CampaignName|Clicks", "11|Alpha|97", "12|Beta|68", "14|Delta|29"),
                     run("SELECT CampaignId, CampaignName, Clicks FROM Campaign WHERE CustomerId = '123-456-7890' "
                         + "AND CampaignStatus = 'ENABLED' ORDER BY Clicks DESC LIMIT 5", "ManagerId", "999-999-9999"));
        // two pages: the second asks with the first answer's page token
        String token = new JSONObject(server.getRequests().get(1).body).getString("page_token");
        // The second request repeats the same GAQL and adds the token from the first answer, read
        // from the recorded body.
        assertEquals(List.of(SEARCH.formatted("1234567890") + gaql, SEARCH.formatted("1234567890") + gaql + " " + token),
                     requests());
        Request first = server.getRequests().get(0);
        assertEquals("dev-token", first.header("developer-token"));
        // ManagerId 999-999-9999 is sent as the login-customer-id header with its dashes removed,
        // and DeveloperToken goes out as developer-token.
        assertEquals("9999999999", first.header("login-customer-id"));

        // SELECT * lists all ten columns, but the GAQL asks only for the six campaign and metrics
        // fields. Date, Period, CustomerId and ManagerId are not requested.
        assertEquals("CampaignId|CampaignName|CampaignStatus|Clicks|Impressions|CostMicros|Date|Period|CustomerId|ManagerId",
                     run("SELECT * FROM Campaign", "ClientCustomerId", "2222222222").get(0));
        assertEquals(List.of(SEARCH.formatted("2222222222") + "SELECT campaign.id, campaign.name, campaign.status, metrics.clicks, "
                             + "metrics.impressions, metrics.cost_micros FROM campaign"), requests());

        // values come typed as their columns
        ResultSet rs = query("SELECT CampaignId, Clicks FROM Campaign WHERE CampaignId = 31", "ClientCustomerId", "2222222222");
        // CampaignId and Clicks come back as Long values, not as text.
        assertTrue(rs.next());
        assertEquals(31L, rs.getObject("CampaignId"));
        assertEquals(41L, rs.getLong("Clicks"));

        // a quote in a value stays inside its literal; a lower-case PARAMETERS clause is passed on
        assertEquals(List.of("CampaignName"), run("SELECT CampaignName FROM Campaign WHERE CampaignName = 'Summer''s' "
                             + "AND CampaignStatus IN ('PAUSED', 'x''y') parameters include_drafts=true", "ClientCustomerId", "2222222222"));
        // SQL doubles a quote inside a literal ('Summer''s'), while GAQL escapes it with a
        // backslash, so the expected text holds Summer\\'s. The lower-case parameters clause goes
        // through unchanged.
        assertEquals(List.of(SEARCH.formatted("2222222222") + "SELECT campaign.name FROM campaign WHERE campaign.name = 'Summer\\'s' "
                             + "AND campaign.status IN ('PAUSED', 'x\\'y') parameters include_drafts=true"), requests());
    }

    @Test
    void sqlQueryErrorsCarryTheirMessages() {
        // Each case pairs a statement with the exact message of the SQLException it must raise.
        String[][] cases = {
            {"SELECT CampaignName FROM Campaign WHERE Impressions = 100", "Column Impressions not supported in the WHERE clause!"},
            {"SELECT CampaignName FROM Campaign LIMIT ten", "Only numeric value types are supported in the LIMIT clause!"},
            {"DELETE FROM Campaign WHERE CampaignId = 11", "Only SELECT statements are currently supported!"},
            {"UPDATE Campaign SET Clicks = Clicks + 1", "Only SELECT statements are currently supported!"},
        };
        for (String[] c : cases)
            assertEquals(c[1], assertThrows(SQLException.class, () -> run(c[0], "ClientCustomerId", "1234567890")).getMessage());
        // With neither ClientCustomerId nor a CustomerId condition, the query fails before it
        // sends anything.
        assertTrue(assertThrows(SQLException.class, () -> run("SELECT CampaignName FROM Campaign")).getMessage()
                       .startsWith("ClientCustomerId must be set as a connection property"));
        // None of the failing statements reached the server, so each check happens before any
        // request.
        assertEquals(List.of(), requests());
    }

    @Test
    void fanOutOverCustomersAndDates() throws Exception {
        // An inclusive three-day range is split into one request per customer and day, each with
        // its own segments.date condition. The expected text keeps the double space after WHERE
        // that the translation produces.
        String range = "SELECT CampaignId, Date FROM Campaign WHERE Date >= '2024-01-01' AND Date <= '2024-01-03'";
        // Rows follow customer by customer, then day by day. 1111111111 gives 21 on days 1 and 2
        // and nothing on day 3; 2222222222 then gives 31, 32 and 31.
        assertEquals(List.of("CampaignId|Date", "21|2024-01-01", "21|2024-01-02", "31|2024-01-01", "32|2024-01-02", "31|2024-01-03"),
                     run(range, "ClientCustomerId", "1111111111, 2222222222"));
        List<String> expected = new ArrayList<>();
        // Six requests, customer in the outer loop and day in the inner one, the same order the
        // rows came in.
        for (String customer : List.of("1111111111", "2222222222"))
            for (String day : List.of("01", "02", "03"))
                expected.add(SEARCH.formatted(customer) + "SELECT campaign.id, segments.date FROM campaign WHERE  segments.date = '2024-01-" + day + "'");
        assertEquals(expected, requests());
        // a trailing comma or an empty item adds no customer
        run(range, "ClientCustomerId", "1111111111, ,2222222222,");
        // Blank items in the comma list are skipped, so exactly the same six requests go out.
        assertEquals(expected, requests());

        // as many names as data columns, one of them the sliced Date: the fields stay named, Date is a DATE
        ResultSet rs = query("SELECT CampaignId, CampaignName, Clicks, Impressions, CostMicros, Date FROM Campaign "
                             + "WHERE Date >= '2024-01-02' AND Date <= '2024-01-02'", "ClientCustomerId", "1111111111");
        // Six columns with Date both selected and used as the day slice. Each value still lands
        // under its own name, for example CostMicros 1800000.
        assertEquals("21|Retail Search|18|210|1800000|2024-01-02", rows(rs).get(1));
        // segments.date is requested after the metrics fields, in the order of the SELECT list.
        assertTrue(requests().get(0).contains("metrics.impressions, metrics.cost_micros, segments.date FROM"), requests().get(0));
        rs.first();
        // getDate works on this column because Date is typed DATE, not text.
        assertEquals(Date.valueOf("2024-01-02"), rs.getDate("Date"));

        // a range written before another condition: that condition, then each day's
        assertEquals(List.of("CampaignName|Clicks", "Brand|17"),
                     run("SELECT CampaignName, Clicks FROM Campaign WHERE Date >= '2024-01-02' AND Date <= '2024-01-03' "
                         + "AND CampaignStatus = 'ENABLED'", "ClientCustomerId", "2222222222"));
        // The other condition keeps its place after WHERE and each day's condition is appended
        // with AND, for 02 and 03 only.
        expected.clear();
        for (String day : List.of("02", "03"))
            expected.add(SEARCH.formatted("2222222222") + "SELECT campaign.name, metrics.clicks FROM campaign "
                         + "WHERE campaign.status = 'ENABLED' AND  segments.date = '2024-01-" + day + "'");
        assertEquals(expected, requests());

        // All: the accessible customers through the nested query, then one request per customer and day
        assertEquals(List.of("CampaignId", "21", "11", "12", "13", "14", "31"),
                     run("SELECT CampaignId FROM Campaign WHERE Date >= '2024-01-01' AND Date <= '2024-01-01'", "ClientCustomerId", "All"));
        // With All, the first request lists the accessible customers. Rows then follow per
        // customer: 21 from 1111111111, 11 to 14 from 1234567890 and 31 from 2222222222.
        assertEquals("GET customers:listAccessibleCustomers", requests().get(0));

        // DURING: one request per day before today; SELECT DISTINCT pins today to 2023-06-20
        for (String distinct : List.of("", "DISTINCT ")) {
            // DURING 'LAST_3_DAYS' becomes three one-day requests for the days before today. The
            // DISTINCT variant expects the days before 2023-06-20, so the expected today is chosen
            // per variant.
            run("SELECT " + distinct + "CampaignId FROM Campaign WHERE CustomerId = '1234567890' AND Date DURING 'LAST_3_DAYS'");
            LocalDate today = distinct.isEmpty() ? LocalDate.now() : LocalDate.of(2023, 6, 20);
            List<String> days = new ArrayList<>();
            // i runs from 3 down to 1, oldest day first; for the fixed date this gives 2023-06-17,
            // 2023-06-18 and 2023-06-19.
            for (int i = 3; i >= 1; i--)
                days.add(SEARCH.formatted("1234567890") + "SELECT campaign.id FROM campaign WHERE  segments.date = '" + today.minusDays(i) + "'");
            assertEquals(days, requests());
        }

        // A Period condition is not split into days. It becomes a single segments.date DURING
        // LAST_7_DAYS request with the quotes dropped.
        assertEquals(List.of("CampaignId|Clicks", "21|5"),
                     run("SELECT CampaignId, Clicks FROM Campaign WHERE Period = 'LAST_7_DAYS'", "ClientCustomerId", "1111111111"));
        assertEquals(List.of(SEARCH.formatted("1111111111") + "SELECT campaign.id, metrics.clicks FROM campaign WHERE segments.date DURING LAST_7_DAYS"),
                     requests());
    }

    @Test
    void accessibleCustomers() throws Exception {
        // The Customer table is answered by one GET to listAccessibleCustomers and needs no
        // customer id.
        assertEquals(List.of("CustomerResourceName", "customers/1111111111", "customers/1234567890", "customers/2222222222"),
                     run("SELECT CustomerResourceName FROM Customer"));
        assertEquals(List.of("GET customers:listAccessibleCustomers"), requests());
    }

    @Test
    void queryPassthrough() throws Exception {
        String gaql = "SELECT campaign.id, campaign.name, metrics.cost_micros FROM campaign WHERE campaign.status = 'ENABLED'";
        // With QueryPassthrough the GAQL is sent as written. Columns keep the field names, except
        // that cost_micros appears as costmicros.
        assertEquals(List.of("campaign.id|campaign.name|metrics.costmicros", "11|Alpha|9700000", "12|Beta|6800000", "14|Delta|2900000"),
                     run(gaql, "ClientCustomerId", "1234567890", "QueryPassthrough", "true"));
        // the schema rows come once, with the first page; the second page repeats none
        List<String> sent = requests();
        // The first request looks the selected fields up in googleAdsFields by name, to get their
        // data types and categories. The search then runs over two pages.
        assertEquals("POST googleAdsFields:search SELECT name, data_type, category WHERE name IN "
                     + "(\"campaign.id\",\"campaign.name\",\"metrics.cost_micros\")", sent.get(0));
        assertEquals(SEARCH.formatted("1234567890") + gaql, sent.get(1));
        assertTrue(sent.get(2).startsWith(SEARCH.formatted("1234567890") + gaql + " "));
        // Three requests in all, because the field lookup is not repeated for the second page.
        assertEquals(3, sent.size());

        // text the driver's own parser doesn't read goes as it is; columns typed from the field catalogue
        ResultSet rs = query("SELECT campaign.id, campaign.name FROM campaign WHERE campaign.name = \"Brand\"",
                             "ClientCustomerId", "2222222222", "QueryPassthrough", "true");
        // The double-quoted literal is passed through untouched, and campaign.id reads back as
        // Long 31, typed from the field lookup.
        assertEquals("31|Brand", rows(rs).get(1));
        rs.first();
        assertEquals(31L, rs.getObject(1));
    }

    @Test
    void managedCustomerTree() throws Exception {
        // the manager itself, the closed client and the repeats under the sub-manager are left out; the
        // disabled client 3333333333 answers 403 when its children are read, which is passed over
        String columns = "resourceName|clientCustomer|descriptiveName|status|level|manager|clientCustomerId|LinkedManagerId|CustomerId|ManagerId";
        // Expected SELECT * rows: the direct clients of 9999999999, each with LinkedManagerId
        // 9999999999 and with null CustomerId and ManagerId.
        List<String> rows = List.of(columns,
            "customers/9999999999/customerClients/1111111111|customers/1111111111|Sub Manager|Active|1|true|1111111111|9999999999|null|null",
            "customers/9999999999/customerClients/2222222222|customers/2222222222|Shop Client|Active|1|false|2222222222|9999999999|null|null",
            "customers/9999999999/customerClients/3333333333|customers/3333333333|Old Client|Active|1|false|3333333333|9999999999|null|null");
        // The walk also reaches the clients under 1111111111, but, as the comment above states,
        // repeats and the closed client add no rows.
        assertEquals(rows, run("SELECT * FROM CustomerClient", "ManagerId", "9999999999"));
        List<String> sent = requests();

        // two columns: the pager's fields are asked for too, and the rows and requests are those of SELECT *
        assertEquals(List.of("descriptiveName|level", "Sub Manager|1", "Shop Client|1", "Old Client|1"),
                     run("SELECT descriptiveName, level FROM CustomerClient", "ManagerId", "9999999999"));
        // Same number of requests and the same paths as SELECT *, compared by the second
        // space-separated field of each request string.
        assertEquals(sent.size(), requests().size());
        for (int i = 0; i < sent.size(); i++)
            assertEquals(sent.get(i).split(" ")[1], requests().get(i).split(" ")[1]);
        // Besides the two selected fields, the GAQL adds resource_name, client_customer and
        // status, which the paging uses.
        assertTrue(requests().get(0).contains("SELECT customer_client.descriptive_name, customer_client.level, customer_client.resource_name, "
                                              + "customer_client.client_customer, customer_client.status FROM"), requests().get(0));

        // without recursion only the manager is read, and its own row stays
        ResultSet rs = query("SELECT * FROM CustomerClient", "ManagerId", "9999999999", "RecurseChildren", "false");
        List<String> flat = rows(rs);
        // Row 1 is the manager's own link, and rows 2 to 4 are the same three clients as with
        // recursion.
        assertEquals(rows.subList(1, 4), flat.subList(2, 5));
        // Row 2 is the Sub Manager client, whose manager column is true.
        rs.absolute(2);
        assertTrue(rs.getBoolean("manager"));
        assertTrue(flat.get(1).startsWith("customers/9999999999/customerClients/9999999999|"), flat.get(1));
        // Every request goes to the manager's own search path; no child customer is read.
        for (String r : requests())
            assertTrue(r.startsWith(SEARCH.formatted("9999999999")), r);
    }

    @Test
    void continuationRules() throws Exception {
        // several customers, each with more than one page: tokens stay with their customer
        assertEquals(19, run("SELECT CampaignId, Date, Clicks FROM Campaign", "ClientCustomerId", "1234567890,2222222222").size());
        List<String> tokens = new ArrayList<>();
        for (Request r : server.getRequests())
            tokens.add(r.path.split("/")[1] + " " + new JSONObject(r.body).optString("page_token"));
        assertEquals(List.of("1234567890 ", "1234567890 b2Zmc2V0OjI=", "1234567890 b2Zmc2V0OjQ=", "1234567890 b2Zmc2V0OjY=",
                             "1234567890 b2Zmc2V0Ojg=", "1234567890 b2Zmc2V0OjEw", "1234567890 b2Zmc2V0OjEy",
                             "2222222222 ", "2222222222 b2Zmc2V0OjI="), tokens);

        // one customer, two days of two pages each: each date segment is read once, to its last page
        assertEquals(8, run("SELECT CampaignId FROM Campaign WHERE Date >= '2024-01-01' AND Date <= '2024-01-02'",
                            "ClientCustomerId", "1234567890").size());
        // Eight lines are the header plus seven rows. Each day gets a first page and one follow-up
        // page, four requests in all.
        List<String> days = new ArrayList<>();
        for (String r : requests())
            days.add(r.substring(r.indexOf("segments.date")));
        assertEquals(List.of("segments.date = '2024-01-01'", "segments.date = '2024-01-01' b2Zmc2V0OjI=",
                             "segments.date = '2024-01-02'", "segments.date = '2024-01-02' b2Zmc2V0OjI="), days);

        // manager tree: the manager's pages first, then each queued child URL once (2222222222 is listed by
        // two managers); a queued URL is never sent as page_token
        run("SELECT * FROM CustomerClient", "ManagerId", "9999999999");
        List<String> sent = new ArrayList<>();
        for (Request r : server.getRequests()) {
            String token = new JSONObject(r.body).optString("page_token");
            // Children are requested through their own customer path, never by sending the queued
            // URL as page_token.
            assertFalse(token.startsWith("http"), token);
            sent.add(r.path.split("/")[1] + (token.isEmpty() ? "" : " +"));
        }
        // Three manager pages, then each child once; a plus marks a request that carried a token.
        assertEquals(List.of("9999999999", "9999999999 +", "9999999999 +", "1111111111", "2222222222", "3333333333"), sent);
    }
}
