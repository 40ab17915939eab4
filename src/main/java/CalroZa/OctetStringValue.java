package CalroZa;

/**
 * A DER OCTET STRING. decode() replaces value, the encoding given to the constructor, with the
 * string's contents. Also reads the tag and length of any DER element for the CRL decoders.
 */
class OctetStringValue {
	public byte[] value;

	public OctetStringValue(byte[] encoded) {
		value = encoded;
	}

	public void decode(byte[] data) {
		int[] header = readHeader(data, 0);
		value = new byte[header[1]];
		System.arraycopy(data, header[0], value, 0, header[1]);
	}

	/**
	 * Reads the element at offset: returns { offset of its contents, length of its contents }.
	 * A first length byte below 0x80 is the length; otherwise its low bits count the length bytes
	 * that follow.
	 */
	static int[] readHeader(byte[] data, int offset) {
		int pos = offset + 1;
		int length = data[pos++] & 0xFF;
		if (length >= 0x80) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (data[pos++] & 0xFF);
			}
		}
		return new int[] { pos, length };
	}
}
