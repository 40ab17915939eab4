package CalroZa;

import java.io.ByteArrayOutputStream;

/**
 * Base of the streaming decoders. decode() queues the given bytes on the input bit reader and runs
 * decodeStep() as long as it returns true (a step done, go on); false means it waits for more
 * input or has ended. The decoded bytes collect in output. After finish(), one more decode() call,
 * with or without bytes, runs the final step.
 */
abstract class BaseDecoder
{
	protected int state;

	protected final BitInput input = new BitInput();

	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();

	protected abstract boolean decodeStep();

	/** Tells the decoder that no more input follows. */
	public abstract void finish();

	public void decode( byte[] data )
	{
		input.add( data );
		while( decodeStep() )
		{
		}
	}

	/** The bytes decoded so far. */
	public byte[] getOutput()
	{
		return( output.toByteArray() );
	}

	/**
	 * The queued input, read a number of bits at a time, lowest bit of each byte first, so 16 bits
	 * read two bytes as a little-endian value.
	 */
	static class BitInput
	{
		private byte[] data = new byte[0];
		private int bitPos;

		void add( byte[] more )
		{
			// Drops the bytes already read whole.
			int used = bitPos >>> 3;
			byte[] joined = new byte[data.length - used + more.length];
			System.arraycopy( data, used, joined, 0, data.length - used );
			System.arraycopy( more, 0, joined, data.length - used, more.length );
			data = joined;
			bitPos &= 7;
		}

		/** The next count bits, or -1, taking nothing, when fewer are queued. */
		int readBits( int count )
		{
			if( bitPos + count > data.length * 8 )
			{
				return( -1 );
			}
			int value = 0;
			for( int i = 0; i < count; i++, bitPos++ )
			{
				value |= ( ( data[bitPos >>> 3] >> ( bitPos & 7 ) ) & 1 ) << i;
			}
			return( value );
		}
	}
}
