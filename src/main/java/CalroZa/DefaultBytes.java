package CalroZa;

/**
 * Default byte values of record fields.
 */
class DefaultBytes
{
	/** The one byte of extra data a header carries when nothing else is set. */
	static final byte[] DEFAULT_EXTRA_DATA = { 0 };
}
