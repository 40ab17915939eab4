package CalroZa;

import java.io.ByteArrayOutputStream;

/**
 * Writes the fields of a fixed-width record one after another. Text is ISO-8859-1, one byte per
 * character.
 */
class RecordWriter
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Writes the text as it is. */
	public void writeField( String value )
	{
		writeField( ByteUtils.toBytes( value ) );
	}

	/**
	 * Writes the text left-aligned and padded with spaces to width. Text longer than width fails,
	 * naming the field by its label.
	 */
	public void writeField( String value, int width, String label )
	{
		if( value.length() > width )
		{
			throw new IllegalArgumentException( label + " is longer than " + width + " characters: " + value );
		}
		writeField( String.format( "%-" + width + "s", value ) );
	}

	/** Writes the number right-aligned and padded with zeros to width. */
	public void writeField( int value, int width, String label )
	{
		writeField( String.format( "%0" + width + "d", value ), width, label );
	}

	public void writeField( byte[] value )
	{
		out.writeBytes( value );
	}

	/** The record written so far. */
	public byte[] toBytes()
	{
		return out.toByteArray();
	}
}
