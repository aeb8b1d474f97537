/*
 * Drives AvailablePanel's filter directly: each check fills availablePacks, calls applyFilter and
 * reads toInstallPacks as name plus release. setUp builds the panel over an empty config folder
 * with one plugin, Core 3.2.1, and turns the hide-installed and latest-release boxes off so each
 * test switches on only the filter it checks. The last test goes through the location field and
 * the event thread instead.
 */
package com.cyrilin.install;

import static org.junit.Assert.assertEquals;

import com.tplus.transform.util.NameVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AvailablePanelTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    AvailablePanel panel;

    @Before
    public void setUp() throws Exception {
        MessagePackInstaller installer = new MessagePackInstaller(temp.newFolder("config").getAbsolutePath());
        // The single installed plugin that the dependency checks in
        // hidesPacksWhosePluginIsMissingOrOlder are compared against.
        List plugins = Arrays.asList(new NameVersion("Core", "3.2.1", "core"));
        panel = new AvailablePanel(plugins, installer, new InstallerConfig(), new InstalledPanel(installer));
        panel.hideMessagePacksWhichAreInstalled.setSelected(false);
        panel.showLatestRelease.setSelected(false);
    }

    List<String> filter(MessagePackInfo... packs) {
        panel.availablePacks.clear();
        panel.availablePacks.addAll(Arrays.asList(packs));
        panel.applyFilter();
        List<String> shown = new ArrayList<String>();
        for (Object pack : panel.toInstallPacks) {
            shown.add(((MessagePackInfo) pack).getName() + " " + ((MessagePackInfo) pack).getClassifier());
        }
        return shown;
    }

    /**
     * Each dependency is "artifactId:version"; it becomes a MessagePackInfo from
     * MessagePackInstallerTest.info with that version, no release and its artifactId overwritten.
     */
    static MessagePackInfo pack(String name, String version, String release, String status, String... dependencies) {
        MessagePackInfo info = MessagePackInstallerTest.info(version, release);
        info.setName(name);
        info.setArtifactId(name.toLowerCase());
        info.setStatus(status);
        for (String dependency : dependencies) {
            info.getDependencies().add(MessagePackInstallerTest.info(dependency.split(":")[1], null));
            ((MessagePackInfo) info.getDependencies().get(info.getDependencies().size() - 1)).setArtifactId(dependency.split(":")[0]);
        }
        return info;
    }

    @Test
    public void hidesInstalledPacks() {
        MessagePackInfo installed = pack("ACH", "1.0", "1", "Installed");
        MessagePackInfo laterInstalled = pack("BACS", "1.0", "1", "Later Version installed");
        MessagePackInfo earlierInstalled = pack("SEPA", "1.0", "1", "Earlier Version installed");
        assertEquals(Arrays.asList("ACH 1", "BACS 1", "SEPA 1"), filter(installed, laterInstalled, earlierInstalled));
        panel.hideMessagePacksWhichAreInstalled.setSelected(true);
        // With the box on, Installed and Later Version installed are hidden, while Earlier Version
        // installed stays.
        assertEquals(Arrays.asList("SEPA 1"), filter(installed, laterInstalled, earlierInstalled));
    }

    @Test
    public void hidesPacksWhosePluginIsMissingOrOlder() {
        panel.hideMessagePacksWhichNotApplicable.setSelected(true);
        // core:3.2.1 matches the plugin and CORE:3.1 is older, so both are expected to stay, the
        // artifactId matching without regard to case; core:3.3 asks for a newer plugin and
        // fixplugin for one not installed, so both go.
        assertEquals(Arrays.asList("ACH 1", "SEPA 1"), filter(pack("ACH", "1.0", "1", null, "core:3.2.1"),
            pack("BACS", "1.0", "1", null, "core:3.3"), pack("SEPA", "1.0", "1", null, "CORE:3.1"),
            pack("FIX", "1.0", "1", null, "fixplugin:1.0")));
    }

    @Test
    public void keepsOnlyTheLatestReleaseWhateverTheOrder() {
        panel.showLatestRelease.setSelected(true);
        // For each version only the highest release is kept: ACH 1.0 keeps 20140101 over 20120101
        // and 20130101 even though 20130101 comes last, and ACH 2.0 keeps its only release
        // 20130101.
        assertEquals(Arrays.asList("ACH 20140101", "ACH 20130101"), filter(pack("ACH", "1.0", "20120101", null),
            pack("ACH", "1.0", "20140101", null), pack("ACH", "2.0", "20130101", null), pack("ACH", "1.0", "20130101", null)));
    }

    @Test(timeout = 10000)
    public void findNeedsEveryWordAndExactMatchNeedsWholeWords() {
        MessagePackInfo ach = pack("ACH Payments", "1.0", "1", null);
        MessagePackInfo swift = pack("SWIFT MT", "2.1", "1", null);
        // Words split on spaces and each must match somewhere: ach matches the name and 1.0 the
        // version.
        panel.filterText.setText("ach 1.0");
        assertEquals(Arrays.asList("ACH Payments 1"), filter(ach, swift));
        // Without exact match a word may be part of a name word, so pay finds Payments.
        panel.filterText.setText("pay");
        assertEquals(Arrays.asList("ACH Payments 1"), filter(ach, swift));
        panel.exactMatch.setSelected(true);
        // Exact match needs whole words, so pay no longer finds Payments.
        assertEquals(Arrays.asList(), filter(ach, swift));
        panel.filterText.setText("mt");
        assertEquals(Arrays.asList("SWIFT MT 1"), filter(ach, swift));
        panel.filterText.setText("swift  mt");
        // The double space does not change the result.
        assertEquals(Arrays.asList("SWIFT MT 1"), filter(ach, swift));
    }

    @Test
    public void loadingFillsTheListsOnTheEventThreadForTheLatestLocationOnly() throws Exception {
        File achFolder = temp.newFolder("ach");
        File swiftFolder = temp.newFolder("swift");
        TestPacks.write(new File(achFolder, "ach.zip"), TestPacks.installablePack("ACH", "1.0", "1"));
        TestPacks.write(new File(swiftFolder, "swift.zip"), TestPacks.installablePack("SWIFT", "2.0", "1"));
        List<Integer> sizesWhileEventThreadBusy = new ArrayList<Integer>();
        // Both locations are posted while this block holds the event thread; the 500 ms sleeps
        // give the loading work time to finish, yet both sizes are expected to stay 0, since list
        // updates wait for the event thread.
        SwingUtilities.invokeAndWait(() -> {
            for (File folder : new File[]{achFolder, swiftFolder}) {
                panel.location.setText(folder.getAbsolutePath());
                panel.location.postActionEvent();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                sizesWhileEventThreadBusy.add(panel.availablePacks.size() + panel.toInstallPacks.size());
            }
        });
        List<String> shown = new ArrayList<String>();
        // Polls up to 100 times, 50 ms apart, on the event thread until the list fills.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Object pack : panel.toInstallPacks) {
                    shown.add(((MessagePackInfo) pack).getName());
                }
            });
        }
        assertEquals(Arrays.asList(0, 0), sizesWhileEventThreadBusy);
        // Only the later location's pack is shown and kept, so results for the first location are
        // dropped.
        assertEquals(Arrays.asList("SWIFT"), shown);
        assertEquals(1, panel.availablePacks.size());
    }
}
