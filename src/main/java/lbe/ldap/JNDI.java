/*
 * Wraps a JNDI LDAP DirContext for browsing and editing a directory. init picks the settings,
 * setAttributeConfig names the binary attributes, and mainConnect opens the main context. The
 * other operations reach that context through context(), which opens a separate one for entries on
 * another host or port. Searches return only entry addresses, and a ReferralException is followed
 * only when the ConnectionHandler agrees. deleteTree removes children before parents and copyTree
 * creates parents before children; both stop at the first failure or cancel.
 */
package lbe.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import lbe.common.AttributeConfig;
import lbe.common.Config;
import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.interfaces.Cancelable;
import lbe.interfaces.ConnectionHandler;
import lbe.interfaces.ErrorListener;
import lbe.interfaces.ProgressListener;

/**
 * The connection to the directory server, through JNDI's LDAP provider.
 * Every failure goes to the error listeners, and returns false or null.
 */
public class JNDI {
    /**
     * The JNDI environment key that lists the attributes whose values come back as byte[] rather
     * than String.
     */
    private static final String BINARY = "java.naming.ldap.attributes.binary";

    private DirContext ctx = null;
    /**
     * The environment of the last mainConnect, cloned for other servers and passed to referral
     * contexts.
     */
    private Hashtable env = null;
    private LDAPURL base = null;
    private Properties settings = null;
    private String binaryAttributes = null;
    private boolean opAttributes = false;
    private boolean anonymous = true;
    private ConnectionHandler handler = null;
    private Vector errorListeners = new Vector();

    public void setConnectionHandler(ConnectionHandler h) {
        handler = h;
    }

    public void addErrorListener(ErrorListener l) {
        errorListeners.addElement(l);
    }

    private void error(String msg, Exception e) {
        // Uses the NamingException's explanation when it has one, otherwise the exception's
        // toString; listeners are told in the order they were added.
        String reason = e.toString();
        if (e instanceof NamingException && ((NamingException) e).getExplanation() != null)
            reason = ((NamingException) e).getExplanation();
        for (Enumeration all = errorListeners.elements(); all.hasMoreElements();)
            ((ErrorListener) all.nextElement()).error(msg, reason);
    }

    /** The connection settings to use; null: Config's. */
    public void init(Properties p) {
        settings = (p == null) ? Config.getSettings() : p;
    }

    public void setAttributeConfig(AttributeConfig ac) {
        binaryAttributes = ac.getBinaryAttributes();
        // An open connection takes the list at once; otherwise mainConnect puts it into the
        // environment.
        try {
            if (ctx != null)
                ctx.addToEnvironment(BINARY, binaryAttributes);
        } catch (NamingException e) {
            error("Failed to set the binary attributes.", e);
        }
    }

