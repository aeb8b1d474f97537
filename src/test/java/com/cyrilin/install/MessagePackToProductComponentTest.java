/*
 * Runs the MessagePackToProductComponent converter on a folder of packs and checks the descriptor
 * it writes for each, and that too few arguments print the usage and end the JVM.
 */
package com.cyrilin.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagePackToProductComponentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writesOneDescriptorPerPack() throws Exception {
        File packs = temp.newFolder("packs");
        File out = temp.newFolder("out");
        // A pack in a subfolder is expected at the same relative path in the output, with .pom in
        // place of .zip, and its relative URL keeps the subfolder.
        TestPacks.write(new File(packs, "ach/ach-20130507.zip"), TestPacks.zip("META-INF/message-pack.xml",
            TestPacks.messagePackXML("ACH", "1.0", "20130507", "core:3.2", "other:1.0")));
        TestPacks.write(new File(packs, "sepa.jar"), TestPacks.zip("META-INF/message-pack.xml",
            TestPacks.messagePackXML("SEPA &amp; Co", "2.0", "20140101")));

        MessagePackToProductComponent.main(new String[]{"10.2", packs.getAbsolutePath(), "http://downloads.test/packs", out.getAbsolutePath()});

        String ach = TestPacks.read(new File(out, "ach/ach-20130507.pom"));
        assertTrue(ach.startsWith("<?xml"));
        assertTrue(ach.contains("<artifactId>ach</artifactId>"));
        assertTrue(ach.contains("<releaseDate>20130507</releaseDate>"));
        assertTrue(ach.contains("<baseURL>http://downloads.test/packs</baseURL>"));
        assertTrue(ach.contains("<relativeURL>ach/ach-20130507.zip</relativeURL>"));
        assertTrue(ach.contains("<dependencyArtifactId>core</dependencyArtifactId>"));
        assertTrue(ach.contains("<dependencyVersion>3.2</dependencyVersion>"));
        assertTrue(TestPacks.read(new File(out, "sepa.pom")).contains("<name>SEPA &amp; Co</name>"));
        assertEquals(2, out.list().length);
    }

    @Test
    public void fewerArgumentsPrintUsageAndExitWithMinusOne() throws Exception {
        // Runs in a separate JVM because the test expects the process to exit; stdout and stderr
        // are merged to catch the usage line.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), MessagePackToProductComponent.class.getName(), "10.2", "packs")
            .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // An exit status of -1 is seen as 255, its low byte.
        assertEquals(255, process.waitFor());
        assertTrue(output.contains("Converter productVersion messagePackFolder messagePackHTTPFolder outputFolder"));
    }
}
