package CalroZa;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Verifies X.509 certificate chain.
 */
class CertificateChainVerifier {
	/**
	 * Verifies the given certificate chain in a whole.
	 *
	 * @param certificate The certificate to be verified.
	 * @param certificateVector The chain of certificates.
	 * @exception DecodeException
	 */
	public static void verifyChain(CertificateWrapper certificate, Vector certificateVector) throws DecodeException {
		// A null certificate returns without performing any check. An empty chain holds no trust
		// anchor, so no path can be built.
		if (certificate == null) {
			return;
		}
		
		if (certificateVector.size() == 0) {
			throw new DecodeException(690, "Faile to build certificate chain.");
		}

		// Verifies if the certificate is expired.
		if (certificate.getValidityStatus() != 0) {
			throw new DecodeException(690, "The certificate is expired.");
		}

		// A self-signed certificate that the chain holds needn't be verified by a certification
		// path; one that the chain lacks is not trusted.
		if (isSelfSigned(certificate)) {
		    for (int i = 0; i < certificateVector.size(); i++) {
		        if (((CertificateWrapper)certificateVector.get(i)).getX509Certificate().equals(certificate.getX509Certificate())) {
		            return;
		        }
		    }
		}

		/**
		 * Splits the certificate chain into the trusted anchors and other
		 * certificates relating to the current certificate.
		 */
		Vector anchorsVector = new Vector();
		Vector otherVector = new Vector();
		for (int i = 0; i < certificateVector.size(); i++) {
		    CertificateWrapper chainCertificate = (CertificateWrapper)certificateVector.get(i);

		    // Finds out the self-signed certificate as the trusted anchor.
		    if (isSelfSigned(chainCertificate)) {
		        anchorsVector.add(certificateVector.get(i));
            } else {
                otherVector.add(certificateVector.get(i));
            }
		}

		// Builds the trusted certification path.
		PublicKey issuerKey = buildChainPath(certificate, anchorsVector, otherVector);

        // Checks if the certificate according to the certificate revocation list can be trusted.
        checkCrlRevocation(certificate, issuerKey);
	}

	/**
	 * Fetches the content at the given URL and returns it as a string.
	 *
	 * @param url The URL to fetch.
	 * @param charsetName The charset used to turn the bytes into a string.
	 * @param timeout The timeout passed to the HTTP component.
	 * @return String The fetched data.
	 */
	private static String fetchUrl(String url, String charsetName, int timeout) throws IOException {
	    // Fetches the URL and decodes the body with the given charset. The timeout is passed
	    // unchanged to the HTTP component.
	    HttpComponent http = new HttpComponent(null, new Object());

		http.setTimeout(timeout);
		http.get(url);

		byte[] data = http.getResponseBytes();
		return new String(data, charsetName);
	}

	/**
	 * Verifies if the certificate is signed with its own public key.
	 *
	 * @return boolean Returns false if it can't
	 * verify the signature with signer's internal information.
	 */
	private static boolean isSelfSigned(CertificateWrapper certificate) {
	    try {
	        // Any failure, including a signature made by a different key, means the certificate is
	        // not self-signed.
	        certificate.getX509Certificate().verify(certificate.getPublicKey());
	    } catch (Exception e) {
	        return false;
	    }
	    return true;
	}

