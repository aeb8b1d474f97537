/*
 * Checks that Distribution.init sorts what it finds in an executables folder and a packs folder
 * into message packs, executables and documents, and derives each entity's file name from its
 * descriptor.
 */
package com.cyrilin.distribution;

import static org.junit.Assert.assertEquals;

import com.cyrilin.install.EntityInfo;
import com.cyrilin.install.TestPacks;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DistributionTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void listsPacksExecutablesAndDocuments() throws Exception {
        File executables = temp.newFolder("executables");
        File packs = temp.newFolder("packs");
        // Nested .pom with packaging exe and one dependency; the test expects the file name to be
        // the same path with the extension swapped for exe, tools/designer.exe.
        TestPacks.write(new File(executables, "tools/designer.pom"), ("<project><name>Designer</name><groupId>com.example</groupId>"
            + "<artifactId>designer</artifactId><version>5.0</version><packaging>exe</packaging><dependencies><dependency>"
            + "<groupId>com.example</groupId><artifactId>runtime</artifactId><version>5.0</version></dependency></dependencies></project>").getBytes());
        // A .docpom with packaging pdf is expected among the documents, as guide.pdf beside it,
        // and not among the executables.
        TestPacks.write(new File(executables, "guide.docpom"), "<project><artifactId>guide</artifactId><packaging>pdf</packaging></project>".getBytes());
        TestPacks.write(new File(packs, "ach.zip"), TestPacks.installablePack("ACH", "1.0", "20130507"));

        Distribution distribution = new Distribution();
        distribution.init(executables.getAbsolutePath(), packs.getAbsolutePath());

        assertEquals(1, distribution.getMessagePackInfos().size());
        assertEquals("ACH", distribution.getMessagePackInfos().get(0).getName());
        assertEquals(1, distribution.getExecutableInfos().size());
        EntityInfo designer = distribution.getExecutableInfos().get(0);
        assertEquals(new File(executables, "tools/designer.exe").getAbsolutePath(), designer.getFileName());
        // getDependencies returns a raw list, hence the cast; the dependency keeps the artifactId
        // from its dependency element.
        assertEquals("runtime", ((EntityInfo) designer.getDependencies().get(0)).getArtifactId());
        assertEquals(1, distribution.getDocumentsInfos().size());
        assertEquals(new File(executables, "guide.pdf").getAbsolutePath(), distribution.getDocumentsInfos().get(0).getFileName());
    }
}
