// Stand-in for the designer application's main window (the designer cannot be had).
package com.tplus.transform.design.app.ext;

import java.awt.Frame;

import javax.swing.Action;

public interface IMainWindow {
    Frame getFrameWindow();

    void addSeparator(String menu);

    void addMainMenu(Action action, String menu);
}
