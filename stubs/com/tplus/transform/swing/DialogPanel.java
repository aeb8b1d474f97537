// Replacement for the designer platform's dialog content panel (not available): shown in a
// JVDialog whose OK button closes it only when checkValid() and save() agree.
package com.tplus.transform.swing;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class DialogPanel extends JPanel {
    private String helpId;

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    /** Stores what the panel shows; false keeps the dialog open. */
    public abstract boolean save();

    public abstract boolean checkValid() throws IllegalStateException;

    /** Shows the panel in a modal dialog; true when it was closed with OK. */
    public boolean showDialog(Component parent, String title) {
        return new JVDialog(JOptionPane.getFrameForComponent(parent), title, this).showDialog();
    }
}
