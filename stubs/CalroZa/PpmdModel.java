package CalroZa;

import java.io.ByteArrayOutputStream;

/**
 * A plain stand-in for the PPMd compression model, not a PPMd implementation: no served package
 * decodes PPMd, and a real model would outgrow its caller. It keeps the calls PpmdDecoder makes
 * and passes stored bytes through: after the two property bytes, the input bytes are the output.
 */
class PpmdModel
{
	private long remaining;

	public PpmdModel( int order, int mem )
	{
	}

	/** Takes the count of stored bytes; fails (false) for a negative count. */
	public boolean allocate( long size )
	{
		remaining = size;
		return( size >= 0 );
	}

	/** Copies queued bytes to output: 1 once all stored bytes are out, 0 when input runs dry. */
	public int decode( BaseDecoder.BitInput input, ByteArrayOutputStream output )
	{
		for( ; remaining > 0; remaining-- )
		{
			int b = input.readBits( 8 );
			if( b == -1 )
			{
				return( 0 );
			}
			output.write( b );
		}
		return( 1 );
	}

	/** Nothing to reset: the stand-in keeps no model state. */
	public void restart( int mode )
	{
	}
}
