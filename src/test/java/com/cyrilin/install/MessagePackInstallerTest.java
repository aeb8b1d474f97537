/*
 * Exercises MessagePackInstaller on packs built by TestPacks inside a temporary config folder:
 * installing copies files as the pack's install.xml says and writes an install record and log,
 * reading the records back gives equal packs, and uninstalling removes what was added. Further
 * tests cover packs without install.xml, packs nested inside other zips, and the status and
 * selection computed against installed packs.
 */
package com.cyrilin.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagePackInstallerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    File config;
    File packs;
    MessagePackInstaller installer;

    @Before
    public void setUp() throws Exception {
        config = temp.newFolder("config");
        packs = temp.newFolder("packs");
        installer = new MessagePackInstaller(config.getAbsolutePath());
    }

    @Test
    public void installsReadsBackAndUninstallsPack() throws Exception {
        File zip = TestPacks.write(new File(packs, "ach.zip"), TestPacks.installablePack("ACH", "1.0", "20130507"));
        MessagePackInfo pack = MessagePackInstaller.readMessagePackFile(zip.getAbsolutePath()).get(0);
        // Two seconds back, so a timestamp stored with coarse precision still counts as after.
        Date before = new Date(System.currentTimeMillis() - 2000);

        installer.installPack(pack);

        // The single-file copy goes into messages; the formats folder copy keeps its subfolders
        // under formats/ach.
        assertEquals("message ACH", TestPacks.read(new File(config, "messages/ach.msg")));
        assertEquals("format b", TestPacks.read(new File(config, "formats/ach/sub/b.fmt")));
        // The record folder is group/artifact/version/release under install, holding the pack's
        // descriptor and files.log.
        File installFolder = new File(config, "install/com.example/ach/1.0/20130507");
        assertTrue(new File(installFolder, "message-pack.xml").isFile());
        assertTrue(new File(installFolder, "files.log").isFile());
        assertEquals("Release notes of ACH", TestPacks.read(new File(installer.getInstalledReadmeFile(pack))));
        File packLog = new File(config, "install/message-packs.log");
        assertTrue(TestPacks.read(packLog).contains("Installed ACH 1.0 (Release 20130507) by " + System.getProperty("user.name")));

        List installed = installer.readInstalledPacks();
        assertEquals(1, installed.size());
        MessagePackInfo installedPack = (MessagePackInfo) installed.get(0);
        // Equality covers group, artifact, version and release, so the record matches the pack
        // read from the zip.
        assertEquals(pack, installedPack);
        assertEquals(System.getProperty("user.name"), installedPack.getInstalledBy());
        assertTrue(installedPack.getInstallationDate().after(before));

        installer.uninstallPack(installedPack);

        // Install created messages and formats/ach, so uninstall removes them; the version folder
        // of the record goes too.
        assertFalse(new File(config, "messages").exists());
        assertFalse(new File(config, "formats/ach").exists());
        assertFalse(new File(config, "install/com.example/ach/1.0").exists());
        assertTrue(installer.readInstalledPacks().isEmpty());
        assertTrue(TestPacks.read(packLog).contains("Uninstalled ACH 1.0 (Release 20130507)"));
    }

    @Test
    public void uninstallKeepsFoldersThatWereThereBefore() throws Exception {
        File existing = new File(config, "messages/own.msg");
        TestPacks.write(existing, "mine".getBytes());
        File zip = TestPacks.write(new File(packs, "ach.zip"), TestPacks.installablePack("ACH", "1.0", "20130507"));
        MessagePackInfo pack = MessagePackInstaller.readMessagePackFile(zip.getAbsolutePath()).get(0);

        installer.installPack(pack);
        installer.uninstallPack(pack);

        // messages existed before the install, so uninstall keeps it and own.msg, removing only
        // ach.msg.
        assertTrue(existing.isFile());
        assertFalse(new File(config, "messages/ach.msg").exists());
    }

    @Test
    public void packWithoutInstallXmlIsRefused() throws Exception {
        File zip = TestPacks.write(new File(packs, "bare.zip"),
            TestPacks.zip("META-INF/message-pack.xml", TestPacks.messagePackXML("Bare", "1.0", "20130507")));
        MessagePackInfo pack = MessagePackInstaller.readMessagePackFile(zip.getAbsolutePath()).get(0);
        try {
            installer.installPack(pack);
            fail();
        } catch (InstallException e) {
            assertTrue(e.getMessage().contains("Missing install.xml"));
        }
        assertTrue(installer.readInstalledPacks().isEmpty());
        // A refused install leaves no record and no group folder.
        assertFalse(new File(config, "install/com.example").exists());
    }

    @Test
    public void readsAndInstallsPacksOfNestedCompoundZips() throws Exception {
        byte[] nested = TestPacks.zip("swift.zip", TestPacks.installablePack("SWIFT", "2.0", "20140101"));
        // compound.zip holds one pack directly, one pack inside a zip inside it, and a text file;
        // other.txt sits beside it.
        TestPacks.write(new File(packs, "sub/compound.zip"),
            TestPacks.zip("ach.zip", TestPacks.installablePack("ACH", "1.0", "20130507"), "inner/nested.zip", nested, "notes.txt", "x"));
        TestPacks.write(new File(packs, "other.txt"), "not a pack".getBytes());

        List<MessagePackInfo> found = MessagePackInstaller.readMessagePacks(packs.getAbsolutePath());

        assertEquals(2, found.size());
        String compound = new File(packs, "sub/compound.zip").getAbsolutePath();
        // Nested file names join each archive path with !, outermost first.
        assertEquals(compound + "!ach.zip", found.get(0).getFileName());
        assertEquals(compound + "!inner/nested.zip!swift.zip", found.get(1).getFileName());
        MessagePackInfo swift = found.get(1);
        // The readme is reachable even two archives deep, and the nested pack installs from there.
        assertEquals("Release notes of SWIFT", TestPacks.read(new File(installer.getMessagePackReadmeFile(swift))));

        installer.installPack(swift);

        assertEquals("message SWIFT", TestPacks.read(new File(config, "messages/swift.msg")));
    }

    @Test
    public void statusComparesReleasesOfTheInstalledPack() throws Exception {
        MessagePackInfo installed = info("1.0", "20130507");
        List installedPacks = Arrays.asList(installed);
        MessagePackInfo same = info("1.0", "20130507");
        same.setSelected(true);
        MessagePackInfo later = info("1.0", "20140101");
        MessagePackInfo earlier = info("1.0", "20120101");
        MessagePackInfo otherVersion = info("2.0", "20130507");

        // Status is set only where group, artifact and version match the installed pack, so
        // otherVersion keeps no status text.
        MessagePackInstaller.prepareAvailableStatus(installedPacks, Arrays.asList(same, later, earlier, otherVersion));
        MessagePackInstaller.prepareDefaultSelection(installedPacks, Arrays.asList(same));

        assertEquals("Installed", same.getStatusText());
        // prepareDefaultSelection deselects a pack whose exact release is already installed.
        assertFalse(same.isSelected());
        assertEquals("Earlier Version installed", later.getStatus());
        // The installed pack has the earlier release, so the status is Earlier Version installed
        // and the text names the installed release.
        assertEquals("Installed release version 20130507", later.getStatusText());
        assertEquals("Later Version installed", earlier.getStatus());
        assertEquals(null, otherVersion.getStatusText());
        // Lookup ignoring the release finds the installed pack for later.
        assertNotNull(MessagePackInstaller.getInstalledPackIgnoreRelease(later, installedPacks));
    }

    /**
     * Base pack shared with AvailablePanelTest: name ACH, group com.example, artifact ach, with
     * the given version and release.
     */
    static MessagePackInfo info(String version, String release) {
        MessagePackInfo info = new MessagePackInfo();
        info.setName("ACH");
        info.setGroupId("com.example");
        info.setArtifactId("ach");
        info.setVersion(version);
        info.setClassifier(release);
        return info;
    }
}
