/*
 * Holds the settings for one service connection: tokens, endpoint, service account, key and
 * certificate paths, client credentials and a timeout in milliseconds, all set through the
 * constructors.
 */
package CalroZa;

public class ConnectionInfo extends BaseBean {
    private String serviceAccount;
    private String privateKeyPath;
    private String certPath;
    private String developerToken;
    private long timeoutMillis;
    private String endpoint;
    private String refreshToken;
    private String clientId;
    private String clientSecret;
    
    public ConnectionInfo(String developerToken, String endpoint, String serviceAccount,
                          String privateKeyPath, String certPath, long timeoutMillis, 
                          String refreshToken, String clientId, String clientSecret) 
    {
        this.developerToken = developerToken;
        this.endpoint = endpoint;
        this.serviceAccount = serviceAccount;
        this.privateKeyPath = privateKeyPath;
        this.certPath = certPath;
        this.timeoutMillis = timeoutMillis;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Sets every string to empty rather than null and the timeout to zero, so the shown getters
     * never return null for a default instance.
     */
    public ConnectionInfo() {
        developerToken = "";
        endpoint = "";
        serviceAccount = "";
        privateKeyPath = "";
        certPath = "";
        timeoutMillis = 0;
        refreshToken = "";
        clientId = "";
        clientSecret = "";
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Makes the inherited clone public, leaving the copy itself to BaseBean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
