// Replacement for the designer platform's look and feel setup (not available).
package com.tplus.transform.swing;

import javax.swing.UIManager;

public class Theme {
    public static void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // keep the default look and feel
        }
    }
}