	/**
     * Builds one certification path to verify the right of the certificate's issuer.
     *
     * @param anchors The trusted anchors certificate vector.
     * @param other These are the certificates of the certificate chain without the trusted anchors.
     * @return PublicKey The key of the certificate's issuer on the path.
     */
    private static PublicKey buildChainPath(CertificateWrapper certificate, Vector anchors, Vector other) throws DecodeException {
        // Builds a X.509 certificate selector.
        X509CertSelector x509CertSelector = new X509CertSelector();
        X509Certificate x509Certificate = certificate.getX509Certificate();
        // The selector matches only this exact certificate as the path's end entity.
        x509CertSelector.setCertificate(x509Certificate);

		// Builds trust anchors set.
		Set trustAnchorSet = new HashSet();
		for (int i = 0; i < anchors.size(); i++) {
		    trustAnchorSet.add(new TrustAnchor(((CertificateWrapper)anchors.get(i)).getX509Certificate(), null));
		}

		// Builds certificate set.
		Set certificateSet = new HashSet();
		for (int i = 0; i < other.size(); i++) {
		    certificateSet.add(((CertificateWrapper)other.get(i)).getX509Certificate());
		}

        try {
			// Sets PKIX builder parameters.
			PKIXBuilderParameters pkixBuilderParameters = new PKIXBuilderParameters(trustAnchorSet, x509CertSelector);
			
			// PKIX revocation checking is turned off because checkCrlRevocation fetches the CRLs
			// itself.
			pkixBuilderParameters.setRevocationEnabled(false);

			// Sets certificate store.
			CertStoreParameters certStoreParameters = new CollectionCertStoreParameters(certificateSet);
			CertStore certStore = CertStore.getInstance("Collection", certStoreParameters);
			pkixBuilderParameters.addCertStore(certStore);

			// Builds certification path.
			CertPathBuilder certPathBuilder = CertPathBuilder.getInstance("PKIX");
			PKIXCertPathBuilderResult pkixCertPathBuilderResult = (PKIXCertPathBuilderResult)certPathBuilder.build(pkixBuilderParameters);

			if (pkixCertPathBuilderResult == null) {
				throw new DecodeException(690, "Faile to build certificate chain.");
			}

			// The issuer is the path's next certificate, or the trust anchor when there is none.
			List path = pkixCertPathBuilderResult.getCertPath().getCertificates();
			return path.size() > 1 ? ((X509Certificate)path.get(1)).getPublicKey()
					: pkixCertPathBuilderResult.getTrustAnchor().getTrustedCert().getPublicKey();
		} catch (Exception ex) {
			// Every builder failure, including a missing trust anchor, becomes DecodeException
			// 690.
			throw new DecodeException(690, DecodeException.getErrorText(ex));
		} 
    }

	/**
     * Obtains the CRL URLs from a certificate, then checks if the certificate has revoked.
     *
     * @param certificate The certificate to be verified.
     * @param issuerKey The key of the certificate's issuer, which must have signed each CRL.
	 * @exception DecodeException If the CRL check fails or the certificate has been revoked.
     */
    private static void checkCrlRevocation(CertificateWrapper certificate, PublicKey issuerKey) throws DecodeException {
		try {
        	X509Certificate x509Certificate = certificate.getX509Certificate();

			// Gets CRL URLs from the certificate.
        	Vector crlVector = getCrlUrls(certificate);

			String crlUrlString;
			String crlData;
			ByteArrayInputStream byteArrayInputStream;
			for (int i = 0; i < crlVector.size(); i++) {
				crlUrlString = ((String)crlVector.get(i)).trim();
				// Only http and https distribution points are fetched; other schemes are skipped.
				if (crlUrlString.startsWith("http://") || crlUrlString.startsWith("https://")) {
					// ISO-8859-1 maps each byte value 0 to 255 to one character and back, so the
					// DER bytes survive the round trip through a String.
					crlData = fetchUrl(crlUrlString, "ISO-8859-1", 0);
				    byteArrayInputStream = new ByteArrayInputStream(crlData.getBytes("ISO-8859-1"));
				    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				    X509CRL x509CRL = (X509CRL)certificateFactory.generateCRL(byteArrayInputStream);
				    x509CRL.verify(issuerKey);
				    if (x509CRL.isRevoked(x509Certificate)) {
				        throw new DecodeException(690, "The certificate is revoked by CRL:" + crlUrlString);
				    }
				}
			}
		} catch (Exception ex) {
			throw new DecodeException(690, "Failed to verify CRL.");
		} 
    }

	/**
     * Obtains CRL URLs from the certificate.
     *
     * @param certificate The certificate to be verified.
     */
    private static Vector getCrlUrls(CertificateWrapper certificate) {
		Vector crlVector = new Vector();
		byte[] data = certificate.getExtensionValue("2.5.29.31");
		if (data == null || data.length == 0) {
			return crlVector;
		}

		// The extension value is a DER OCTET STRING, which is unwrapped before the distribution
		// points are decoded.
		OctetStringValue derOctetString = new OctetStringValue(data);
		derOctetString.decode(data);
		CrlDistributionPointList crlDis = new CrlDistributionPointList();
		crlDis.decode(derOctetString.value, 0);
		for (int i = 0; i < crlDis.size(); i++) {
			crlVector.add(crlDis.get(i).uri);
		}

		return crlVector;
	}
}
