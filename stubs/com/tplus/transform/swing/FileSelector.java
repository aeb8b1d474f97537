// Replacement for the designer platform's file chooser (not available).
package com.tplus.transform.swing;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileSelector extends JFileChooser {

    public static FileSelector getFileSelector() {
        return new FileSelector();
    }

    /** A chooser with that title, filtered to the extensions when any are given. */
    public static FileSelector getFileSelector(int type, String title, String[] extensions, String description) {
        FileSelector selector = new FileSelector();
        selector.setDialogType(type);
        selector.setDialogTitle(title);
        if (extensions.length > 0) {
            selector.setFileFilter(new FileNameExtensionFilter(description, extensions));
        }
        return selector;
    }
}
