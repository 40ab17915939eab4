package CalroZa;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The CRL distribution points extension (2.5.29.31), decoded from DER: one CrlDistributionPoint
 * for each URI in a point's full name.
 */
class CrlDistributionPointList extends ArrayList<CrlDistributionPoint> {
	/**
	 * data holds SEQUENCE OF DistributionPoint. A point is a SEQUENCE whose optional [0] holds the
	 * DistributionPointName; its [0] choice is the full name, a SEQUENCE OF GeneralName, where a
	 * URI is tagged [6] (0x86). Relative names, reasons and CRL issuers carry no URI.
	 */
	public void decode(byte[] data, int offset) {
		int[] list = OctetStringValue.readHeader(data, offset);
		for (int p = list[0]; p < list[0] + list[1]; p = next(data, p)) {
			int[] point = OctetStringValue.readHeader(data, p);
			for (int f = point[0]; f < point[0] + point[1]; f = next(data, f)) {
				int choice = OctetStringValue.readHeader(data, f)[0];
				if ((data[f] & 0xFF) != 0xA0 || (data[choice] & 0xFF) != 0xA0) {
					continue;
				}
				int[] name = OctetStringValue.readHeader(data, choice);
				for (int g = name[0]; g < name[0] + name[1]; g = next(data, g)) {
					if ((data[g] & 0xFF) == 0x86) {
						int[] uri = OctetStringValue.readHeader(data, g);
						add(new CrlDistributionPoint(new String(data, uri[0], uri[1], StandardCharsets.US_ASCII)));
					}
				}
			}
		}
	}

	/** The offset just past the element at offset. */
	private static int next(byte[] data, int offset) {
		int[] header = OctetStringValue.readHeader(data, offset);
		return header[0] + header[1];
	}
}
