// Replacement for the designer platform's error dialog (not available): the message, with the
// exception's stack trace behind a Details button.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class DetailMessagePane {

    public static void showDetailErrorMessage(Component parent, String message, Throwable t) {
        showDetailErrorMessage(parent, message, "Error", t);
    }

    /** Shows the dialog on the event thread, and waits for it to close when called off it. */
    public static void showDetailErrorMessage(final Component parent, final String message, final String title, final Throwable t) {
        Runnable show = new Runnable() {
            public void run() {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                final JPanel panel = new JPanel(new BorderLayout(0, 8));
                final JScrollPane details = new JScrollPane(new JTextArea(trace.toString()));
                details.setPreferredSize(new Dimension(560, 240));
                details.setVisible(false);
                final JToggleButton toggle = new JToggleButton("Details");
                toggle.addActionListener(e -> {
                    details.setVisible(toggle.isSelected());
                    Window window = SwingUtilities.getWindowAncestor(panel);
                    if (window != null) {
                        window.pack();
                    }
                });
                panel.add(new JLabel("<html>" + SwingUtils.toHTMLText(String.valueOf(message)) + "</html>"), BorderLayout.NORTH);
                panel.add(toggle, BorderLayout.WEST);
                panel.add(details, BorderLayout.SOUTH);
                JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
