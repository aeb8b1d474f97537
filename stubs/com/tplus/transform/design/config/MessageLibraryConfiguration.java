// Stand-in for the designer application's "Message Library" settings (the designer cannot be
// had): the system properties designer.administrator (true or false) and designer.sharedConfig
// (the shared config folder).
package com.tplus.transform.design.config;

import com.tplus.transform.util.Configuration;

public class MessageLibraryConfiguration implements Configuration {

    public String getName() {
        return "Message Library";
    }

    public boolean isAdministrator() {
        return Boolean.getBoolean("designer.administrator");
    }

    public String getSharedConfig() {
        return System.getProperty("designer.sharedConfig");
    }
}
