/*
 * Tests CertificateChainVerifier.verifyChain against throwaway EC certificates and CRLs built with
 * BouncyCastle. The CRLs are served from a local HTTP server that counts its requests. The
 * certificates differ in signer, serial, validity window and distribution points. Each rejection
 * must be a DecodeException with code 690. The request count shows which cases reach a CRL
 * download and which return or fail earlier.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class CertificateChainVerifierTest {
	/**
	 * NOW is taken once when the class loads, so every validity window and CRL date below is
	 * measured from the same instant; DAY is one day in milliseconds.
	 */
	static final long NOW = System.currentTimeMillis(), DAY = 86_400_000L;

	/**
	 * The signature algorithm fits the EC keys made in the test, for both certificates and CRLs.
	 */
	static ContentSigner signer(KeyPair key) throws Exception {
		return new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate());
	}

	/** A certificate for key, signed by issuerKey; crlUrls go into its distribution point. */
	static CertificateWrapper cert(String subject, String issuer, KeyPair key, KeyPair issuerKey, int serial,
			long from, long to, String... crlUrls) throws Exception {
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial),
				new Date(from), new Date(to), new X500Name(subject), key.getPublic());
		// The distribution point extension is added only when at least one URL is given, so
		// certificates without URLs carry no CRL location.
		if (crlUrls.length > 0) {
			GeneralName[] names = Arrays.stream(crlUrls).map(u -> new GeneralName(GeneralName.uniformResourceIdentifier, u))
					.toArray(GeneralName[]::new);
			b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(new GeneralNames(names)), null, null) }));
		}
		return new CertificateWrapper(new JcaX509CertificateConverter().getCertificate(b.build(signer(issuerKey))));
	}

	static Vector<CertificateWrapper> chain(CertificateWrapper... certs) {
		return new Vector<>(Arrays.asList(certs));
	}

	/**
	 * Asserts that verifyChain rejects the certificate with code 690 and returns the message, so
	 * callers can check the reason too.
	 */
	static String failure(CertificateWrapper c, Vector<CertificateWrapper> chain) {
		DecodeException e = assertThrows(DecodeException.class, () -> CertificateChainVerifier.verifyChain(c, chain));
		assertEquals(690, e.getCode());
		return e.getMessage();
	}

	@Test
	void verifiesChainsAndRevocationFromCrlServedOverHttp() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		KeyPair rootKey = gen.generateKeyPair(), otherKey = gen.generateKeyPair(), leafKey = gen.generateKeyPair();
		// Signed by the root key, it lists serial 3, the serial given to the revoked certificate
		// below.
		byte[] crl = new X509v2CRLBuilder(new X500Name("CN=Root"), new Date(NOW))
				.addCRLEntry(BigInteger.valueOf(3), new Date(NOW), CRLReason.keyCompromise).build(signer(rootKey)).getEncoded();
		// Names Root as its issuer but is signed by another key, and lists nothing.
		byte[] forged = new X509v2CRLBuilder(new X500Name("CN=Root"), new Date(NOW)).build(signer(otherKey)).getEncoded();
		// Counts every request the server answers; the assertions on it show which verifications
		// downloaded a CRL.
		AtomicInteger fetched = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			fetched.incrementAndGet();
			// Only the /forged path gets the forged CRL; every other path, /crl included, gets the
			// real one.
			byte[] body = ex.getRequestURI().getPath().equals("/forged") ? forged : crl;
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/crl";
			CertificateWrapper root = cert("CN=Root", "CN=Root", rootKey, rootKey, 1, NOW - DAY, NOW + DAY);
			// Same name as root but a different key, so a chain holding root does not make it
			// trusted.
			CertificateWrapper other = cert("CN=Root", "CN=Root", otherKey, otherKey, 1, NOW - DAY, NOW + DAY);
			// The ldap distribution point is skipped, the http one fetched.
			CertificateWrapper good = cert("CN=Good", "CN=Root", leafKey, rootKey, 2, NOW - DAY, NOW + DAY, "ldap://x/crl", url);
			CertificateWrapper revoked = cert("CN=Bad", "CN=Root", leafKey, rootKey, 3, NOW - DAY, NOW + DAY, url);
			CertificateWrapper expired = cert("CN=Old", "CN=Root", leafKey, rootKey, 4, NOW - 2 * DAY, NOW - DAY, url);

			// The chain holds the root, and the good certificate's serial is not listed, so it
			// passes after one CRL download.
			CertificateChainVerifier.verifyChain(good, chain(root, good));
			assertEquals(1, fetched.get());
			// A self-signed certificate the chain holds and a null one return without a path or CRL.
			CertificateChainVerifier.verifyChain(root, chain(root));
			CertificateChainVerifier.verifyChain(null, chain());
			assertEquals(1, fetched.get());
			// An empty chain trusts nothing; a self-signed certificate the chain lacks is not trusted.
			failure(revoked, chain());
			// No CRL is fetched here either; the count is checked again after the forged case.
			failure(other, chain(root));
			// A CRL that its certificate's issuer didn't sign is refused.
			CertificateWrapper forgedCrl = cert("CN=Forged", "CN=Root", leafKey, rootKey, 5, NOW - DAY, NOW + DAY, url.replace("/crl", "/forged"));
			assertEquals("Failed to verify CRL.", failure(forgedCrl, chain(root, forgedCrl)));
			// The forged case made the second download; the two rejections before it made none.
			assertEquals(2, fetched.get());

			// The revoked certificate fails with the same message as the forged CRL and makes the
			// third download.
			assertEquals("Failed to verify CRL.", failure(revoked, chain(root, revoked)));
			assertEquals("The certificate is expired.", failure(expired, chain(root, expired)));
			failure(good, chain(good));
			failure(good, chain(other, good));
			// The count is still 3, so the expired certificate and the two chains that lack the
			// real root fail before any CRL is fetched.
			assertEquals(3, fetched.get());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			server.stop(0);
		}
	}
}
