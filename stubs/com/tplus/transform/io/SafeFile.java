// Replacement for the designer platform's file check (not available).
package com.tplus.transform.io;

import java.io.File;
import java.io.IOException;

public class SafeFile {
    /** Throws unless the path names a readable file. */
    public static void doFileCheck(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("Not a readable file: " + path);
        }
    }
}
