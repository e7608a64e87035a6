/*
 * Debug messages reach standard output only in debug mode, which "true" or "on" in any case turns
 * on; errors go to standard error regardless.
 */
package lbe.common;

public class Debug {
    public static boolean debugMode = false;

    public static void setDebug(String value) {
        debugMode = "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    public static void debug(String msg) {
        if (debugMode)
            System.out.println(msg);
    }

    public static void error(String msg) {
        System.err.println(msg);
    }
}
