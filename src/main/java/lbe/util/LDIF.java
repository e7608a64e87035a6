/*
 * Writes and reads LDIF text. write emits one record, the DN line and then one line per value,
 * through line, which picks plain or base64 form and folds long lines. read unfolds continuation
 * lines and splits the text into records at blank lines. Each record becomes a SearchResult named
 * by its DN, whose attributes collect the record's values.
 */
package lbe.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * LDIF records: "dn: ...", "attr: value" or "attr:: base64", lines folded
 * at 76 columns, a blank line after each record.
 */
public class LDIF {

    public static void write(StringBuffer buf, String dn, Attributes attributes) throws NamingException {
        line(buf, "dn", dn);
        for (Enumeration e = attributes.getAll(); e.hasMoreElements();) {
            Attribute at = (Attribute) e.nextElement();
            for (Enumeration v = at.getAll(); v.hasMoreElements();)
                line(buf, at.getID(), v.nextElement());
        }
        buf.append('\n');
    }

    private static void line(StringBuffer buf, String name, Object value) {
        String line = name + ": " + value;
        // A value is written plain only if every character is printable ASCII, the first is not a
        // space, colon or '<', and the last is not a space; the empty string matches. Every other
        // value, and every byte array, is written as base64 of its UTF-8 bytes.
        if (value instanceof byte[] || !value.toString().matches("([!-9;=-~]([ -~]*[!-~])?)?")) {
            byte[] data = (value instanceof byte[]) ? (byte[]) value
                : value.toString().getBytes(StandardCharsets.UTF_8);
            line = name + ":: " + Base64.getEncoder().encodeToString(data);
        }
        // The first line keeps 76 characters and each continuation a space plus 75 more, so no
        // output line is wider than 76: a 200-character line becomes 76, then 75, then 49.
        int end = Math.min(line.length(), 76);
        buf.append(line, 0, end).append('\n');
        for (int i = end; i < line.length(); i += 75)
            buf.append(' ').append(line, i, Math.min(line.length(), i + 75)).append('\n');
    }

    /** The records as SearchResults (name: the DN); throws IllegalArgumentException when it is not LDIF. */
    public static Vector read(String text) {
        Vector entries = new Vector();
        String dn = null;
        Attributes attributes = null;
        // Carriage returns are dropped first so CRLF text unfolds too; removing a newline together
        // with the space after it rejoins folded lines.
        String[] lines = text.replace("\r", "").replace("\n ", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.length() == 0) {
                // A blank line ends the record, so the next content line must be a dn.
                dn = null;
                continue;
            }
            // Version lines are skipped only between records.
            if (line.startsWith("#") || dn == null && line.startsWith("version:"))
                continue;
            int colon = line.indexOf(':');
            if (colon < 1 || (dn == null && !line.substring(0, colon).equalsIgnoreCase("dn")))
                throw new IllegalArgumentException("Not LDIF: " + line);
            String name = line.substring(0, colon);
            Object value = line.substring(colon + 1).trim();
            // For "attr:: data" the value becomes the decoded base64 instead of the text after the
            // first colon.
            if (line.startsWith("::", colon))
                value = Base64.getDecoder().decode(line.substring(colon + 2).trim());
            if (dn == null) {
                dn = (value instanceof byte[]) ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
                // Names are case-insensitive; the record's following lines fill these attributes,
                // and a repeated name adds another value.
                attributes = new BasicAttributes(true);
                entries.addElement(new SearchResult(dn, null, attributes));
            } else if (attributes.get(name) == null) {
                attributes.put(name, value);
            } else {
                attributes.get(name).add(value);
            }
        }
        if (entries.isEmpty())
            throw new IllegalArgumentException("No entries");
        return entries;
    }
}
