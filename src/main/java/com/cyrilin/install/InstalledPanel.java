/*
 * A Swing panel listing installed message packs, with a text filter and select-all, deselect-all
 * and uninstall actions. updateList reloads the packs from MessagePackInstaller, resets each to
 * unselected with status Installed, and rebuilds the filtered list. The table is bound to the
 * filteredInstalledPacks list object itself, so applyFilter refills that same list and then tells
 * the table to redraw. Select all, deselect all and the uninstall button act only on the filtered
 * list. After an uninstall the list is reloaded from the installer.
 */
package com.cyrilin.install;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.JConfirmPanel;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.icon.EmptyIcon;
import com.tplus.transform.swing.table.BaseTable;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstalledPanel extends BannerDialogPanel {

	protected static Log log = LogFactory.getLog(InstalledPanel.class);

	MessagePackSelectionPanel installedTablePanel = new MessagePackSelectionPanel();
	private List installedPacks = new ArrayList();
	/**
	 * This is the same list object handed to the table in updateList; it is cleared and refilled
	 * in place rather than reassigned, so the table keeps seeing current contents.
	 */
	List filteredInstalledPacks = new ArrayList();
	MessagePackInstaller messagePackInstaller;
	JTextField filterText = new JTextField(20);

	InstalledPanel(MessagePackInstaller messagePackInstaller) {
		setBanner(ImageUtils.getImage("/images/message-pack32.png", this), "Installed Message Packs",
				"This pane lists message packs that have been installed previously. To uninstall, "
						+ "select one or more message packs and click 'Uninstall Selected'."
		);
		// The status column is hidden in this view.
		installedTablePanel.hideColumn(MessagePackSelectionPanel.STATUS_COLUMN);
		this.messagePackInstaller = messagePackInstaller;
		setLayout(new MigLayout("fill"));
		JPanel textFilterPanel = new JPanel();
		textFilterPanel.setLayout(new MigLayout("insets 0 5 0 25"));
		textFilterPanel.add(new JLabel("Find "));
		textFilterPanel.add(filterText, "wrap");
		add(textFilterPanel, "span, wrap");
		ActionListener filterListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyFilter();
			}
		};
		// The filter is reapplied only when the field fires an action event, normally on Enter,
		// not on each keystroke.
		filterText.addActionListener(filterListener);
		add(new JLabel("Installed Message Packs"), "wrap");
		add(installedTablePanel, "wrap, grow");
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, "wrap, span, grow");
		buttonPanel.setLayout(new MigLayout("fill", "[][]push[]"));
		JButton uninstallButton = new JButton("Uninstall Selected");
		JButton selectAllButton = new JButton("Select All");
		JButton deselectAllButton = new JButton("Deselect All");

		buttonPanel.add(selectAllButton);
		buttonPanel.add(deselectAllButton);
		buttonPanel.add(uninstallButton);

		uninstallButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				uninstallSelected();
			}
		});

		deselectAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setAllSelection(false);
			}
		});

		selectAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setAllSelection(true);
			}
		});
		updateList();
		BaseTable displayListTable = (BaseTable) installedTablePanel.getDisplayListTable();
		displayListTable.addContextMenuAction(new ExtendedAction("Quick Info", EmptyIcon.DEFAULT, '\0'){
			public void actionPerformed(ActionEvent e) {
				installedTablePanel.showMessagePackDetails(null);
			}
		});
		displayListTable.addContextMenuAction(new ExtendedAction("View Release Notes", EmptyIcon.DEFAULT, '\0'){
			public void actionPerformed(ActionEvent e) {
				MessagePackInfo messagePackInfo = (MessagePackInfo)installedTablePanel.getSelectedElement();
				if(messagePackInfo != null){
					openReadme(messagePackInfo);
				}
			}
		});
		displayListTable.addContextMenuAction(null);

	}

	public List getInstalledPacks() {
		return installedPacks;
	}

	void applyFilter() {
		filteredInstalledPacks.clear();
		for(int i = 0; i < installedPacks.size(); i++){
			MessagePackInfo messagePackInfo = (MessagePackInfo) installedPacks.get(i);
			addToFilter(filteredInstalledPacks, messagePackInfo);
		}
		refreshUI();
	}

	/**
	 * Splits the filter text on single spaces, and every token must occur case-insensitively in
	 * either the name or the version. For example, with "alpha 2", a pack named Alpha Pack at
	 * version 2.1 is kept, but at version 3.0 it is dropped. An empty filter keeps every pack, and
	 * an empty token from two adjacent spaces matches anything because indexOf of an empty string
	 * is 0.
	 */
	private boolean addToFilter(List filteredInstalledPacks, MessagePackInfo info) {
		String textStr = filterText.getText();
		if (StringUtils.isNotEmpty(textStr)) {
			String[] parts = textStr.split(" ");
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i].trim();
				if (!match(info.getName(), part) && !match(info.getVersion(), part)) {
					return false;
				}
			}
		}
		filteredInstalledPacks.add(info);
		return true;
	}

	/**
	 * Performs a substring test after lowercasing both sides; data must be non-null or toLowerCase
	 * throws.
	 */
	private boolean match(String data, String textStr) {
		String name = data.toLowerCase();
    int matchIndex = name.indexOf(textStr.toLowerCase());
    if (matchIndex == -1) {
    	return false;
    }
	  return true;
  }

	/**
	 * Opens the installed readme when the installer returns a path; a null path and an
	 * InstallException both fall through to the same "no readme" message.
	 */
	private void openReadme(MessagePackInfo messagePackInfo) {
		try{
			String readmeFile = messagePackInstaller.getInstalledReadmeFile(messagePackInfo);
			if(readmeFile != null){
				DesktopUtil.openDocument(readmeFile);
				return;
			}
		}catch (InstallException e){
		}

		JOptionPane.showMessageDialog(this,
			"The message pack " + messagePackInfo + " does not contain a readme.doc file");
	}

	/**
	 * Changes only the packs passing the current filter; hidden packs keep their selection.
	 */
	private void setAllSelection(boolean select) {
		for(int i = 0; i < filteredInstalledPacks.size(); i++){
			MessagePackInfo messagePackInfo = (MessagePackInfo)filteredInstalledPacks.get(i);
			messagePackInfo.setSelected(select);
			refreshUI();
		}
	}

	private void refreshUI() {
		installedTablePanel.displayListChanged();
	}

	public void refresh() {
		updateList();
	}

	/**
	 * When uninstallPacks returns false (nothing selected, or the user declined), the list is left
	 * as it is; after an error message or a completed run it is reloaded.
	 */
	private void uninstallSelected(){
		try {
    	if(!uninstallPacks(filteredInstalledPacks)){
    		return;
    	}
  		} catch (UninstallException e) {
  			DetailMessagePane.showDetailErrorMessage(this, e.getMessage(), e);
  		}
  	updateList();
  }

	/**
	 * Uninstalls the selected entries of packInfos after a confirmation listing them, and returns
	 * false without changes when none are selected or the user declines. A failure on one pack
	 * shows its error and continues with the rest, and the result is still true.
	 */
	public boolean uninstallPacks(List packInfos) throws UninstallException {
		List selectedPacks = new ArrayList();
		for(int i = 0; i < packInfos.size(); i++){
			MessagePackInfo messagePackInfo = (MessagePackInfo) packInfos.get(i);
			if(messagePackInfo.isSelected()){
				selectedPacks.add(messagePackInfo);
			}
		}

		if (selectedPacks.size() == 0) {
			JOptionPane.showMessageDialog(this, "No message packs selected for uninstallation",
					"Select Message packs", JOptionPane.ERROR_MESSAGE);
			return false;
		}else{
			StringBuffer toRet = new StringBuffer("The following pack(s) have been selected for uninstallation.\n");
			for(int i = 0; i < selectedPacks.size(); i++){
				MessagePackInfo messagePackInfo = (MessagePackInfo) selectedPacks.get(i);
				toRet.append("\n  ").append(messagePackInfo.toString());
			}
			toRet.append("\n\nPlease confirm your selection.");

			if(!JConfirmPanel.showConfirmDialog(this, toRet.toString(), "Uninstall Message packs",
					JOptionPane.QUESTION_MESSAGE)){
				return false;
			}
		}
		try {
  		// The wait cursor is cleared in the finally block even if uninstallPack throws an
  		// unchecked exception.
  		SwingUtils.showWaitCursor(this, true);

  		for (int i = 0; i < selectedPacks.size(); i++) {
  			MessagePackInfo messagePackInfo = (MessagePackInfo) selectedPacks.get(i);
  			log.info("Uninstalling " + messagePackInfo);
				try {
	        messagePackInstaller.uninstallPack(messagePackInfo);
          } catch (UninstallException e) {
	          DetailMessagePane.showDetailErrorMessage(this, e.getMessage(), e);
          }
			}
  		return true;

		} finally {
			SwingUtils.showWaitCursor(this, false);
		}
	}

	void updateList(){
		// Every reloaded pack starts unselected and marked Installed, whatever state it had
		// before.
		installedPacks = messagePackInstaller.readInstalledPacks();
		for(int i = 0; i < installedPacks.size(); i++){
			MessagePackInfo messagePackInfo = (MessagePackInfo) installedPacks.get(i);
			messagePackInfo.setSelected(false);
			messagePackInfo.setStatus("Installed");
		}
		// Binds the table to the filtered list, which applyFilter then fills from the freshly
		// loaded packs.
		installedTablePanel.setMessagePacks(filteredInstalledPacks);
		applyFilter();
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
