/*
 * Checks MaxStreamDataFrame's write and read through FrameBuffer, and the variable-length integers
 * FrameBuffer uses. In these, the top two bits of the first byte give a length of 1, 2, 4 or 8
 * bytes.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class MaxStreamDataFrameTest {
	/**
	 * Builds a buffer ready for reading from the given byte values; flip sets the limit to the
	 * bytes written.
	 */
	static ByteBuffer bytes(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length);
		for (int v : values) b.put((byte) v);
		return b.flip();
	}

	@Test
	void writeThenReadThroughVarints() {
		ByteBuffer b = ByteBuffer.allocate(32);
		new MaxStreamDataFrame(15293, 151288809941952652L).write(new FrameBuffer(b));
		// Encodings from the QUIC specification's samples.
		assertEquals(bytes(0x11, 0x7b, 0xbd, 0xc2, 0x19, 0x7c, 0x5e, 0xff, 0x14, 0xe8, 0x8c), b.flip());
		FrameBuffer in = new FrameBuffer(b);
		// The leading varint 0x11, or 17, is the frame type. It is read here before f.read, which
		// then takes the stream id and the limit.
		assertEquals(17, in.readVarLong());
		MaxStreamDataFrame f = new MaxStreamDataFrame();
		f.read(in);
		assertEquals("MAX_STREAM_DATA: (StreamID: 15293, MaxStreamData: 151288809941952652)", f.toString());
	}

	@Test
	void varintLengthsLimitsAndShortInput() {
		FrameBuffer in = new FrameBuffer(bytes(0x9d, 0x7f, 0x3e, 0x7d, 0x25, 0x40, 0x25));
		// 0x9d has top bits 10, so four bytes give 494878333. 0x25 alone is 37, and 0x40 0x25
		// encodes 37 again in two bytes.
		assertEquals(494878333, in.readVarLong());
		assertEquals(37, in.readVarLong());
		assertEquals(37, in.readVarLong());

		long[] values = { 63, 64, 16383, 16384, (1 << 30) - 1, 1 << 30, (1L << 62) - 1 };
		ByteBuffer b = ByteBuffer.allocate(64);
		FrameBuffer buf = new FrameBuffer(b);
		for (long v : values) buf.writeVarLong(v);
		// 63, 16383 and 2^30-1 are the largest 1-, 2- and 4-byte values, and each value after them
		// needs the next length up: 21 bytes in all.
		assertEquals(1 + 2 + 2 + 4 + 4 + 8 + 8, b.position());
		b.flip();
		for (long v : values) assertEquals(v, buf.readVarLong());

		// 2^62 is past the 8-byte maximum and -1 is negative, so both writes are refused. 0x40
		// announces two bytes but supplies one, so reading it underflows.
		assertThrows(IllegalArgumentException.class, () -> buf.writeVarLong(1L << 62));
		assertThrows(IllegalArgumentException.class, () -> buf.writeVarInt(-1));
		assertThrows(BufferUnderflowException.class, () -> new FrameBuffer(bytes(0x40)).readVarLong());
	}
}
