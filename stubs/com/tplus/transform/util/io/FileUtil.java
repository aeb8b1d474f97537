// Replacement for the designer platform's file helper (not available).
package com.tplus.transform.util.io;

import java.io.File;

public class FileUtil {
    /** Creates the folder and its parents; true when the folder exists afterwards. */
    public static boolean mkdirs(File dir) {
        dir.mkdirs();
        return dir.isDirectory();
    }
}
