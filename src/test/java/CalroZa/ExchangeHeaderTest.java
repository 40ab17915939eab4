/*
 * Checks that ExchangeHeader writes a 61-byte record through RecordWriter and that parse reads the
 * same fields back from a given offset. It also covers how out-of-range codes, a low header type
 * and malformed input are handled.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ExchangeHeaderTest {
	/**
	 * Writes one header into a fresh writer and returns its bytes, so each call holds only that
	 * header's record.
	 */
	static byte[] written(ExchangeHeader h) {
		RecordWriter w = new RecordWriter();
		h.write(w);
		return w.toBytes();
	}

	@Test
	void writeThenParseGivesTheSameHeader() {
		ExchangeHeader h = new ExchangeHeader();
		h.setRemoteSsid("SSID01");
		h.setRemotePassword("secret");
		h.setSendFlag("N");
		h.setSendReceiveMode(1);
		h.setBufferSize(4096);
		h.setCredit(7);
		h.setHeaderType(3);
		h.setCreditFlag(true);
		byte[] record = written(h);
		assertEquals(61, record.length);
		assertEquals("X5SSID01", new String(record, 0, 8));
		// Copying the record two bytes into a larger array checks that parse starts at its offset
		// argument instead of index 0.
		byte[] data = new byte[record.length + 2];
		System.arraycopy(record, 0, data, 2, record.length);

		ExchangeHeader p = new ExchangeHeader();
		p.parse(data, 2);
		assertEquals("SSID01", p.getRemoteSsid());
		assertEquals("secret", p.getRemotePassword());
		assertEquals("N", p.getSendFlag());
		assertEquals(1, p.getSendReceiveCode());
		assertFalse(p.isBatchMode());
		assertEquals(4096, p.getBufferSize());
		assertEquals(7, p.getCredit());
		assertEquals(3, p.getHeaderCode());
		assertTrue(p.isExtended());
	}

	@Test
	void codesCreditFlagAndBadNumbers() {
		ExchangeHeader h = new ExchangeHeader();
		for (int code = 0; code < 4; code++) {
			h.setHeaderType(code);
			assertEquals(code, h.getHeaderCode());
		}
		// A code outside 0 to 3 is read back as 3. Send/receive mode 7 reads back as code 0, which
		// counts as batch mode, while mode 1 in the first test is not batch.
		h.setHeaderType(9);
		assertEquals(3, h.getHeaderCode());
		h.setSendReceiveMode(7);
		assertEquals(0, h.getSendReceiveCode());
		assertTrue(h.isBatchMode());

		// Below type 5 the credit flag is neither written nor read.
		h.setHeaderType(1);
		h.setCreditFlag(true);
		assertFalse(h.isExtended());
		byte[] record = written(h);
		ExchangeHeader p = new ExchangeHeader();
		p.parse(record, 0);
		assertFalse(p.isCreditEnabled());
		// The buffer size was never set on h, and it parses back as 2048.
		assertEquals(2048, p.getBufferSize());

		// Putting a letter into byte 36 breaks a numeric field, so parse throws
		// NumberFormatException.
		record[36] = 'x';
		assertThrows(NumberFormatException.class, () -> p.parse(record, 0));
		// A password longer than its field makes write throw IllegalArgumentException.
		h.setRemotePassword("too long a password");
		assertThrows(IllegalArgumentException.class, () -> written(h));
	}
}
