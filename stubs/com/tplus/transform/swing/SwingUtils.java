// Replacement for the designer platform's Swing helpers (not available).
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

public class SwingUtils {
    /** Runs on the event thread: now when called there, else later. */
    public static void invokeNowOrLater(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static void showWaitCursor(Component component, boolean wait) {
        component.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    /** The text escaped for a Swing HTML label, its line breaks kept. */
    static String toHTMLText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
