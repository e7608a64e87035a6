/*
 * Reads LDAP entries and turns them into attribute-value rows for the browser's table, either on
 * one daemon worker or on the caller's thread. read leaves a single pending URL under the object
 * lock and wakes the worker. The worker takes the URL, clears it, and loads it outside the lock.
 * stop clears running, so the worker exits at its next check. Worker results reach the browser on
 * the event thread, while synchRead applies them at once on its own thread.
 */
package lbe.ui;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.swing.SwingUtilities;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

/**
 * Reads entries for the attribute table, in its own thread or at once.
 * Not a Thread: stop() has to work where Thread.stop() no longer does.
 */
public class ReadThread implements Runnable {
    private Browser browser;
    private JNDI ldap;
    /**
     * Holds at most one pending request, so quick clicks through the tree load only the last one
     * left here.
     */
    private LDAPURL next = null;
    /**
     * It is false before start, so read alone queues a URL that nothing loads.
     */
    private boolean running = false;

    public ReadThread(Browser browser, JNDI ldap) {
        this.browser = browser;
        this.ldap = ldap;
    }

    public synchronized void start() {
        running = true;
        Thread t = new Thread(this, "ReadThread");
        // A daemon worker does not keep the program from exiting.
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        running = false;
        notifyAll();
    }

    /** Reads the entry in the background; a newer request replaces one not yet started. */
    public synchronized void read(LDAPURL url) {
        next = url;
        notifyAll();
    }

    public void run() {
        while (true) {
            LDAPURL url;
            synchronized (this) {
                // Waits until a request arrives or stop is called. An interrupt ends the worker.
                while (running && next == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running)
                    return;
                url = next;
                next = null;
            }
            // Loading outside the lock keeps read and stop from blocking on a slow server.
            load(url, false);
        }
    }

    public void synchRead(LDAPURL url) {
        // The update also runs right here, even when this is not the event thread.
        load(url, true);
    }

    /** Reads the entry and hands the browser its rows: one a value. */
    private void load(final LDAPURL url, boolean now) {
        final Attributes attributes = ldap.read(url);
        final Vector rows = new Vector();
        // maxA and maxV end as the 1-based rows with the longest attribute name and the longest
        // value. On a tie the earlier row stays, since only a strictly longer length replaces it.
        // For names cn (2) then mail (4), maxA moves from 1 to the mail row.
        int maxA = 0, maxV = 0, lenA = -1, lenV = -1;
        try {
            // A null read yields no rows. The update below still runs, but browser.done is
            // skipped.
            for (NamingEnumeration all = (attributes == null) ? null : attributes.getAll();
                all != null && all.hasMore();) {
                Attribute at = (Attribute) all.next();
                for (NamingEnumeration values = at.getAll(); values.hasMore();) {
                    Object value = values.next();
                    Vector row = new Vector(2);
                    row.addElement(at.getID());
                    row.addElement(value);
                    rows.addElement(row);
                    int len = value.toString().length();
                    if (at.getID().length() > lenA) {
                        lenA = at.getID().length();
                        maxA = rows.size();
                    }
                    if (len > lenV) {
                        lenV = len;
                        maxV = rows.size();
                    }
                }
            }
        } catch (NamingException e) {
            // Rows gathered before the failure are still handed on below.
            browser.setError("Failed to read " + url.getDN() + ".", e.toString());
        }
        final int imaxA = maxA, imaxV = maxV;
        Runnable update = new Runnable() {
            public void run() {
                browser.update(attributes, rows, imaxA, imaxV, url);
                if (attributes != null)
                    browser.done();
            }
        };
        // now forces the update onto this thread. Otherwise the update is queued unless this
        // already is the event thread.
        if (now || SwingUtilities.isEventDispatchThread())
            update.run();
        else
            SwingUtilities.invokeLater(update);
    }
}
