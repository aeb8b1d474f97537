// Replacement for the designer platform's top-level dialog (not available): a JVDialog that
// stands as the application's own window, with its icon.
package com.tplus.transform.swing;

import java.awt.Frame;

public class JVFrameDialog extends JVDialog {
    public JVFrameDialog(Frame owner, String title, DialogPanel panel) {
        super(owner, title, panel);
        setResizable(true);
    }
}
