/*
 * Adds a "Manage Message Packs" action to the host application's Tools menu, but only outside
 * command-line mode. When the action is chosen, the code picks which message library to manage:
 * administrators choose between shared and local, and everyone else always gets local. A shared
 * choice without a configured shared path stops with a message. Otherwise it gathers the installed
 * components from the Cartridge perspective's designer, builds an Installer for the matching
 * config folder, and opens the dialog titled with "(Local)" or "(Shared)".
 */
package com.cyrilin.install;

import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.composer.CartridgeDesigner;
import com.tplus.transform.design.config.MessageLibraryConfiguration;
import com.tplus.transform.design.ui.CartridgePerspective;
import com.tplus.transform.design.ui.CheckForUpdates;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.JOptionPaneExt;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.StringUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class InstallerAddin implements IAddin {

	IApplication app;
	IConfiguration config;
	public static final String SHARED_MESSAGE_LIBRARY = "Shared Message Library";
	public static final String LOCAL_MESSAGE_LIBRARY = "Local Message Library";

	Frame frameWindow;

	/**
	 * Always returns true; in command-line mode no menu is added and frameWindow stays null.
	 */
	public boolean init(IApplication app) {
		this.app = app;
		this.config = app.getConfig();

		if (!app.isCommandLineMode()) {
			initUI();
		}
		return true;
	}

	public void exit(IApplication app) {

	}

	private void initUI() {
		frameWindow = app.getMainWindow().getFrameWindow();

		InstallerAddinUI installerAddinUI = new InstallerAddinUI();
		installerAddinUI.addInstallerMenus(app.getMainWindow());
	}

	class InstallerAddinUI {

		private void addInstallerMenus(IMainWindow mainWindow) {
			final String TOOLS_MENU = "Tools";

			mainWindow.addSeparator(TOOLS_MENU);

			// The instance initializer of the anonymous action sets the help id to the menu label.
			mainWindow.addMainMenu(new ExtendedAction(Installer.MANAGE_MESSAGE_PACKS, "/images/message-pack16.png") {
				{
					setHelpId(Installer.MANAGE_MESSAGE_PACKS);
				}

				public void actionPerformed(ActionEvent e) {
					showMessagePacks();
				}
			}, TOOLS_MENU);
		}

		private List preparePluginList() {
			// Requires the perspective named "Cartridge" to be a CartridgePerspective, because the
			// cast fails otherwise.
			CartridgePerspective cartridgePerspective = (CartridgePerspective) app.getPerspective("Cartridge");
			CartridgeDesigner designer = cartridgePerspective.getCartridgeDesigner();
			return preparePluginList(designer);
		}

		private List preparePluginList(CartridgeDesigner designer) {
			return CheckForUpdates.prepareInstalledComponentList(designer);
		}

		/**
		 * A local library lives in the designer config home; a shared one uses the shared path
		 * from the "Message Library" configuration.
		 */
		String getConfigFolder(boolean local) {
			if (local) {
				return HomeUtils.getConfig("designer");
			}
			MessageLibraryConfiguration messageLibraryConfiguration = (MessageLibraryConfiguration) ConfigurationManager
					.getInstance().getConfig("Message Library");
			return messageLibraryConfiguration.getSharedConfig();
		}

		void showMessagePacks() {
			MessageLibraryConfiguration messageLibraryConfiguration = (MessageLibraryConfiguration) ConfigurationManager.getInstance().getConfig("Message Library");
			boolean administrator = messageLibraryConfiguration.isAdministrator();
			String sharedConfig = messageLibraryConfiguration.getSharedConfig();

			// Non-administrators never see the choice and always manage the local library.
			boolean local = true;
			if (administrator) {
				// ask whether the user wants to manage the shared or the local message library
				String[] selectionValues = {SHARED_MESSAGE_LIBRARY, LOCAL_MESSAGE_LIBRARY};
				Object input = JOptionPaneExt.showInputDialog(frameWindow, 
						"As a message library administrator, you can manage either the shared message library\n" +
						"or your local message library. Select the message library you want to manage.\n ", 
						"Select Message Library", "Select Message Library", JOptionPane.QUESTION_MESSAGE,
						null, selectionValues, SHARED_MESSAGE_LIBRARY);
				// A null input means the selection dialog was dismissed, so nothing opens.
				if (input == null) {
					return;
				}
				// Any input other than the local label counts as shared.
				if (input.equals(LOCAL_MESSAGE_LIBRARY)) {
					local = true;
				}
				else {
					local = false;
				}
			}

			// Only the shared path is checked here; the local folder comes straight from
			// HomeUtils.
			if (!local && StringUtils.isEmpty(sharedConfig)) {
				JOptionPane.showMessageDialog(frameWindow, "Shared message library is not configured. Use File->Settings to configure shared message library");
				return;
			}

			// The suffix is appended without a space, giving titles such as "Manage Message
			// Packs(Shared)".
			String messagePackSuffix = local ? "(Local)" : "(Shared)";			
			
			// The plugin list is rebuilt on every invocation, so it reflects the components
			// installed at that moment.
			List plugins = preparePluginList();
			Installer installer = new Installer();
			installer.setFrameWindow(app.getMainWindow().getFrameWindow());
			// Installer writes its settings into the application's own configuration object; this
			// method does not save it.
			installer.init(app.getConfig());
			installer.setConfigFolder(getConfigFolder(local));
			installer.setPlugins(plugins);
			installer.showMessagePacks(messagePackSuffix);
		}
	}
}
