// Replacement for the designer platform's confirmation dialog (not available).
package com.tplus.transform.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JConfirmPanel {
    /** True when the user confirms with OK. */
    public static boolean showConfirmDialog(Component parent, String text, String title, int messageType) {
        return JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.OK_CANCEL_OPTION, messageType) == JOptionPane.OK_OPTION;
    }
}
