package CalroZa;

import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * An X.509 certificate with the checks CertificateChainVerifier asks of it.
 */
class CertificateWrapper {
	private final X509Certificate certificate;

	public CertificateWrapper(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * 0 while the certificate is valid now, 1 once it has expired, 2 before it becomes valid.
	 */
	public int getValidityStatus() {
		try {
			certificate.checkValidity();
			return 0;
		} catch (CertificateExpiredException e) {
			return 1;
		} catch (CertificateNotYetValidException e) {
			return 2;
		}
	}

	public X509Certificate getX509Certificate() {
		return certificate;
	}

	public PublicKey getPublicKey() {
		return certificate.getPublicKey();
	}

	/**
	 * The DER OCTET STRING that holds the extension's value, or null when the certificate lacks it.
	 */
	public byte[] getExtensionValue(String oid) {
		return certificate.getExtensionValue(oid);
	}
}
