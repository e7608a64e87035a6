package lbe.common;

import java.awt.Component;
import java.awt.Window;

public class UITools {

    /** Centers the window over its parent, or over the screen when there is none. */
    public static void center(Component parent, Window w) {
        w.setLocationRelativeTo(parent);
    }
}
