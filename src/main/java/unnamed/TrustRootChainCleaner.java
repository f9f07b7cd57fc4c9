/*
 * Rebuilds a certificate chain from the leaf upward until it reaches a self-signed certificate
 * returned by the trustRoot lookup. clean always extends from the last certificate added. It first
 * asks the trust root for that certificate's issuer, and otherwise searches the unused
 * certificates the peer sent. verifySignedBy decides each link, and equality and hash code depend
 * only on the trust root.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class TrustRootChainCleaner extends ChainCleaner {
    public static final int MAX_SIGNERS = 9;
    public final g00 trustRoot;

    public TrustRootChainCleaner(g00 trustRoot) {
        this.trustRoot = trustRoot;
    }

    private boolean verifySignedBy(X509Certificate exampleCert, X509Certificate testCert) {
        // The issuer-to-subject name comparison runs before the signature check. Any
        // GeneralSecurityException from verify counts as not signed.
        if (!exampleCert.getIssuerDN().equals(testCert.getSubjectDN())) {
            return false;
        } else {
            try {
                exampleCert.verify(testCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque(chain);
        List<Certificate> result = new ArrayList();
        // The first certificate is taken as the leaf. An empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        signers:
        for (int i = 0; i < 9; i++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustRoot.findTrustRoot(toVerify);
            if (trustedCert != null) {
                // A trusted cert equal to the lone leaf is not added a second time.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                // A trusted cert that verifies against itself is self-signed and ends the chain
                // with success. Otherwise the loop continues from that cert.
                if (this.verifySignedBy(trustedCert, trustedCert)) {
                    return result;
                }

                foundTrustedCertificate = true;
            } else {
                for (Iterator<Certificate> iterator = queue.iterator(); iterator.hasNext(); ) {
                    X509Certificate candidateIssuer = (X509Certificate) iterator.next();
                    if (this.verifySignedBy(toVerify, candidateIssuer)) {
                        // Removing the matched issuer keeps any sent certificate from being used
                        // twice.
                        iterator.remove();
                        result.add(candidateIssuer);
                        continue signers;
                    }
                }

                // When no issuer is found, the chain is accepted only if a trusted cert was
                // already reached.
                if (!foundTrustedCertificate) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                return result;
            }
        }

        // Reaching this point means nine steps passed without a self-signed trust root or a dead
        // end.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            return other instanceof TrustRootChainCleaner && ((TrustRootChainCleaner) other).trustRoot.equals(this.trustRoot);
        }
    }

    @Override
    public int hashCode() {
        return this.trustRoot.hashCode();
    }
}
