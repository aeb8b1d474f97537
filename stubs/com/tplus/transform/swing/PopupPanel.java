// Replacement for the designer platform's popup (not available): an undecorated window over
// the owner that closes when it loses focus or on Escape.
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PopupPanel {

    /** Shows content at point, relative to owner. */
    public void show(JComponent content, Component owner, Point point) {
        final JDialog popup = new JDialog(SwingUtilities.getWindowAncestor(owner));
        popup.setUndecorated(true);
        popup.getContentPane().add(content);
        popup.getRootPane().registerKeyboardAction(e -> popup.dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        popup.addWindowFocusListener(new WindowAdapter() {
            public void windowLostFocus(WindowEvent e) {
                popup.dispose();
            }
        });
        popup.pack();
        Point location = new Point(point);
        SwingUtilities.convertPointToScreen(location, owner);
        popup.setLocation(location);
        popup.setVisible(true);
    }
}
