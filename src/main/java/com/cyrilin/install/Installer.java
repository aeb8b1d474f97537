/*
 * Shows a message-pack management panel in a dialog. It reads installer settings from a
 * configuration before the dialog opens and writes them back after it closes. Callers set the
 * owner frame, config folder and plugin list, call init, and then call showMessagePacks. main runs
 * the same flow on its own: it builds a user configuration from installer.cfg in the working
 * directory, asks for a config folder (prefilled with the last choice), stores that choice, opens
 * the panel with no plugin list, and saves the configuration.
 */
package com.cyrilin.install;

import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.JVDialog;
import com.tplus.transform.swing.JVFrameDialog;
import com.tplus.transform.swing.Theme;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.ConfigurationUtil;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.ISection;
import com.tplus.transform.util.LoggingUtil;
import com.tplus.transform.util.net.ProxySettings;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class Installer {

	public static final String MANAGE_MESSAGE_PACKS = "Manage Message Packs";
	public static final String CONFIG_LOCATION = "config-location";

	/**
	 * Owner of the dialogs; it stays null when started from main, because main never calls
	 * setFrameWindow.
	 */
	Frame frameWindow;
	private IConfiguration config;
	String configFolder;
	List plugins;

	private static final String APP_NAME = "installer";
	private static final String COMPANY_NAME = "volante";

	/**
	 * Must run before showMessagePacks, since that method passes config to InstallerConfig.load,
	 * which calls getSection on it.
	 */
	void init(IConfiguration config) {
		this.config = config;
	}

	public void setConfigFolder(String configFolder) {
		this.configFolder = configFolder;
	}

	public void setPlugins(List plugins) {
		this.plugins = plugins;
	}

	public void setFrameWindow(Frame frameWindow) {
		this.frameWindow = frameWindow;
	}

	/**
	 * Uses the plain JVDialog variant, which has no window icon.
	 */
	public void showMessagePacks(String titleSuffix) {
		showMessagePacks(titleSuffix, false);
	}

	public void showMessagePacks(String titleSuffix, boolean frame) {

		// A new InstallerConfig is built on each call, so the panel always starts from the values
		// currently stored in config.
		InstallerConfig installerConfig = new InstallerConfig();
		installerConfig.load(config);

		MessagePackManagerPanel messagePackManagerPanel = new MessagePackManagerPanel(plugins, configFolder, installerConfig);
		messagePackManagerPanel.setPreferredSize(new Dimension(800, 610));
		
		// Both branches hide OK, relabel Cancel as "Close" and turn off Enter-key handling; only
		// the frame variant sets an icon.
		if (frame) {
			JVFrameDialog jvDialog = new JVFrameDialog(frameWindow, MANAGE_MESSAGE_PACKS + titleSuffix, messagePackManagerPanel);
			jvDialog.setIconImage(ImageUtils.getImage("/images/message-pack32.png", this).getImage());
			jvDialog.setOKButtonVisible(false);
			jvDialog.setCancelButtonText("Close");
			jvDialog.setHandleEnterKey(false);
			jvDialog.showDialog();
		}
		else {
			JVDialog jvDialog = new JVDialog(frameWindow, MANAGE_MESSAGE_PACKS + titleSuffix, messagePackManagerPanel);
			jvDialog.setOKButtonVisible(false);
			jvDialog.setCancelButtonText("Close");
			jvDialog.setHandleEnterKey(false);
			jvDialog.showDialog();
		}

		// Stores whatever location installerConfig holds once showDialog returns, but only in
		// memory; writing to disk is left to the caller, as main does with config.save.
		installerConfig.save(config);
	}

	/**
	 * Sets up the look and feel and logging before any Swing component is created, then keeps all
	 * settings in a per-user configuration file.
	 */
	public static void main(String[] args) throws IOException {
		Theme.initLookAndFeel();
		LoggingUtil.enableLogging("log.xml");

		HomeUtils.setHomes("designer");
		String fileName = new File("installer.cfg").getAbsolutePath();
		IConfiguration config = ConfigurationUtil.createUserConfig(COMPANY_NAME, APP_NAME, fileName);

		Installer installer = new Installer();
		installer.init(config);

		ISection installerSection = config.getSection(InstallerConfig.INSTALLER_SECTION);
		// A null default means that on the first run nothing is preset in the folder panel.
		String configLocation = installerSection.getKeyValue(CONFIG_LOCATION, null);

		SelectFolderPanel selectFolderPanel = new SelectFolderPanel();
		if (configLocation != null) {
			selectFolderPanel.setFolderLocation(configLocation);
		}

		// Registers proxy settings with the global ConfigurationManager before any dialog that may
		// need them opens.
		ConfigurationManager.getInstance().addConfiguration(new ProxySettings());
		
		// The panel opens only if the folder dialog returns true; otherwise config is still saved
		// below, without any change.
		if (selectFolderPanel.showDialog(null, "Select Config Folder Location")) {
			configLocation = selectFolderPanel.getFolderLocation();
			installerSection.addKeyValue(CONFIG_LOCATION, configLocation);

			installer.setConfigFolder(configLocation);

			// No host application is running here, so the panel receives no installed-component
			// list.
			installer.setPlugins(null);
			installer.showMessagePacks("", true);
		}

		config.save();
	}
}
