/*
 * Lists the message packs found in a chosen file or folder and installs the ones the user picks.
 * Pressing Enter in the location field, or browsing, calls loadPacks, which clears both lists and
 * starts a worker; readPacks reads each zip or jar, sets each pack's status against the installed
 * panel's packs, and passes it to the event thread, where addToInstall filters it into the list
 * the table shows. availablePacks keeps every pack read, so applyFilter can rebuild the shown list
 * whenever a filter changes. installSelected gathers the confirmed selections and installs them on
 * a second worker, then refreshes the installed panel and this one.
 */
package com.cyrilin.install;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.JConfirmPanel;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.UIWork;
import com.tplus.transform.swing.UIWorker;
import com.tplus.transform.swing.icon.EmptyIcon;
import com.tplus.transform.swing.table.BaseTable;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.NameVersion;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.Version;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AvailablePanel extends BannerDialogPanel
{
	protected static Log log = LogFactory.getLog(AvailablePanel.class);

	/**
	 * Reads readme files and installs and uninstalls packs; its static helpers set each pack's
	 * status and default selection.
	 */
	MessagePackInstaller messagePackInstaller;

	/**
	 * Table of the packs in toInstallPacks; the constructor hides its installed-on and
	 * installed-by columns.
	 */
	MessagePackSelectionPanel toInstallTablePanel = new MessagePackSelectionPanel();

	private InstallerConfig installerConfig;
	private InstalledPanel installedPanel;

	/**
	 * Every pack read from the current location, before filtering; readPacks adds to it only on
	 * the event thread.
	 */
	final List availablePacks = new ArrayList();
	/**
	 * The filtered packs the table shows; the table holds this same instance, so changes appear
	 * once refreshUI runs displayListChanged.
	 */
	final List toInstallPacks = new ArrayList();
	
	JTextField location = new JTextField(45);
	
	JButton browseButton = new JButton("...");
	
	/**
	 * Set by the first refresh, so the location loaded from the config is read only once; later
	 * loads come from Enter or browsing.
	 */
	private boolean loaded = false;

	// Counts the loads, so that a worker of an earlier load no longer changes the lists.
	private int loadCount;
	
	/**
	 * NameVersion entries that dependencies are checked against; when null, isPluginAvailable
	 * counts every dependency as met.
	 */
	List availablePlugins = new ArrayList();

	JCheckBox hideMessagePacksWhichAreInstalled = new JCheckBox("Hide installed packs");
	JCheckBox hideMessagePacksWhichNotApplicable  = new JCheckBox("Hide packs that are not applicable");
	JCheckBox showLatestRelease  = new JCheckBox("Show only the latest release");

	JCheckBox exactMatch = new JCheckBox("Exact Match");
	JTextField filterText  = new JTextField(20);
	
	/**
	 * True while the install worker runs, so refresh leaves pack statuses as installPack set them
	 * rather than recomputing them.
	 */
	private boolean installing;

	/**
	 * Builds the layout and wires the listeners; packs are not read here but on the first refresh,
	 * from the location the config supplies.
	 */
	public AvailablePanel(List allPlugins, MessagePackInstaller messagePackInstaller, InstallerConfig installerConfig, InstalledPanel installedPanel)
	{
		this.setBanner(ImageUtils.getImage("/images/message-pack32.png", this), "Available Message Packs", 
			"Specify the folder which contains the downloaded message packs and press 'Enter'. " +
			"The message packs listed below are available for installation. " +
			"To install, select one or more message packs and click 'Install Selected'. " +
			"You can view 'Quick Info' & Release Notes for Message Pack using the context menu ");

		this.availablePlugins = allPlugins;

		// By default only the latest release of each pack is shown and installed packs are hidden.
		showLatestRelease.setSelected(true);
		hideMessagePacksWhichAreInstalled.setSelected(true);

		this.toInstallTablePanel.hideColumn(MessagePackSelectionPanel.INSTALLED_ON_COLUMN);
		this.toInstallTablePanel.hideColumn(MessagePackSelectionPanel.INSTALLED_BY_COLUMN);
		
		this.messagePackInstaller = messagePackInstaller;
		this.installerConfig = installerConfig;
		this.installedPanel = installedPanel;
		
		this.setLayout(new MigLayout("fill", ""));

		this.add(new JLabel("Message Pack Location"));
		this.add(location, "growx");
		this.add(browseButton, "wrap, align left");
		
		//****FILTERS***************************************
		addSeparator(this, "Filter");
		
		JPanel filterPanel = new JPanel();
		MigLayout mgr = new MigLayout("insets 0, gap 0");
		
		filterPanel.setLayout(mgr);
		filterPanel.add(hideMessagePacksWhichNotApplicable, "wrap, span");
		filterPanel.add(hideMessagePacksWhichAreInstalled, "wrap, span");
		filterPanel.add(showLatestRelease, "wrap, span");

		JPanel textFilterPanel = new JPanel();
		textFilterPanel.setLayout(new MigLayout("insets 0 5 0 25"));
		textFilterPanel.add(new JLabel("Find "));
		textFilterPanel.add(filterText, "wrap");
		textFilterPanel.add(exactMatch, "wrap, span");

		JPanel filtersPanel = new JPanel();
		filtersPanel.setLayout(new MigLayout("insets 0", "", "[top][top]"));
		filtersPanel.add(textFilterPanel);
		filtersPanel.add(filterPanel);
		this.add(filtersPanel, "span, wrap");
		//**************************************************


		this.add(new JLabel("Available Message Packs"), "growx, wrap, span");
		
		this.add(toInstallTablePanel, "wrap, grow, span");
		
		JPanel buttonPanel = new JPanel();
		
		add(buttonPanel, "wrap, span, growx");
		buttonPanel.setLayout(new MigLayout("fill", "[][]push[]"));

		JButton installButton = new JButton("Install Selected");
		installButton.setIcon(ImageUtils.getImage("/images/download.gif", this));
		{
			JButton deselectAllButton = new JButton("Deselect All");
			JButton selectAllButton = new JButton("Select All");
			buttonPanel.add(selectAllButton);
			buttonPanel.add(deselectAllButton);
			buttonPanel.add(installButton);
			deselectAllButton.addActionListener(new ActionListener()
                    {						
						public void actionPerformed(ActionEvent e)
						{
							setAllSelection(false);
						}
					});
			selectAllButton.addActionListener(new ActionListener()
                    {						
						public void actionPerformed(ActionEvent e)
						{
							setAllSelection(true);
						}
					});
		}
		
		browseButton.addActionListener(new ActionListener()
                {					
					public void actionPerformed(ActionEvent e)
					{
						onBrowse();
					}
				});
		// Enter in the location field reloads from whatever path was typed.
		location.addActionListener(new ActionListener()
                {					
					public void actionPerformed(ActionEvent e)
					{
						String newLocation = location.getText();
						loadPacks(newLocation);
					}
				});
		// Setting the text does not fire the action listener, so this alone loads nothing.
		setLocationFromConfig(installerConfig, location);
		
		installButton.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						installSelected();
					}
			
				});

		// Shared by the filter controls; the text field fires it on Enter only, and toggling
		// exactMatch rebuilds nothing until one of these fires or a load runs.
		ActionListener l = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applyFilter();
			}
		};

		hideMessagePacksWhichAreInstalled.addActionListener(l);
		hideMessagePacksWhichNotApplicable.addActionListener(l);
		filterText.addActionListener(l);
		showLatestRelease.addActionListener(l);



		BaseTable displayListTable = (BaseTable)toInstallTablePanel.getDisplayListTable();
		displayListTable.addContextMenuAction(new ExtendedAction("Quick Info", EmptyIcon.DEFAULT, '\0')
				{
					public void actionPerformed(ActionEvent e)
					{
						toInstallTablePanel.showMessagePackDetails(null);
					}
				});
		displayListTable.addContextMenuAction(new ExtendedAction("View Release Notes", EmptyIcon.DEFAULT, '\0')
				{
					public void actionPerformed(ActionEvent e)
					{
						MessagePackInfo messagePackInfo = (MessagePackInfo)toInstallTablePanel.getSelectedElement();
						if (messagePackInfo != null)
						{
							openReadme(messagePackInfo);
						}
					}
				});
		displayListTable.addContextMenuAction(null);
	}

	/**
	 * Uses the saved location, or the default location when the saved one is empty.
	 */
	static void setLocationFromConfig(InstallerConfig installerConfig, JTextField location)
	{
		String messagePackLocation = installerConfig.getMessagePackLocation();
		if (StringUtils.isEmpty(messagePackLocation))
		{
			messagePackLocation = installerConfig.getDefaultMessagePackLocation();
		}
		location.setText(StringUtils.fixNull(messagePackLocation));
	}

	/**
	 * A thrown InstallException and a null readme path both end at the same message dialog.
	 */
	private void openReadme(MessagePackInfo messagePackInfo)
	{
		try
		{
			String readmeFile = messagePackInstaller.getMessagePackReadmeFile(messagePackInfo);
			if (readmeFile != null)
			{
				DesktopUtil.openDocument(readmeFile);
				return;
			}
		}
		catch (InstallException e)
		{
			// ignore .. show a modal dialog below.
		}
		JOptionPane.showMessageDialog(this, "The message pack " + messagePackInfo + " does not contain a readme.doc file");
	}

	/**
	 * Changes only the packs passing the filters, so hidden packs keep their selection.
	 */
	private void setAllSelection(boolean select)
	{
		for (int i=0; i<toInstallPacks.size(); i++)
		{
			MessagePackInfo messagePackInfo = (MessagePackInfo)toInstallPacks.get(i);
			messagePackInfo.setSelected(select);
			refreshUI();
		}
	}

	/**
	 * Walks the shown packs in order, asking about each selected pack that is already installed or
	 * has unmet dependencies; packs marked "Installing" are skipped without asking. Example: three
	 * selected, one installed and declined, one installing, one fine: only the last goes to the
	 * worker. Returns true only when the install worker was started.
	 */
	private boolean installSelected()
	{
		int ignored = 0;
		final List selectedPacks = new ArrayList();
		for (int i=0; i<toInstallPacks.size(); i++)
		{
			MessagePackInfo messagePackInfo = (MessagePackInfo)toInstallPacks.get(i);
			if (messagePackInfo.isSelected())
			{
				// Accepting the reinstall still passes through the dependency check below, so a
				// pack can prompt twice.
				if ("Installed".equals(messagePackInfo.getStatus()))
				{
					if (JOptionPane.showConfirmDialog(this, messagePackInfo.toString() + " is already installed. Would like to reinstall it?", "Reinstall?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					{
						ignored++;
						continue;
					}
				}
				if ("Installing".equals(messagePackInfo.getStatus()))
				{
					continue;
				}
				else if (!isMessagePackApplicable(messagePackInfo))
				{
					if (JOptionPane.showConfirmDialog(this, "Dependencies for message pack " + messagePackInfo.toString() +
							" are not satisfied.\n" + getPluginRequirement(messagePackInfo) + "\n" + 
							"You may not be able to use the message pack. " +
							"Are you sure you want to install it?", "Reinstall?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					{
						ignored++;
						continue;
					}
				}

				selectedPacks.add(messagePackInfo);
			}
		}

		// ignored counts declined prompts, so when the user declined every selected pack no "none
		// selected" error follows.
		if (selectedPacks.size() == 0)
		{
			if (ignored == 0)
				JOptionPane.showMessageDialog(this, "No message packs selected for installation", "Select Message packs",
						JOptionPane.ERROR_MESSAGE);
			return false;
		}

		StringBuffer toRet = new StringBuffer();
		toRet.append("The following pack(s) have been selected for installation.\n");
		for (int i=0; i<selectedPacks.size(); i++)
		{
			MessagePackInfo messagePackInfo = (MessagePackInfo)selectedPacks.get(i);
			toRet.append("\n  ").append(messagePackInfo.toString());
		}
		toRet.append("\n\nPlease confirm your selection.");
		if (!JConfirmPanel.showConfirmDialog(this, toRet.toString(), "Install Message packs", 
			JOptionPane.QUESTION_MESSAGE))
		{
			return false;
		}

		refreshUI();


		// Set before the worker starts so a refresh during the install keeps the "Installing"
		// statuses.
		this.installing = true;
		UIWorker worker = new UIWorker(new UIWork()
		{
			// Runs on the worker thread; the finally clears installing even when an IOException is
			// reported.
			public Object construct()
			{
				try
				{
					installPacks(selectedPacks);
				}
				catch (IOException e1)
				{
					DetailMessagePane.showDetailErrorMessage(AvailablePanel.this, e1.getMessage(), e1);
				}
				finally
				{
					installing = false;
				}
				return null;
			}

			// Rechecks isSelected, so a pack deselected after confirming and before its turn is
			// skipped.
			public void installPacks(List packInfos) throws IOException
			{
				for (int i=0; i<packInfos.size(); i++)
				{
					MessagePackInfo messagePackInfo = (MessagePackInfo)packInfos.get(i);
					if (messagePackInfo.isSelected())
					{
						installPack(messagePackInfo);
					}
				}
			}

			// The installed panel is refreshed first, so refresh recomputes statuses from the
			// updated installed list.
			public void finished()
			{
				installing = false;
				installedPanel.refresh();
				refresh();
			}
		});
		worker.start();

		return true;
	}

	/**
	 * When the status shows any release of this pack installed, the installed pack matched
	 * ignoring release is uninstalled first; an uninstall failure is only logged and the install
	 * still goes ahead. Install errors are shown in a dialog and not rethrown, so the loop moves
	 * on to the next pack.
	 */
	private void installPack(MessagePackInfo messagePackInfo) throws IOException
	{
		// installing a different release, uninstall the old one.
		if ("Earlier Version installed".equals(messagePackInfo.getStatus()) ||
			"Later Version installed".equals(messagePackInfo.getStatus()) ||
			"Installed".equals(messagePackInfo.getStatus()))
		{
			MessagePackInfo existingPack = MessagePackInstaller.getInstalledPackIgnoreRelease(messagePackInfo, 
					installedPanel.getInstalledPacks());
			if (existingPack != null) 
			{
				try { 
					log.info("Uninstalling " + messagePackInfo);
					messagePackInstaller.uninstallPack(existingPack);
				} catch (UninstallException e)
				{
					log.warn(e.getMessage(), e);
				}
			}
		}
    	
		try
		{
			log.info("Installing " + messagePackInfo);
			// The table then shows "Installing", and installSelected skips the pack if it is
			// chosen again.
			messagePackInfo.setStatus("Installing");
			messagePackInstaller.installPack(messagePackInfo);
		}
		catch(Exception e)
		{
			DetailMessagePane.showDetailErrorMessage(this, 
					"Error installing " + messagePackInfo.getName() + 
					"(" + messagePackInfo.getFileName() + ")", e);
		}
		refreshUI();
	}

	/**
	 * Cancelling the chooser returns null and leaves the location and lists untouched.
	 */
	void onBrowse()
	{
		String filePath = getFilePath(location.getText(), this);
		if (filePath == null)
			return;
		location.setText(filePath);
		loadPacks(filePath);
    }

	/**
	 * The first call reads the location; every call recomputes statuses against the installed
	 * packs unless an install is running.
	 */
	public void refresh()
	{
		if (!loaded)
		{
			loadPacks(location.getText());
			loaded = true;
		}

		if (!installing)
		{
			MessagePackInstaller.prepareAvailableStatus(installedPanel.getInstalledPacks(), toInstallPacks);
		}

		refreshUI();
	}

	/**
	 * Callers include worker threads, so the table update is routed to the event thread.
	 */
	private void refreshUI()
	{
		SwingUtils.invokeNowOrLater(new Runnable()
		{
			public void run()
			{
				toInstallTablePanel.displayListChanged();
			}
		});
	}
	public boolean save()
	{
		return true;
	}

	public boolean checkValid() throws IllegalStateException
	{
		return true;	
	}

	public boolean isHideMessagePacksWhichAreInstalled()
	{
		return hideMessagePacksWhichAreInstalled.isSelected();
	}

	public boolean isHideMessagePacksWhichNotApplicable()
	{
		return hideMessagePacksWhichNotApplicable.isSelected();
	}

	public boolean isDisplayOnlyLatestVersion()
	{
		return showLatestRelease.isSelected();
	}
	
	/**
	 * Applies the filters in order: installed status, find text, applicability, then latest
	 * release; returns whether info was added. The list passed is changed in place, including the
	 * removal of a replaced pack.
	 */
	boolean addToInstall(List toInstallPacks, MessagePackInfo info)
	{
		if (isHideMessagePacksWhichAreInstalled())
		{
			// Packs with an earlier version installed stay listed.
			if ("Installed".equals(info.getStatus()) ||
				"Later Version installed".equals(info.getStatus()))
			return false;
		}

		// The find text is split on single spaces and every part must match the name or the
		// version. So "iso 2019" keeps only packs where both words are found. The empty parts
		// that leading or doubled spaces leave are skipped.
		String textStr = this.filterText.getText();
		if (StringUtils.isNotEmpty(textStr))
		{
			String[] parts = textStr.split(" ");
			for (int i = 0; i < parts.length; i++)
			{
				String part = parts[i].trim();
				if (part.length() == 0)
				{
					continue;
				}
				if (match(info.getName(), part) || match(info.getVersion(), part))
				{
					// Good!!!.. is a match
				}
				else
				{
					return false;
				}
			}
		}
		
		if (isHideMessagePacksWhichNotApplicable() && !isMessagePackApplicable(info))
			return false;
		
		// Only the first listed pack that matchesVersion is looked at: isLaterRelease on it
		// decides whether it is swapped for info or info is dropped, so at most one release per
		// matching version stays listed.
		if (isDisplayOnlyLatestVersion())
		{
			for (int i = 0; i < toInstallPacks.size(); i++)
			{
				MessagePackInfo messagePackInfo = (MessagePackInfo) toInstallPacks.get(i);
				if (messagePackInfo.matchesVersion(info))
				{
					if (messagePackInfo.isLaterRelease(info))
					{
						// replace the listed pack with the one being added
						toInstallPacks.remove(messagePackInfo);
						break;
					}
					else
					{
						// keep the listed pack, skip the one being added
						return false;
					}
				}
			}
		}

		toInstallPacks.add(info);
		return true;
	}

	/**
	 * Every dependency must be met; a pack with no dependencies counts as applicable.
	 */
	private boolean isMessagePackApplicable(MessagePackInfo info)
	{
		List dependencies = info.getDependencies();
		for (int i = 0; i < dependencies.size(); i++)
		{
			MessagePackInfo depPackInfo = (MessagePackInfo) dependencies.get(i);
			if (!isPluginAvailable(depPackInfo))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * One line per unmet dependency, joined by newlines, for example "Required x 2.1 - Installed
	 * 2.0", or "- Not installed" when no plugin matches the artifact id.
	 */
	private String getPluginRequirement(MessagePackInfo info)
	{
		StringBuffer toRet = new StringBuffer();
		List dependencies = info.getDependencies();
		for (int i = 0; i < dependencies.size(); i++)
		{
			MessagePackInfo depPackInfo = (MessagePackInfo) dependencies.get(i);
			if (!isPluginAvailable(depPackInfo))
			{
				NameVersion plugin = findPlugin(availablePlugins, depPackInfo.getArtifactId());
				if (toRet.length() > 0)
				{
					toRet.append("\n");
				}
				if (plugin == null)
				{
					toRet.append("Required " + depPackInfo.getArtifactId() + " " + depPackInfo.getVersion()
							+ " - Not installed");
				}
				else
				{
					toRet.append("Required " + depPackInfo.getArtifactId() + " " + depPackInfo.getVersion()
							+ " - Installed " + plugin.getVersion());
				}
			}
		}
		return toRet.toString();
	}

	/**
	 * Case-insensitive substring test; with exactMatch ticked the part must also stand as a whole
	 * word, so "iso" matches "mt iso" but "is" does not.
	 */
	private boolean match(String data, String textStr)
	{
		String name = data.toLowerCase();
		int matchIndex = name.indexOf(textStr.toLowerCase());
		if (matchIndex == -1)
		{
			return false;
		}
		else
		{
			if (exactMatch.isSelected())
			{
				if (!exactMatch(textStr, name))
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Arguments come in the reverse order of match's, and name arrives lowercased. Each occurrence
	 * is tried in turn: a hit counts when it starts the name or follows whitespace and it ends the
	 * name or is followed by whitespace. Example: "iso" in "mt iso" is found at 3 after a space
	 * and ends at 6, the length, so true; "is" is followed by 'o' and has no later occurrence, so
	 * false.
	 */
	private boolean exactMatch(String textStr, String name)
	{
		int matchIndex = 0;
		while (true)
		{
			matchIndex = name.indexOf(textStr.toLowerCase(), matchIndex);
			if (matchIndex == -1)
			{
				return false;
			}
			if (matchIndex-1 < 0 || 
				Character.isWhitespace(name.charAt(matchIndex-1)))
			{
				// Has space in front
				int nextIndex = matchIndex + textStr.length();
				if (nextIndex >= name.length())
				{
					return true;
				}
				char next = name.charAt(nextIndex);
				if (Character.isWhitespace(next))
				{
					// Matched just the string
					return true;
				}
			}
			
			// Step one past this occurrence so the next search finds a later one.
			matchIndex++;
		}
	}

	/**
	 * Check if the plugin is available in the given plugins
	 */
	private boolean isPluginAvailable(MessagePackInfo depPackInfo)
	{
		if (availablePlugins == null)
			return true;
		NameVersion nameVersion = findPlugin(availablePlugins, depPackInfo.getArtifactId());
		if (nameVersion == null)
		{
			return false;
		}
		String version = depPackInfo.getVersion();
		String pluginVersion = nameVersion.getVersion();
		final boolean withPatch = true;
		if (new Version(pluginVersion).compareTo(new Version(version), withPatch) >= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the first entry whose name or artifact id equals artifactId ignoring case, or null.
	 */
	NameVersion findPlugin(List availablePlugins, String artifactId)
	{
		for (int i = 0; i < availablePlugins.size(); i++)
		{
			NameVersion nameVersion = (NameVersion) availablePlugins.get(i);
			String pluginName = nameVersion.getName();
			if (artifactId.equalsIgnoreCase(pluginName)
					|| artifactId.equalsIgnoreCase(nameVersion.getArtifactId()))
			{
				return nameVersion;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the shown list from every pack read, in read order, which the latest-release check
	 * depends on.
	 */
	void applyFilter()
	{
		toInstallPacks.clear();
		for (int i = 0; i < availablePacks.size(); i++)
		{
			MessagePackInfo messagePackInfo = (MessagePackInfo) availablePacks.get(i);
			addToInstall(toInstallPacks, messagePackInfo);
		}

		refreshUI();
	}

	/**
	 * The location is saved to the config before it is checked, even when empty or missing. Both
	 * lists are cleared and handed to the table at once, so old rows vanish before any new ones
	 * are read.
	 */
	private void loadPacks(String filePath)
	{
		final int load = ++loadCount;
		installerConfig.setMessagePackLocation(filePath);
		availablePacks.clear();
		toInstallPacks.clear();
		// The table is given the same list instance that the read packs are added to, so rows
		// appear as files are read.
		toInstallTablePanel.setMessagePacks(toInstallPacks);

		// An empty path leaves the lists empty and starts no worker.
		if (StringUtils.isEmpty(filePath))
			return;
		
		if (!new File(filePath).exists())
		{
			JOptionPane.showMessageDialog(this, "Specified file/folder does not exist");
			return;
		}

		UIWorker worker = new UIWorker(new UIWork()
        {
			public Object construct()
			{
				return readPacks(filePath, load);
			}

		    public void finished()
		    {
				// A newer load has started, so this one's result is dropped.
				if (load != loadCount)
				{
					return;
				}
				// Handing over the same list again lets the table pick up its final contents.
				toInstallTablePanel.setMessagePacks(toInstallPacks);

				refreshUI();
				
				// The count is after filtering, so packs that were read but all filtered out still
				// bring this message.
				if (toInstallPacks.size() == 0)
				{
					JOptionPane.showMessageDialog(AvailablePanel.this, "No message packs in the selected file/folder (for the specified filter)");
					return;
				}
		    }
        });
		worker.start();
	}
	
	/**
	 * A folder is searched for zip and jar files, while a single file is read as given. Each pack
	 * gets its status and default selection before the filter, since addToInstall reads the
	 * status. The packs are added on the event thread, which the table and the filters read the
	 * lists on, and only while this is still the latest load.
	 */
	private List readPacks(String filePath, final int load)
	{
		List files = new ArrayList();
		if (new File(filePath).isDirectory())
		{
			List allFiles =	IOUtil.getAllFiles(filePath, true, "zip,jar");
			files.addAll(allFiles);
		}
		else
		{
			files.add(filePath);
		}

		List installedPacks = installedPanel.getInstalledPacks();
		for (int i=0; i<files.size(); i++)
		{
			String fileName = (String)files.get(i);
			// A file can yield several packs; null entries are skipped.
			List messagePacks = MessagePackInstaller.readMessagePackFile(fileName);
			if (messagePacks.size() > 0)
			{
				for (int j = 0; j < messagePacks.size(); j++)
				{
					MessagePackInfo messagePackInfo = (MessagePackInfo) messagePacks.get(j);
					if (messagePackInfo != null)
					{
						// Status and default selection are computed on the worker thread, before
						// the hand-off.
						MessagePackInstaller.prepareAvailableStatus(installedPacks, messagePackInfo);
						MessagePackInstaller.prepareDefaultSelection(installedPacks, messagePackInfo);
						SwingUtils.invokeNowOrLater(new Runnable()
						{
							public void run()
							{
								// Packs from a load that a newer one replaced are dropped here,
								// while the worker is still reading.
								if (load == loadCount)
								{
									availablePacks.add(messagePackInfo);
									addToInstall(toInstallPacks, messagePackInfo);
								}
							}
						});
					}
				}
			}
			// Redrawn after each file, so rows grow file by file.
			refreshUI();
		}

		// The worker's result; finished does not use it.
		return availablePacks;
	}

	/**
	 * Lets the user pick a file or a folder, starting from defaultPath when given; returns its
	 * absolute path, or null when cancelled.
	 */
	static String getFilePath(String defaultPath, JComponent cmp)
	{
		String title = "Message Pack Location (File/Folder)";
		FileSelector chooser = FileSelector.getFileSelector(
				JFileChooser.OPEN_DIALOG, title, new String[]{}, "");
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		if (StringUtils.isNotEmpty(defaultPath))
		{
			chooser.setSelectedFile(new File(defaultPath));
		}

        chooser.setMultiSelectionEnabled(false);    
		if (chooser.showOpenDialog(cmp)==JFileChooser.APPROVE_OPTION)
		{
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
    }
}
