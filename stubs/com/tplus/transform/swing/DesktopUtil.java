// Replacement for the designer platform's desktop helper (not available): opens a document
// with the desktop's application, else with xdg-open.
package com.tplus.transform.swing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class DesktopUtil {
    public static void openDocument(String fileName) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(new File(fileName));
                return;
            }
        } catch (IOException e) {
            // no application registered with the desktop: try xdg-open
        }
        try {
            new ProcessBuilder("xdg-open", fileName).inheritIO().start();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to open " + fileName + ": " + e.getMessage(), "Open document",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
