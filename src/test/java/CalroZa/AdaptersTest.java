/*
 * Unit tests for several small adapter classes. Each test builds one adapter on in-memory inputs
 * or inline lambdas and checks what comes out. The first test reads bytes through a logging stream
 * and compares the exact text written to the log. The others cover a reflective log proxy, a hex
 * cast, a SQL Ref wrapper, a driver factory, default query options, and a transfer listener that
 * reports only while a source is set and not cancelled.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import logtarget.LogTargets;
import org.junit.jupiter.api.Test;

class AdaptersTest {

    /**
     * Wraps data in a LoggingInputStream that logs to an in-memory PrintStream. ISO-8859-1 maps
     * each byte to one char, so the log text can be compared byte for byte. With readAll, it makes
     * one single-byte read, one bulk read and two reads at end of stream, then returns everything
     * logged.
     */
    private static String logged(String channel, String header, String data, boolean readAll) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        InputStream in = new LoggingInputStream(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)),
                new TrafficLogger(new PrintStream(log, true, "ISO-8859-1")), channel, header);
        if (readAll) {
            assertEquals('a', in.read());
            byte[] buf = new byte[8];
            assertEquals(2, in.read(buf, 0, 8));
            assertEquals("bc", new String(buf, 0, 2, StandardCharsets.ISO_8859_1));
            assertEquals(-1, in.read());
            assertEquals(-1, in.read(buf, 0, 8));
        }
        return log.toString("ISO-8859-1");
    }

    @Test
    void loggingStreamPassesBytesThroughAndLogsThem() throws Exception {
        // The header is logged once, prefixed by the channel and ": " (just ": " when the channel
        // is null). It is ended by CRLF CRLF and a newline. After that, each read call that
        // returned data logs its bytes on their own line: "a" from read(), then "bc" from the
        // buffered read. Reads at end of stream log nothing.
        assertEquals(": H\r\n\r\n\n: a\n: bc\n", logged(null, "H\r\n", "abc", true));
        // A header with no terminator gets CRLF CRLF appended, and one already ending that way is
        // not doubled. An empty header logs nothing, so only the data lines appear.
        assertEquals("in: A\r\n\r\n\n", logged("in", "A", "", false));
        assertEquals("in: A\r\n\r\n\n", logged("in", "A\r\n\r\n", "", false));
        assertEquals("in: a\nin: bc\n", logged("in", "", "abc", true));
        // With a null logger, bytes still pass through unchanged.
        InputStream plain = new LoggingInputStream(new ByteArrayInputStream(new byte[] {5}), null, "in", "H");
        assertEquals(5, plain.read());
    }

    @Test
    void logWriterProxyCallsWriteLog() throws Exception {
        // the target's class is anonymous, in the caller's own package
        List<String> lines = new ArrayList<String>();
        new LogWriterProxy(LogTargets.writer(lines)).logMessage(3, "hi");
        // The proxy forwards level and message to the target's writeLog; the target records them
        // as "level:message".
        assertEquals(List.of("3:hi"), lines);
        // An object without the expected method is refused when the proxy is built, not at the
        // first log call.
        assertThrows(NoSuchMethodException.class, () -> new LogWriterProxy(new Object()));
    }

    @Test
    void hexCast() throws Exception {
        HexBytesCast cast = new HexBytesCast();
        // Each byte becomes two upper-case hex digits after "0x", and (byte) 255, which is -1,
        // prints as FF, so bytes are read unsigned: 10, 255, 0 give 0x0AFF00.
        assertEquals("0x0AFF00", cast.convert(new byte[] {10, (byte) 255, 0}, null));
        assertNull(cast.convert(null, null));
        ApiException e = assertThrows(ApiException.class, () -> cast.convert("x", null));
        // A value that is not a byte array raises ApiException, whose message names the value's
        // class.
        assertTrue(e.getMessage().contains("java.lang.String"));
    }

    @Test
    void sqlRef() throws Exception {
        Object v = new Object();
        SqlRef ref = new SqlRef("T", v);
        assertSame(v, ref.getObject());
        assertEquals("T", ref.getBaseTypeName());
        // The map-taking getObject throws SQLException, while setObject throws
        // UnsupportedOperationException.
        assertThrows(SQLException.class, () -> ref.getObject(new HashMap<>()));
        assertThrows(UnsupportedOperationException.class, () -> ref.setObject(v));
    }

    @Test
    void oracleDriverMakesIndependentInstances() {
        OracleJdbcDriver d = new OracleJdbcDriver();
        DriverDefinition other = d.newInstance();
        assertNotSame(d, other);
        // newInstance returns a fresh driver on each call, never the receiver.
        assertNotSame(other, d.newInstance());
        assertEquals("oracle.jdbc.driver.OracleDriver", other.getDriverClassName());
    }

    @Test
    void queryOptionsDefaultsAndMaxRowsCap() {
        QueryOptions2 d = QueryOptions2.DEFAULT;
        assertEquals(150000, d.getMaxRows());
        assertEquals(List.of(JoinType.INNER, JoinType.RIGHT), d.getJoinTypes());
        assertTrue(d.isEnabled());
        assertFalse(d.isDistinct() || d.isSummarized() || d.isSorted() || d.isCached() || d.isVerified() || d.isStrict());
        assertEquals(10, d.getPageSize());
        QueryOptions2 o = new NullOptions();
        // A NullOptions instance starts from the defaults shown above. After setMaxRows(0), a
        // later setMaxRows(150000) still sets the value.
        o.setMaxRows(0);
        o.setMaxRows(150000);
        assertEquals(150000, o.getMaxRows());
        o.setMaxRows(149999);
        assertEquals(149999, o.getMaxRows());
        // The join-type list returned is the instance's own, so removing RIGHT changes it. DEFAULT
        // still has two entries afterwards.
        o.getJoinTypes().remove(JoinType.RIGHT);
        assertEquals(List.of(JoinType.INNER), o.getJoinTypes());
        assertEquals(2, d.getJoinTypes().size());
    }

    @Test
    void transferReachesListenerOnlyWhileAvailable() {
        List<String> calls = new ArrayList<String>();
        ReportingTransferListener r = new ReportingTransferListener(new ServiceHandle(
                (binding, done, index, percent, message) -> calls.add(binding + done + index + "/" + percent)));
        // No source is set yet, so this call reaches no callback.
        r.onItemComplete("b", "rel", 1, 50, 1, 3, "f", "k", "r", 0);
        TransferSource source = new TransferSource(200);
        r.setSource(source);
        // With a source total of 200, 50 gives percent 25; the third argument 1 arrives as done
        // true and the sixth, 3, as the index, giving "btrue3/25". The next call, with 200 and 0,
        // gives "cfalse4/100".
        r.onItemComplete("b", "rel", 1, 50, 1, 3, "f", "k", "r", 0);
        r.onItemComplete("c", "rel", 0, 200, 1, 4, "f", "k", "r", 0);
        source.cancel();
        // After the source is cancelled, calls are dropped, so only the two entries above were
        // recorded.
        r.onItemComplete("d", "rel", 1, 200, 1, 5, "f", "k", "r", 0);
        assertEquals(List.of("btrue3/25", "cfalse4/100"), calls);
        // With no source set, the null callback is never reached, so this call does not throw.
        new ReportingTransferListener(new ServiceHandle(null)).onItemComplete("b", "rel", 1, 1, 1, 1, "f", "k", "r", 0);
    }

    @Test
    void resourceAdapterKeepsItsHandle() {
        ServiceHandle h = new ServiceHandle(null);
        ServiceHolder holder = new ResourceAdapter(h);
        assertSame(h, holder.getServiceHandle());
    }
}
