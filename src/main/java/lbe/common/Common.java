package lbe.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Common {
    /** When set, windows are kept inside the screen. */
    public static boolean fixSize = false;

    /**
     * Clamps each dimension to the screen's, then fixLocation moves the window so it fits; e.g.
     * 1200x900 on a 1024x768 screen becomes 1024x768.
     */
    public static void fixSize(Window w) {
        if (!fixSize)
            return;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = w.getSize();
        w.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        fixLocation(w);
    }

    public static void fixLocation(Window w) {
        if (!fixSize)
            return;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = w.getSize();
        Point p = w.getLocation();
        // Keeps the left edge between 0 and the room left on screen; e.g. a window 300 wide at
        // x=900 on a 1024-wide screen moves to 724. A window wider than the screen gets 0 through
        // the outer max.
        int x = Math.max(0, Math.min(p.x, screen.width - size.width));
        int y = Math.max(0, Math.min(p.y, screen.height - size.height));
        w.setLocation(x, y);
    }

    /**
     * A null value (trim throws) or non-numeric text returns def.
     */
    public static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Shortens a long text to at most max characters. */
    public static String limit(String text, int max) {
        if (text == null || text.length() <= max)
            return text;
        // Keeps max-3 characters plus "...", so limit("abcdefghij", 6) gives "abc..."; with max
        // below 3 the result is "..." and is longer than max.
        return text.substring(0, Math.max(0, max - 3)) + "...";
    }

    public static void add(Container c, Component comp, GridBagLayout gbl,
        GridBagConstraints gbc, int x, int y, int w, int h) {
        // Only grid position and span are set here; fill, weights and insets carry over from
        // whatever the caller last put in gbc.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbl.setConstraints(comp, gbc);
        c.add(comp);
    }

    public static byte[] readAsBytes(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Debug.error("Failed to read " + file + ": " + e);
            return null;
        }
    }

    public static boolean saveAsBytes(File file, byte[] value) {
        try {
            OutputStream out = new FileOutputStream(file);
            // A null value writes an empty file.
            out.write(value == null ? new byte[0] : value);
            out.close();
            return true;
        } catch (Exception e) {
            Debug.error("Failed to save " + file + ": " + e);
            return false;
        }
    }

    /** The text shown for a binary value: its size, in long form with its kind. */
    public static String format(byte[] value, boolean longForm) {
        int size = (value == null) ? 0 : value.length;
        return (longForm ? "Binary value: " : "") + size + " bytes";
    }

    /** Options of an argument string: those in withValue map to the next word, flags to themselves. */
    public static Hashtable args(String text, String[] withValue, String[] flags) {
        Hashtable h = new Hashtable();
        String[] words = parseArgs(text);
        // A withValue option takes the next word through ++i and is ignored when it is the last
        // word; after that, i points at the value word, which the flags check then tests. Keys use
        // the spelling from the arrays, and later repeats overwrite earlier ones. E.g. "-ROWS 5
        // -wrap" with {"-rows"} and {"-wrap"} gives {-rows=5, -wrap=-wrap}.
        for (int i = 0; i < words.length; i++) {
            for (int j = 0; j < withValue.length; j++)
                if (words[i].equalsIgnoreCase(withValue[j]) && i + 1 < words.length)
                    h.put(withValue[j], words[++i]);
            for (int j = 0; j < flags.length; j++)
                if (words[i].equalsIgnoreCase(flags[j]))
                    h.put(flags[j], flags[j]);
        }
        return h;
    }

    /** Splits on blanks; double quotes group words. */
    public static String[] parseArgs(String text) {
        Vector words = new Vector();
        StringBuffer word = null;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A quote toggles grouping and is dropped, but it starts a word, so "" yields an empty
            // word; e.g. a "b c" d gives [a, b c, d].
            if (c == '"') {
                quoted = !quoted;
                if (word == null)
                    word = new StringBuffer();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null)
                    words.addElement(word.toString());
                word = null;
            } else {
                if (word == null)
                    word = new StringBuffer();
                word.append(c);
            }
        }
        // Flushes the last word, including a quoted run that was never closed.
        if (word != null)
            words.addElement(word.toString());
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
