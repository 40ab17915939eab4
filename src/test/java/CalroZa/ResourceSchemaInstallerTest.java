/*
 * Runs ResourceSchemaInstaller on a ResourceWriter whose context holds a connection and a
 * ClientCustomerId. It checks the writer's text, its finished flag and the rows saved per
 * resource, plus ConnectionInfo defaults and cloning and ResourceRelation parsing.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ResourceSchemaInstallerTest {

    /**
     * Both values go into the writer's context under the keys every test here relies on; either
     * may be null, empty or of the wrong type to provoke failures.
     */
    private static ResourceWriter writer(Object connection, String customerId) {
        ResourceWriter w = new ResourceWriter();
        w.context.set("connection", connection);
        w.context.set("ClientCustomerId", customerId);
        return w;
    }

    @Test
    void installWritesCustomerIdThenOneRowPerResource() throws Exception {
        ConnectionInfo ci = new ConnectionInfo();
        ci.setSchema("S");
        ci.setCatalog("C");
        ResourceWriter w = writer(ci, "123-456-7890");
        new ResourceSchemaInstaller().execute(w);
        // The customer id is expected as the writer's text, with 169 rows saved afterwards.
        assertEquals("123-456-7890", w.getText());
        assertTrue(w.isFinished());
        assertEquals(169, w.context.rows.size());
        Map<String, String> first = w.context.rows.get(0);
        assertEquals(Set.of("ReportName", "ResourceName", "AttributeResources", "SegmentingResources",
                "Description", "BaseSchemaName", "BaseCatalogName"), first.keySet());
        assertEquals("AccessibleBiddingStrategy", first.get("ReportName"));
        assertEquals("accessible_bidding_strategy", first.get("ResourceName"));
        // The connection's schema and catalog are copied into each row's BaseSchemaName and
        // BaseCatalogName.
        assertEquals("S", first.get("BaseSchemaName"));
        assertEquals("C", first.get("BaseCatalogName"));
        Map<String, String> asset = w.context.rows.get(9);
        assertEquals("AdGroupAsset", asset.get("ReportName"));
        // Attribute and segmenting resources are stored as comma-joined names, here
        // "asset,customer" and "ad_group,campaign".
        assertEquals("asset,customer", asset.get("AttributeResources"));
        assertEquals("ad_group,campaign", asset.get("SegmentingResources"));
        assertEquals("WebpageView", w.context.rows.get(168).get("ReportName"));
    }

    @Test
    void installFailuresSaveNoRows() {
        // An empty customer id fails with InstallException and writes no text. A null connection
        // and a plain string fail with NullPointerException and ClassCastException, and the test
        // pins those exact types.
        ResourceWriter noId = writer(new ConnectionInfo(), "");
        assertThrows(InstallException.class, () -> new ResourceSchemaInstaller().execute(noId));
        assertEquals("", noId.getText());
        ResourceWriter noConn = writer(null, "1");
        assertThrows(NullPointerException.class, () -> new ResourceSchemaInstaller().execute(noConn));
        ResourceWriter badConn = writer("x", "1");
        assertThrows(ClassCastException.class, () -> new ResourceSchemaInstaller().execute(badConn));
        // No failing case may leave saved rows behind.
        assertTrue(noId.context.rows.isEmpty() && noConn.context.rows.isEmpty() && badConn.context.rows.isEmpty());
    }

    @Test
    void connectionInfoDefaultsAndClone() throws Exception {
        ConnectionInfo ci = new ConnectionInfo();
        // The refresh token defaults to an empty string rather than null.
        assertEquals("", ci.getRefreshToken());
        ci.setSchema("S");
        ConnectionInfo copy = (ConnectionInfo) ci.clone();
        assertNotSame(ci, copy);
        assertEquals("S", copy.getSchema());
        // Changing the original's schema after clone must leave the copy's "S", so the copy does
        // not share that field.
        ci.setSchema("T");
        assertEquals("S", copy.getSchema());
    }

    @Test
    void relationParseAndToString() throws Exception {
        Vector<ResourceRelation> list = ResourceRelation.parse("*@Rel(sch.tab) | plain() | bad | (a.b) | x(a.b.c)");
        // Of five parts split on "|", three parse. The test expects "bad" and "(a.b)" to be
        // dropped without an error.
        assertEquals(3, list.size());
        ResourceRelation r = list.get(0);
        // The relation with the "*@" prefix gives mode 0 and optional, while plain() gives mode 1.
        assertEquals(0, r.mode);
        assertTrue(r.optional);
        assertEquals("Rel", r.name);
        assertEquals("sch", r.schema);
        assertEquals("tab", r.table);
        assertEquals("*@Rel(sch.tab)", r.toString());
        assertEquals(1, list.get(1).mode);
        // Empty schema and table print as "(.)". x(a.b.c) keeps neither part, so it also prints
        // "x(.)".
        assertEquals("plain(.)", list.get(1).toString());
        assertEquals("x(.)", list.get(2).toString());
        // Empty input is an error with this message, not an empty list.
        ApiException e = assertThrows(ApiException.class, () -> ResourceRelation.parse(""));
        assertEquals("The relationship can not be empty", e.getMessage());
    }
}
