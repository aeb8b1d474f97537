// Stand-in for the designer application's update check (the designer cannot be had). The
// installed plugins come from the system property designer.plugins, a comma separated list of
// name:version (for example "core:3.2.1,swift:2.0").
package com.tplus.transform.design.ui;

import com.tplus.transform.design.composer.CartridgeDesigner;
import com.tplus.transform.util.NameVersion;

import java.util.ArrayList;
import java.util.List;

public class CheckForUpdates {
    public static List prepareInstalledComponentList(CartridgeDesigner designer) {
        List<NameVersion> plugins = new ArrayList<NameVersion>();
        for (String plugin : System.getProperty("designer.plugins", "").split(",")) {
            String[] nameVersion = plugin.trim().split(":");
            if (nameVersion.length == 2) {
                plugins.add(new NameVersion(nameVersion[0], nameVersion[1], nameVersion[0]));
            }
        }
        return plugins;
    }
}
