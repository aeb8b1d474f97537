/*
 * Builds the message pack management dialog: one MessagePackInstaller on the config folder is
 * shared by the Installed and Available tabs. The Available tab also gets the Installed panel, and
 * a Download tab is added only when manual update mode is off. Switching tabs refreshes the tab
 * being shown, matched by position: 0 is Installed, 1 is Available.
 */
package com.cyrilin.install;

import com.tplus.transform.design.app.DesignerConstants;
import com.tplus.transform.swing.DialogPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MessagePackManagerPanel extends DialogPanel {

	MessagePackInstaller messagePackInstaller;

	public MessagePackManagerPanel(List allPlugins, String configFolder,
			InstallerConfig installerConfig) {
		this.setLayout(new BorderLayout());
		this.setHelpId("Manage Message Packs");
		messagePackInstaller = new MessagePackInstaller(configFolder);
		final JTabbedPane tab = new JTabbedPane();
		this.add(tab);

		final InstalledPanel installedPanel = new InstalledPanel(
				messagePackInstaller);
		tab.addTab("Installed", installedPanel);

		// The Available panel receives the Installed panel too, alongside the shared installer.
		final AvailablePanel availablePanel = new AvailablePanel(allPlugins,
				messagePackInstaller, installerConfig, installedPanel);
		tab.addTab("Available", availablePanel);

		if (!DesignerConstants.isManualUpdate()) {
			DownloadPanel downloadPanel = new DownloadPanel(installerConfig);
			tab.addTab("Download", downloadPanel);
		}
		// Tab indexes follow the order of addTab above, so reordering tabs would send the wrong
		// refresh; the Download tab at index 2 gets none.
		tab.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int selectedIndex = tab.getSelectedIndex();
				if (selectedIndex == 0) {
					installedPanel.refresh();
				} else if (selectedIndex == 1) {
					// Rescan the available packs.
					availablePanel.refresh();
				}

			}
		});
		tab.setSelectedIndex(0);

	}

	@Override
	public boolean save() {
		return true;
	}

	@Override
	public boolean checkValid() throws IllegalStateException {
		return true;
	}

}
