/*
 * Gives user-interface code config values by key through Config, parses integers leniently, and
 * supplies fixed colors for error, message and warning text.
 */
package lbe.common;

import java.awt.Color;

/**
 * Values of the loaded config for the user interface.
 */
public class Resource {

    public static String getResourceString(String key) {
        return Config.getProperty(key);
    }

    /**
     * A missing or non-numeric value returns def.
     */
    public static int getResourceAsInt(String key, int def) {
        return Common.toInt(Config.getProperty(key), def);
    }

    public static Color getErrorColor() {
        return Color.red;
    }

    public static Color getMsgColor() {
        return Color.black;
    }

    public static Color getWarningColor() {
        return new Color(160, 80, 0);
    }
}
