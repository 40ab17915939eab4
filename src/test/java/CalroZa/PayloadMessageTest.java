/*
 * Writes a PayloadMessage after a two-byte prefix and reads it back from offset 2, checking the
 * returned end position, the complete flag, input cut at every length and a changed last byte.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PayloadMessageTest {
	static byte[] written() {
		PayloadMessage m = new PayloadMessage();
		m.header.id = 9;
		m.body.data = "hello".getBytes();
		ByteWriter w = new ByteWriter();
		w.write(new byte[] { 7, 7 });
		m.writeTo(w);
		return w.toBytes();
	}

	@Test
	void writeThenReadBack() {
		byte[] bytes = written();
		// 19 bytes in all: the 2-byte prefix, 5 for "hello" and three 4-byte pieces.
		assertEquals(2 + 4 + 4 + 5 + 4, bytes.length);
		PayloadMessage r = new PayloadMessage();
		assertEquals(bytes.length, r.readFrom(bytes, 2));
		assertTrue(r.complete);
		assertEquals(9, r.header.id);
		assertEquals("hello", new String(r.body.data));
	}

	@Test
	void shortInputStopsAtTheCutPartAndWrongTrailerFails() {
		byte[] bytes = written();
		for (int n = 2; n < bytes.length; n++) {
			PayloadMessage r = new PayloadMessage();
			int stop = r.readFrom(Arrays.copyOf(bytes, n), 2);
			// The expected stop is where the last whole part ends: 2, 6 or 15. For example, a cut
			// at n = 10 stops at 6.
			assertEquals(n < 6 ? 2 : n < 15 ? 6 : 15, stop, "cut at " + n);
			assertFalse(r.complete);
		}
		bytes[bytes.length - 1] = 49;
		DecodeException e = assertThrows(DecodeException.class, () -> new PayloadMessage().readFrom(bytes, 2));
		assertEquals(101, e.getCode());
	}
}
