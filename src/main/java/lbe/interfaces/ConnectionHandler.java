package lbe.interfaces;

/**
 * Asked by JNDI whether a referral the server returned is to be followed.
 */
public interface ConnectionHandler {
    public boolean followReferral(String referral);
}
