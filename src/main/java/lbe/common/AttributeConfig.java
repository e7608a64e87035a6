package lbe.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The attribute config file at the base location: a line an attribute,
 * "name=[binary] [editor class [its arguments]]". Binary attributes are
 * asked for as byte[]; the editor class shows the attribute's values.
 */
public class AttributeConfig {
    public static final String FILE = "attributes.config";

    private Properties attributes = new Properties();

    public AttributeConfig() {
        try {
            InputStream in = new URL(Config.getBaseLocation() + FILE).openStream();
            attributes.load(in);
            in.close();
        } catch (Exception e) {
            Debug.error("No attribute config file: " + e);
        }
    }

    private String value(String name) {
        for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.equalsIgnoreCase(name))
                return attributes.getProperty(key).trim();
        }
        return "";
    }

    public boolean isBinary(String name) {
        return value(name).split("\\s+")[0].equals("binary");
    }

    /** The editor part of the attribute's line: its class and its arguments. */
    private String[] editor(String name) {
        String v = value(name);
        if (isBinary(name))
            v = v.substring(6).trim();
        return v.split("\\s+", 2);
    }

    /** The lbe.editor class that shows the attribute, or null. */
    public String getEditor(String name) {
        String c = editor(name)[0];
        return c.length() > 0 ? c : null;
    }

    /** The argument string of the attribute's editor, or null. */
    public String getArguments(String name) {
        String[] e = editor(name);
        return e.length > 1 ? e[1] : null;
    }

    /** The binary attributes, blank-separated, as JNDI takes them. */
    public String getBinaryAttributes() {
        StringBuffer buf = new StringBuffer();
        for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (isBinary(key))
                buf.append(key).append(' ');
        }
        return buf.toString().trim();
    }

    public void addAttribute(String name) {
        if (!isBinary(name))
            attributes.setProperty(name, ("binary " + attributes.getProperty(name, "")).trim());
    }

    public boolean save() {
        File file = Config.getBaseFile(FILE);
        if (file == null)
            return false;
        try {
            OutputStream out = new FileOutputStream(file);
            attributes.store(out, "name=[binary] [editor class [arguments]]");
            out.close();
            return true;
        } catch (Exception e) {
            Debug.error("Failed to save " + file + ": " + e);
            return false;
        }
    }

    public void print() {
        for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Debug.debug(key + "=" + attributes.getProperty(key));
        }
    }
}
