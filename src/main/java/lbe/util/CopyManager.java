/*
 * Converts between clipboard text and CopyData. toString writes the header line and one line per
 * value. fromString reads the header to choose the kind, rebuilds the LDAPURL from its text and,
 * for attribute copies, collects the values into case-insensitive attributes.
 */
package lbe.util;

import java.util.Base64;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import lbe.common.LDAPURL;

/**
 * The clipboard text of a copied entry or of copied attribute values: a first
 * line "lbe entry URL" or "lbe attributes URL", then a line a value,
 * "name: text" or "name:: base64" for a binary value.
 */
public class CopyManager {
    private static final String ENTRY = "lbe entry ";
    private static final String ATTRIBUTES = "lbe attributes ";

    public static String toString(LDAPURL url, String[] attributes, Object[] values) {
        // A null attributes array writes only the entry header; otherwise values must be at least
        // as long, paired by index.
        StringBuffer buf = new StringBuffer(attributes == null ? ENTRY : ATTRIBUTES);
        buf.append(url);
        for (int i = 0; attributes != null && i < attributes.length; i++) {
            buf.append("\n").append(attributes[i]);
            if (values[i] instanceof byte[])
                buf.append(":: ").append(Base64.getEncoder().encodeToString((byte[]) values[i]));
            else
                buf.append(": ").append(values[i]);
        }
        return buf.toString();
    }

    public static CopyData fromString(String text) {
        String[] lines = text.split("\n");
        CopyData data = new CopyData();
        String url;
        if (lines[0].startsWith(ENTRY)) {
            url = lines[0].substring(ENTRY.length());
        } else if (lines[0].startsWith(ATTRIBUTES)) {
            url = lines[0].substring(ATTRIBUTES.length());
            data.attributes = new BasicAttributes(true);
        } else {
            return null;
        }
        try {
            int slash = url.indexOf('/', 7);
            int colon = url.lastIndexOf(':', slash);
            data.url = new LDAPURL(url.substring(7, colon),
                Integer.parseInt(url.substring(colon + 1, slash)), url.substring(slash + 1));
            // Runs only for an attributes copy; an entry copy ignores any later lines.
            for (int i = 1; data.attributes != null && i < lines.length; i++) {
                int sep = lines[i].indexOf(": ");
                String name = lines[i].substring(0, sep);
                Object value = lines[i].substring(sep + 2);
                // "name:: data" splits at the first ": " and leaves "name:", whose trailing colon
                // marks a base64 value.
                if (name.endsWith(":")) {
                    name = name.substring(0, name.length() - 1);
                    value = Base64.getDecoder().decode((String) value);
                }
                Attribute at = data.attributes.get(name);
                if (at == null)
                    data.attributes.put(at = new BasicAttribute(name));
                // A repeated name adds another value to the same attribute.
                at.add(value);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return data;
    }
}
