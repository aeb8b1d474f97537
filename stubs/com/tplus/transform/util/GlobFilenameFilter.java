// Replacement for the designer platform's glob file name filter (not available).
package com.tplus.transform.util;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

public class GlobFilenameFilter implements FilenameFilter {
    private final PathMatcher matcher;

    public GlobFilenameFilter(String glob) {
        matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob);
    }

    public boolean accept(File dir, String name) {
        return matcher.matches(Paths.get(name));
    }
}
