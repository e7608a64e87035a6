/*
 * Result of CopyManager.fromString: the URL, and attributes, or null for a whole entry.
 */
package lbe.util;

import javax.naming.directory.Attributes;

import lbe.common.LDAPURL;

public class CopyData {
    public LDAPURL url;
    public Attributes attributes;
}
