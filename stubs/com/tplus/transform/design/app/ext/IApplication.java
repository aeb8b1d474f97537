// Stand-in for the designer application as its add-ins see it (the designer cannot be had).
package com.tplus.transform.design.app.ext;

import com.tplus.transform.util.IConfiguration;

public interface IApplication {
    IConfiguration getConfig();

    boolean isCommandLineMode();

    IMainWindow getMainWindow();

    /** The perspective of that name, or null. */
    Object getPerspective(String name);
}
