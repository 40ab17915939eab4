package CalroZa;

/**
 * One CRL distribution point, named by its URI.
 */
class CrlDistributionPoint {
	public String uri;

	public CrlDistributionPoint(String uri) {
		this.uri = uri;
	}
}
