/*
 * Builds message pack zips in memory for the tests and writes and reads files; installablePack
 * combines the descriptor from messagePackXML, an install.xml and content files into one archive
 * through zip.
 */
package com.cyrilin.install;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds message pack archives for the tests.
 */
public class TestPacks {

    /** A message-pack.xml; each dependency is "artifactId:version". */
    public static String messagePackXML(String name, String version, String release, String... dependencies) {
        // Text is inserted as given, with no escaping, so callers pass XML-ready names; artifactId
        // is the lowercased name and groupId is always com.example.
        StringBuilder xml = new StringBuilder("<message-pack><name>" + name + "</name><groupId>com.example</groupId>"
            + "<artifactId>" + name.toLowerCase() + "</artifactId><version>" + version + "</version>"
            + "<packaging>zip</packaging><classifier>" + release + "</classifier>"
            + "<description>The " + name + " messages</description><dependencies>");
        for (String dependency : dependencies) {
            // A dependency without a colon has no parts[1] and throws.
            String[] parts = dependency.split(":");
            xml.append("<dependency><groupId>com.example</groupId><artifactId>" + parts[0] + "</artifactId><version>"
                + parts[1] + "</version></dependency>");
        }
        return xml.append("</dependencies></message-pack>").toString();
    }

    /** A zip of the entries, each a String or a byte[]. */
    public static byte[] zip(Object... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments come in name, content pairs; an odd count throws on the missing content.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndContents[i]));
                Object content = namesAndContents[i + 1];
                // Strings are stored as UTF-8; byte arrays, such as a whole inner zip, as they
                // are.
                zip.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** A pack that installs messages/NAME.msg into ${config}/messages and formats/ into ${config}/formats/NAME. */
    public static byte[] installablePack(String name, String version, String release) throws IOException {
        String lower = name.toLowerCase();
        // The ${src} and ${config} placeholders are left in install.xml for the installer to
        // resolve; the first copy takes one file, the second a whole folder with its subfolder.
        return zip("META-INF/message-pack.xml", messagePackXML(name, version, release),
            "META-INF/install.xml", "<install><copy src=\"${src}/messages/" + lower + ".msg\" dest=\"${config}/messages\"/>"
                + "<copy src=\"${src}/formats\" dest=\"${config}/formats/" + lower + "\"/></install>",
            "META-INF/readme.doc", "Release notes of " + name,
            "messages/" + lower + ".msg", "message " + name,
            "formats/a.fmt", "format a",
            "formats/sub/b.fmt", "format b");
    }

    public static File write(File file, byte[] data) throws IOException {
        // Creates missing parent folders so callers can write nested paths directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
