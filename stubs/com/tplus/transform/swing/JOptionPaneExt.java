// Replacement for the designer platform's option pane (not available).
package com.tplus.transform.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class JOptionPaneExt {
    /** A choice among the values; null when the dialog is closed. */
    public static Object showInputDialog(Component parent, Object message, String title, String helpId, int messageType,
            Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        return JOptionPane.showInputDialog(parent, message, title, messageType, icon, selectionValues, initialSelectionValue);
    }
}
