// Replacement for the designer platform's modal dialog (not available): a DialogPanel above OK
// and Cancel buttons, modal until closed.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JVDialog extends JDialog {
    final DialogPanel panel;
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");
    boolean okPressed;

    public JVDialog(Frame owner, String title, DialogPanel panel) {
        super(owner, title, true);
        this.panel = panel;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        okButton.addActionListener(e -> onOK());
        cancelButton.addActionListener(e -> dispose());
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        setHandleEnterKey(true);
    }

    void onOK() {
        try {
            if (panel.checkValid() && panel.save()) {
                okPressed = true;
                dispose();
            }
        } catch (IllegalStateException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setOKButtonVisible(boolean visible) {
        okButton.setVisible(visible);
    }

    public void setCancelButtonText(String text) {
        cancelButton.setText(text);
    }

    /** With Enter handled, Enter presses OK. */
    public void setHandleEnterKey(boolean handle) {
        getRootPane().setDefaultButton(handle ? okButton : null);
    }

    /** Blocks until the dialog is closed; true when it was closed with OK. */
    public boolean showDialog() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return okPressed;
    }
}
