package CalroZa;

import java.nio.ByteBuffer;

/**
 * Reads and writes QUIC variable-length integers on a ByteBuffer. The top two bits of the first
 * byte give the length (1, 2, 4 or 8 bytes); the remaining bits hold the value, most significant
 * first, so values up to 2^62 - 1 fit.
 */
class FrameBuffer
{
    private final ByteBuffer buffer;

    public FrameBuffer(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    public long readVarLong()
    {
        int first = buffer.get() & 0xFF;
        int length = 1 << (first >> 6);
        long value = first & 0x3F;
        for (int i = 1; i < length; i++)
        {
            value = (value << 8) | (buffer.get() & 0xFF);
        }
        return value;
    }

    public void writeVarInt(int value)
    {
        writeVarLong(value);
    }

    /** Writes the value in the fewest bytes. A value below 0 or from 2^62 on has no encoding. */
    public void writeVarLong(long value)
    {
        if (value < 0 || value >= 1L << 62)
        {
            throw new IllegalArgumentException("Out of the variable-length integer range: " + value);
        }
        int bits = value < 1 << 6 ? 0 : value < 1 << 14 ? 1 : value < 1 << 30 ? 2 : 3;
        int length = 1 << bits;
        for (int i = length - 1; i >= 0; i--)
        {
            int b = (int) (value >>> (8 * i)) & 0xFF;
            buffer.put((byte) (i == length - 1 ? b | (bits << 6) : b));
        }
    }
}
