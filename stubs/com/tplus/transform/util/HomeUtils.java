// Replacement for the designer platform's install folders (not available). An application's
// home is the system property <application>.home (the working folder when unset), its config
// folder is <home>/config, and its user home <user.home>/.<application>.
package com.tplus.transform.util;

import java.io.File;

public class HomeUtils {

    public static void setHomes(String application) {
        System.setProperty(application + ".home", getHome(application));
    }

    public static String getHome(String application) {
        return new File(System.getProperty(application + ".home", System.getProperty("user.dir"))).getAbsolutePath();
    }

    public static String getConfig(String application) {
        return new File(getHome(application), "config").getAbsolutePath();
    }

    public static String getUserHome(String application) {
        return new File(System.getProperty("user.home"), "." + application).getAbsolutePath();
    }
}
