// Replacement for the designer platform's menu action (not available).
package com.tplus.transform.swing;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ExtendedAction extends AbstractAction {
    private String helpId;

    public ExtendedAction(String name, String iconPath) {
        super(name);
        putValue(SMALL_ICON, ImageUtils.getImage(iconPath, this));
    }

    /** A mnemonic of '\0' means none. */
    public ExtendedAction(String name, Icon icon, char mnemonic) {
        super(name, icon);
        if (mnemonic != '\0') {
            putValue(MNEMONIC_KEY, (int) Character.toUpperCase(mnemonic));
        }
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }
}
