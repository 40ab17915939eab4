/*
 * Feeds PpmdDecoder input across several decode calls and checks that output accumulates and stops
 * once the stored bytes are done. It also checks the DecodeException codes and messages for a bad
 * order, a failed allocation and finish called before any model exists.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PpmdDecoderTest {
	static byte[] b(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
		return out;
	}

	static void fails(int code, String message, PpmdDecoder d, byte[] data) {
		DecodeException e = assertThrows(DecodeException.class, () -> d.decode(data));
		assertEquals(code, e.getCode());
		assertEquals(message, e.getMessage());
	}

	@Test
	void decodesInputFedInPieces() {
		// The two property bytes arrive split over two calls. Running out of input between them
		// only pauses decoding.
		PpmdDecoder d = new PpmdDecoder(5);
		d.decode(b(0x35)); // half the properties: out of input is no error
		d.decode(b(0x00, 'a'));
		assertEquals("a", new String(d.getOutput()));
		d.decode(b('b', 'c'));
		assertEquals("abc", new String(d.getOutput()));
		d.decode(b('z')); // ended
		assertEquals("abc", new String(d.getOutput()));
	}

	@Test
	void propertyErrorsAndFinish() {
		fails(101, "Bad model order.", new PpmdDecoder(5), b(0x30, 0x00));
		// Two property bytes that pass with argument 5 fail here with argument 1, as a failed
		// allocation with code 153.
		fails(153, "Memory allocation for PPMd failed!", new PpmdDecoder(1), b(0x35, 0x00));
		PpmdDecoder early = new PpmdDecoder(5);
		early.finish(); // no model yet: the final pass fails as a generic error
		fails(101, "Error decoding compressed data.", early, b());

		// After finish, later calls still add "bc" to the output, but the trailing "d" is not
		// added.
		PpmdDecoder d = new PpmdDecoder(9);
		d.decode(b(0x0F, 0x00, 'a'));
		d.finish();
		d.decode(b('b', 'c'));
		d.decode(b('d'));
		assertEquals("abc", new String(d.getOutput()));
	}
}
