/*
 * Holds an entry's host, port and DN, and formats them as an ldap or ldaps URL.
 */
package lbe.common;

/**
 * The address of an entry: its server's host and port, and its DN.
 */
public class LDAPURL {
    private String host;
    private int port;
    private String dn;

    public LDAPURL(String host, int port, String dn) {
        this.host = host;
        this.port = port;
        this.dn = (dn == null) ? "" : dn;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getDN() {
        return dn;
    }

    public static String toUrl(String host, int port, String dn, boolean ssl) {
        return (ssl ? "ldaps://" : "ldap://") + host + ":" + port + "/" + dn;
    }

    public String toString() {
        return toUrl(host, port, dn, false);
    }
}