    public boolean mainConnect(LDAPURL url) {
        // Closes any earlier connection first, so only one main context is open.
        disconnect();
        if (settings == null)
            init(null);
        String user = settings.getProperty(Config.USER_DN, "").trim();
        boolean ssl = "true".equalsIgnoreCase(settings.getProperty(Config.SSL, "").trim());
        env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, LDAPURL.toUrl(url.getHost(), url.getPort(), "", ssl));
        // "throw" makes the provider raise ReferralException, which search catches in order to ask
        // the handler.
        env.put(Context.REFERRAL, "throw");
        env.put("java.naming.ldap.version", "3");
        env.put("com.sun.jndi.ldap.connect.timeout", "10000");
        if (ssl)
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        if (binaryAttributes != null)
            env.put(BINARY, binaryAttributes);
        // With a user DN, binds with simple authentication and the stored password; without one,
        // binds anonymously.
        if (user.length() > 0) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, user);
            env.put(Context.SECURITY_CREDENTIALS, settings.getProperty(Config.PASSWORD, ""));
        } else {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        try {
            ctx = new InitialDirContext(env);
            // base and anonymous change only on success; after a failure ctx stays null from
            // disconnect, and later calls report "Not connected.".
            base = url;
            anonymous = user.length() == 0;
            return true;
        } catch (NamingException e) {
            error("Failed to connect to " + url + ".", e);
            return false;
        }
    }

    public boolean anonymousBind() {
        return anonymous;
    }

    public void disconnect() {
        try {
            if (ctx != null)
                ctx.close();
        } catch (NamingException e) {
        }
        ctx = null;
    }

    public void showOpAttributes(boolean show) {
        opAttributes = show;
    }

    /** The context of the entry's server: the connection, or one with its settings to another server. */
    private DirContext context(LDAPURL url) throws NamingException {
        if (ctx == null)
            throw new NamingException("Not connected.");
        // The same host (case-insensitive) and port share ctx. Any other server gets a new context
        // from a clone of env, whose URL is built without SSL while the cloned env keeps any
        // security-protocol entry.
        if (url.getHost().equalsIgnoreCase(base.getHost()) && url.getPort() == base.getPort())
            return ctx;
        Hashtable e = (Hashtable) env.clone();
        e.put(Context.PROVIDER_URL, LDAPURL.toUrl(url.getHost(), url.getPort(), "", false));
        return new InitialDirContext(e);
    }

    /** Adds the entry's children under the node; referrals are followed as the handler says. */
    public boolean list(TreeNode2 node, LDAPURL url) {
        Vector children = search(url, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, true);
        if (children == null)
            return false;
        for (int i = 0; i < children.size(); i++) {
            LDAPURL child = (LDAPURL) children.elementAt(i);
            // Each child is labelled with its RDN and keeps its full address.
            node.add(new TreeNode2(getName(child.getDN()), child));
        }
        return true;
    }

    /** The addresses of the entries found, or null on failure. */
    public Vector search(LDAPURL url, String filter, int scope) {
        return search(url, filter, scope, true);
    }

    private Vector search(LDAPURL url, String filter, int scope, boolean askReferrals) {
        // Entries gathered before a ReferralException stay in the result. deleteTree and copyTree
        // pass askReferrals false, so their subtrees stay on this server.
        Vector result = new Vector();
        try {
            NamingEnumeration en = context(url).search(url.getDN(), filter, controls(scope));
            try {
                add(en, url, result);
            } catch (ReferralException re) {
                if (askReferrals)
                    followReferrals(re, result, filter, scope);
            }
            return result;
        } catch (NamingException e) {
            error("Failed to search " + url.getDN() + ".", e);
            return null;
        }
    }

    private SearchControls controls(int scope) {
        SearchControls sc = new SearchControls();
        sc.setSearchScope(scope);
        // The attribute list "1.1" asks the server for no attributes, only entry names.
        sc.setReturningAttributes(new String[] {"1.1"});
        return sc;
    }

    private void add(NamingEnumeration en, LDAPURL server, Vector result) throws NamingException {
        while (en.hasMore()) {
            SearchResult r = (SearchResult) en.next();
            // getNameInNamespace gives the full DN, paired with the host and port of the server
            // that was searched.
            result.addElement(new LDAPURL(server.getHost(), server.getPort(), r.getNameInNamespace()));
        }
    }

    /** The same search where each referral the handler accepts points (a one-level search: its entry alone). */
    private void followReferrals(ReferralException re, Vector result, String filter, int scope) {
        do {
            String ref = re.getReferralInfo().toString();
            // Inside a do-while, continue jumps to skipReferral, so a refused referral is passed
            // over; skipReferral returns false once none are left.
            if (handler == null || !handler.followReferral(ref))
                continue;
            try {
                DirContext rc = (DirContext) re.getReferralContext(env);
                // A one-level search becomes an object search, because the referral points at the
                // child entry itself; results take the referral's host and port.
                add(rc.search("", filter, controls(scope == SearchControls.ONELEVEL_SCOPE
                    ? SearchControls.OBJECT_SCOPE : scope)), toLDAPURL(ref), result);
                rc.close();
            } catch (NamingException e) {
                error("Failed to follow referral " + ref + ".", e);
            }
        } while (re.skipReferral());
    }

    /** ldap://host:port/dn as an address. */
    private LDAPURL toLDAPURL(String ref) throws NamingException {
        try {
            String rest = ref.substring(ref.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            String hostPort = (slash < 0) ? rest : rest.substring(0, slash);
            String dn = (slash < 0) ? "" : rest.substring(slash + 1);
            if (dn.indexOf('?') >= 0)
                dn = dn.substring(0, dn.indexOf('?'));
            // "+" is escaped first because URLDecoder turns a bare "+" into a space.
            dn = java.net.URLDecoder.decode(dn.replace("+", "%2B"), "UTF-8");
            int colon = hostPort.lastIndexOf(':');
            if (colon < 0)
                return new LDAPURL(hostPort, 389, dn);
            return new LDAPURL(hostPort.substring(0, colon),
                Integer.parseInt(hostPort.substring(colon + 1)), dn);
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric port, becomes a NamingException for
            // followReferrals to report.
            throw new NamingException("Invalid referral " + ref);
        }
    }

    public Attributes read(LDAPURL url) {
        // Uses the current showOpAttributes setting.
        return read(url, opAttributes);
    }

    /** The entry's attributes; with operational ones when asked. */
    public Attributes read(LDAPURL url, boolean operational) {
        try {
            // A null list asks for all user attributes; "*" plus "+" asks for user and operational
            // ones.
            return context(url).getAttributes(url.getDN(),
                operational ? new String[] {"*", "+"} : null);
        } catch (NamingException e) {
            error("Failed to read " + url.getDN() + ".", e);
            return null;
        }
    }

    /** An entry's label: its RDN. */
    public String getName(String dn) {
        // LdapName indexes RDNs from the right, so for "cn=a,ou=b,dc=c" the last index holds
        // "cn=a"; an empty or unparsable DN returns dn itself.
        Name name = parse(dn);
        if (name == null || name.size() == 0)
            return dn;
        return name.get(name.size() - 1);
    }

    public Name parse(String dn) {
        try {
            return new LdapName(dn);
        } catch (NamingException e) {
            error("Invalid DN: " + dn, e);
            return null;
        }
    }

    public boolean addAttribute(LDAPURL url, Attribute at) {
        return modify(url, DirContext.ADD_ATTRIBUTE, at);
    }

    public boolean deleteAttribute(LDAPURL url, Attribute at) {
        return modify(url, DirContext.REMOVE_ATTRIBUTE, at);
    }

    public boolean updateAttribute(LDAPURL url, Attribute at) {
        return modify(url, DirContext.REPLACE_ATTRIBUTE, at);
    }

    private boolean modify(LDAPURL url, int op, Attribute at) {
        try {
            context(url).modifyAttributes(url.getDN(),
                new ModificationItem[] {new ModificationItem(op, at)});
            return true;
        } catch (NamingException e) {
            error("Failed to modify " + at.getID() + " of " + url.getDN() + ".", e);
            return false;
        } catch (IllegalArgumentException e) {
            // ModificationItem rejects an invalid operation or attribute with
            // IllegalArgumentException, reported here without the attribute name.
            error("Failed to modify " + url.getDN() + ".", e);
            return false;
        }
    }

    public boolean addEntry(LDAPURL url, Attributes attributes) {
        try {
            // The returned subcontext is closed at once, since only the creation matters.
            context(url).createSubcontext(url.getDN(), attributes).close();
            return true;
        } catch (NamingException e) {
            error("Failed to add " + url.getDN() + ".", e);
            return false;
        }
    }

    public boolean deleteEntry(LDAPURL url) {
        try {
            context(url).destroySubcontext(url.getDN());
            return true;
        } catch (NamingException e) {
            error("Failed to delete " + url.getDN() + ".", e);
            return false;
        }
    }

    /** Deletes the entry and its subtree, children first; false when canceled or failed. */
    public boolean deleteTree(LDAPURL url, Cancelable cancel, ProgressListener progress) {
        Vector children = search(url, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, false);
        if (children == null)
            return false;
        for (int i = 0; i < children.size(); i++)
            if (!deleteTree((LDAPURL) children.elementAt(i), cancel, progress))
                return false;
        // Cancel is checked after the children and before this entry, so children already deleted
        // stay deleted.
        if (cancel != null && cancel.isCanceled())
            return false;
        if (progress != null)
            progress.progress(url.getDN());
        // The entry itself goes last, because an LDAP server refuses to delete an entry that still
        // has children.
        return deleteEntry(url);
    }

    /** Gives the entry a new RDN; the new address, or null. */
    public LDAPURL rename(LDAPURL url, String newRdn, boolean deleteOldRdn) {
        try {
            // E.g. "cn=a,ou=b": removing the last index drops "cn=a", and adding the new RDN
            // "cn=z" gives "cn=z,ou=b".
            LdapName name = new LdapName(url.getDN());
            name.remove(name.size() - 1);
            name.add(new Rdn(newRdn));
            DirContext c = context(url);
            // This is set on the context it renames with, which may be the shared ctx, so the
            // setting stays for later operations on it.
            c.addToEnvironment("java.naming.ldap.deleteRDN", String.valueOf(deleteOldRdn));
            c.rename(url.getDN(), name.toString());
            return new LDAPURL(url.getHost(), url.getPort(), name.toString());
        } catch (NamingException e) {
            error("Failed to rename " + url.getDN() + ".", e);
            return null;
        } catch (IllegalArgumentException e) {
            error("Invalid RDN: " + newRdn, e);
            return null;
        }
    }

    /** Copies the entry and its subtree to the new address, parents first. */
    public boolean copyTree(LDAPURL src, LDAPURL dst, Cancelable cancel, ProgressListener progress) {
        if (cancel != null && cancel.isCanceled())
            return false;
        // Operational attributes are left out so that server-managed values are not sent to
        // addEntry.
        Attributes attributes = read(src, false);
        if (attributes == null)
            return false;
        try {
            LdapName name = new LdapName(dst.getDN());
            // Adds the target's RDN values so the new entry holds its naming value; e.g. copying
            // cn=a to cn=b gives cn values a and b. Only the first value of each RDN type is
            // added.
            Attributes rdn = name.getRdn(name.size() - 1).toAttributes();
            for (NamingEnumeration e = rdn.getAll(); e.hasMore();) {
                Attribute at = (Attribute) e.next();
                if (attributes.get(at.getID()) == null)
                    attributes.put(at);
                else if (!attributes.get(at.getID()).contains(at.get()))
                    attributes.get(at.getID()).add(at.get());
            }
        } catch (NamingException e) {
            error("Invalid DN: " + dst.getDN(), e);
            return false;
        }
        if (progress != null)
            progress.progress(dst.getDN());
        if (!addEntry(dst, attributes))
            return false;
        // Children are listed from the source after the parent exists, with referrals skipped.
        Vector children = search(src, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, false);
        if (children == null)
            return false;
        for (int i = 0; i < children.size(); i++) {
            LDAPURL child = (LDAPURL) children.elementAt(i);
            // E.g. child "cn=x,ou=src" copied under "ou=dst" becomes "cn=x,ou=dst"; the RDN from
            // getName keeps its escaping.
            String dn = getName(child.getDN()) + "," + dst.getDN();
            // Stops at the first failure; entries already created stay.
            if (!copyTree(child, new LDAPURL(dst.getHost(), dst.getPort(), dn), cancel, progress))
                return false;
        }
        return true;
    }
}
