/*
 * Program-wide settings kept in one static Properties. loadConfig, load and setSettings each merge
 * into it, overwriting the keys they carry and keeping the others. The base location must be set
 * before loadConfig or getBaseFile, because both append a file name to it to form a URL. Getters
 * trim values and fall back to defaults, and the boolean ones accept only "true", in any case.
 */
package lbe.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The program's settings: read from the config file at the base location
 * (or any file the user opens), kept here for every part of the program.
 */
public class Config {
    public static final String defaultConfFile = "lbe.cfg";

    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String BASE_DN = "basedn";
    public static final String SSL = "ssl";
    public static final String USER_DN = "userdn";
    public static final String PASSWORD = "password";

    private static String baseLocation = null;
    private static Properties props = new Properties();

    /**
     * Only a base ending in a separator is taken, because names are appended to it directly, e.g.
     * "file:/opt/lbe/" + "lbe.cfg"; a rejected base keeps the earlier one.
     */
    public static boolean setBaseLocation(String base) {
        if (base == null || !(base.endsWith("/") || base.endsWith("\\")))
            return false;
        baseLocation = base;
        return true;
    }

    public static String getBaseLocation() {
        return baseLocation;
    }

    /** The file of that name at the base location, or null when the base is not a local folder. */
    public static File getBaseFile(String name) {
        try {
            // A local base such as "file:/opt/lbe/" yields a File; an http base yields null, as
            // does an unset base, since "null" plus the name is not a valid URL.
            URL url = new URL(baseLocation + name);
            return url.getProtocol().equals("file") ? new File(url.getPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing file is reported only in debug mode and leaves the settings as they were.
     */
    public static void loadConfig(String name) {
        try {
            InputStream in = new URL(baseLocation + name).openStream();
            props.load(in);
            in.close();
        } catch (Exception e) {
            Debug.debug("No config file " + name + ": " + e);
        }
    }

    public static boolean load(File file) {
        try {
            InputStream in = new FileInputStream(file);
            // Reads into a separate Properties first, so a read error part way through leaves the
            // current settings unchanged.
            Properties p = new Properties();
            p.load(in);
            in.close();
            props.putAll(p);
            return true;
        } catch (Exception e) {
            Debug.error("Failed to read " + file + ": " + e);
            return false;
        }
    }

    public static boolean save(File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            props.store(out, "LDAP Browser\\Editor configuration");
            out.close();
            return true;
        } catch (Exception e) {
            Debug.error("Failed to save " + file + ": " + e);
            return false;
        }
    }

    public static Properties getSettings() {
        // Returns a copy, so callers can edit it and hand it back through setSettings.
        return (Properties) props.clone();
    }

    public static void setSettings(Properties settings) {
        // Merges, so keys absent from settings stay; a key cannot be removed this way.
        props.putAll(settings);
    }

    static String getProperty(String key) {
        return props.getProperty(key);
    }

    private static boolean isSet(String key) {
        return "true".equalsIgnoreCase(props.getProperty(key, "").trim());
    }

    public static String getHost() {
        return props.getProperty(HOST, "").trim();
    }

    public static String getPort() {
        // The port stays a string and defaults to "389".
        return props.getProperty(PORT, "389").trim();
    }

    public static String getBaseDN() {
        return props.getProperty(BASE_DN, "").trim();
    }

    public static boolean useSSL() {
        return isSet(SSL);
    }

    public static boolean autoconnect() {
        return isSet("autoconnect");
    }

    public static boolean verifyHostInfo() {
        return getHost().length() > 0;
    }

    /** 0: as the server lists them, 1: A-Z, 2: Z-A. */
    public static int getTreeSortOption() {
        // A missing or non-numeric value gives 0.
        return Common.toInt(props.getProperty("treesort"), 0);
    }

    public static boolean areAttributesSet() {
        return isSet("opattributes");
    }

    public static boolean popupErrorWindow() {
        return isSet("popuperror");
    }

    public static int getLogSize() {
        return Common.toInt(props.getProperty("logsize"), 0);
    }

    public static boolean getFixLocation() {
        return isSet("fixlocation");
    }

    public static void printSettings() {
        Debug.debug("Base location: " + baseLocation);
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // The password is left out of the printout.
            if (!key.equals(PASSWORD))
                Debug.debug(key + "=" + props.getProperty(key));
        }
    }
}
