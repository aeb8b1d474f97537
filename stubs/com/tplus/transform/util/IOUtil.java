// Replacement for the designer platform's file and stream helpers (not available).
package com.tplus.transform.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class IOUtil {

    /** Paths of the files under dir whose extension is one of the comma separated extensions. */
    public static List<String> getAllFiles(String dir, boolean recursive, String extensions) {
        final List<String> exts = Arrays.asList(extensions.toLowerCase(Locale.ROOT).split(","));
        return getAllFiles(dir, recursive, new FilenameFilter() {
            public boolean accept(File folder, String name) {
                String lower = name.toLowerCase(Locale.ROOT);
                return exts.contains(lower.substring(lower.lastIndexOf('.') + 1));
            }
        });
    }

    /** Paths of the files under dir that the filter accepts, folders first searched in name order. */
    public static List<String> getAllFiles(String dir, boolean recursive, FilenameFilter filter) {
        List<String> files = new ArrayList<String>();
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return files;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    files.addAll(getAllFiles(child.getPath(), true, filter));
                }
            } else if (filter.accept(child.getParentFile(), child.getName())) {
                files.add(child.getAbsolutePath());
            }
        }
        return files;
    }

    /** Reads the stream to its end and closes it. */
    public static String readStreamAsString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStreams(in, out, true);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void copyStreams(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            in.transferTo(out);
        } finally {
            if (close) {
                in.close();
                out.close();
            }
        }
    }

    /** Copies src over dest; false when it cannot. */
    public static boolean copyFile(String src, String dest) {
        try {
            copyStreams(new FileInputStream(src), new FileOutputStream(dest), true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFileToDir(String file, String dir) {
        return copyFile(file, new File(dir, new File(file).getName()).getPath());
    }

    /**
     * Copies the files of srcDir into destDir. Each folder it creates is added to created before
     * the files in it, each copied file after; files that fail go to failed.
     */
    public static void copyFiles(File srcDir, File destDir, boolean recursive, List created, List failed) {
        File[] children = srcDir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            File dest = new File(destDir, child.getName());
            if (child.isDirectory()) {
                if (recursive) {
                    if (!dest.exists() && dest.mkdirs()) {
                        created.add(dest.getAbsolutePath());
                    }
                    copyFiles(child, dest, true, created, failed);
                }
            } else if (copyFile(child.getPath(), dest.getPath())) {
                created.add(dest.getAbsolutePath());
            } else {
                failed.add(dest.getAbsolutePath());
            }
        }
    }

    public static void write(String fileName, String text) throws IOException {
        Files.write(Paths.get(fileName), text.getBytes(StandardCharsets.UTF_8));
    }

    public static File createTempDir(String prefix) throws IOException {
        return Files.createTempDirectory(prefix).toFile();
    }

    public static void delDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delDir(child);
            }
        }
        dir.delete();
    }

    /** Extracts every entry of the archive under destDir and closes the stream. */
    public static void extractJar(InputStream in, String destDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File dest = new File(destDir, fixPath(entry.getName()));
                if (entry.isDirectory()) {
                    dest.mkdirs();
                } else {
                    dest.getParentFile().mkdirs();
                    copyStreams(zin, new FileOutputStream(dest), false);
                }
            }
        } finally {
            zin.close();
        }
    }

    /** Extracts one entry of the zip to dest; false when the entry is missing or unreadable. */
    public static boolean extractFile(String zipName, String entryName, String dest) {
        try (ZipFile zip = new ZipFile(zipName)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                copyStreams(zip.getInputStream(entry), out, true);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file name without its folder and extension. */
    public static String getBaseName(String fileName) {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static String replaceExtension(String path, String extension) {
        int dot = path.lastIndexOf('.');
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        String base = dot > separator ? path.substring(0, dot) : path;
        return base + "." + extension;
    }

    /** Turns both kinds of separator into this platform's. */
    public static String fixPath(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    public static String getRelativePath(String base, String path) {
        return absolute(base).relativize(absolute(path)).toString();
    }

    public static String getAbsolutePath(String base, String relativePath) {
        return absolute(base).resolve(fixPath(relativePath)).normalize().toString();
    }

    private static Path absolute(String path) {
        return Paths.get(fixPath(path)).toAbsolutePath().normalize();
    }

    public static String byteCountToDisplaySize(long size) {
        String[] units = {"bytes", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (unit < units.length - 1 && size >= 1024L << (10 * unit)) {
            unit++;
        }
        return (size >> (10 * unit)) + " " + units[unit];
    }
}
