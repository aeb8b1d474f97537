/*
 * A Swing panel that downloads message packs into a local folder. The constructor lays out a
 * location field with a browse button, a masked product-key field, and the proxy and download
 * buttons. It hides the product-key row when the application already has a key. Pressing Download
 * stores the location in the installer config and calls onDownload. That method checks or creates
 * the folder, asks the license service for the pack components tied to the key, and runs a
 * MessagePackDownloader inside a TaskExecutionPanel. The panel keeps one status panel at a time:
 * stopDownload stops and removes the previous one before a new run is added.
 */
package com.cyrilin.install;

import com.tplus.license.ProductComponent;
import com.tplus.license.lg.wsclient.LicenseGeneratorConnector;
import com.tplus.transform.design.app.DesignerConstants;
import com.tplus.transform.design.ui.DesignerApp;
import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.TaskExecutionPanel;
import com.tplus.transform.swing.net.ProxyPanel;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.io.FileUtil;
import com.cyrilin.download.MessagePackDownloader;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

import net.miginfocom.swing.MigLayout;

public class DownloadPanel extends BannerDialogPanel {
	/**
	 * Holds the target folder; it is copied into the installer config and used as the download
	 * destination.
	 */
	JTextField location 										= new JTextField(45);
	JButton browseButton 									= new JButton("...");
	JButton download 											= new JButton("Download");
	JButton proxyButton 									= new JButton("Proxy Settings");
	JLabel productKeyLabel 								= new JLabel("Product Key");
	/**
	 * Starts as a plain text field; the constructor replaces it with a masked field, and if the
	 * mask cannot be parsed the plain field stays in use.
	 */
	JTextField productKey 								= new JTextField(45);
	/**
	 * MaskFormatter pattern: '#' accepts one digit and 'A' one letter or digit, so a key is four
	 * digits followed by four dash-separated groups of four alphanumerics.
	 */
	public final static String PRODUCT_KEY_MASK = "####-AAAA-AAAA-AAAA-AAAA";
	/**
	 * Status panel of the current or most recent download; null before the first download and
	 * after stopDownload.
	 */
	TaskExecutionPanel taskExecutionPanel;

	public DownloadPanel(final InstallerConfig installerConfig) {
		setBanner(ImageUtils.getImage("/images/message-pack32.png", this), "Download Message Packs",
				"This pane lets you download message packs from Vendor Web Site to your local machine.\n"
				+ "Specify a local folder to which downloaded message packs, that you are entitled to, should be copied. "
				+ "You need an internet connection (direct or through proxy) to download message packs."
		);
		setLayout(new MigLayout("fillx",""));
		add(new JLabel("Message Pack Location(local)"));
		add(location,"growx");
		add(browseButton, "wrap, align left");
		add(productKeyLabel);
		try {
			productKey = new JFormattedTextField(new MaskFormatter(PRODUCT_KEY_MASK));
			productKey.setColumns(35);
			productKey.setFont(new Font("Dialog", Font.PLAIN, 12));
		} catch (ParseException parseException) {
			parseException.printStackTrace();
		}
		add(productKey, "growx");

		// Pre-fills the location from the config before any listener is attached.
		AvailablePanel.setLocationFromConfig(installerConfig, location);

		add(proxyButton, "span, split 2, align right");
		add(download, "align right");
		download.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// The location is written to the config before it is checked, so an empty or
				// rejected path is stored too.
				installerConfig.setMessagePackLocation(location.getText());
				onDownload();
			}


		});

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onBrowse();
			}
		});

		proxyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProxyPanel.showProxy(DownloadPanel.this);
			}
		});

		// This local variable shadows the field, which is why the field is reached through
		// this.productKey below.
		String productKey = DesignerApp.getProductKey();
		// If the product key exists hide the productKey text field
		if (!StringUtils.isEmpty(productKey)) {
			productKeyLabel.setVisible(false);
			this.productKey.setVisible(false);
		}

	}

  void onBrowse() {
		// A null result from getFilePath leaves the current text unchanged.
		String filePath = AvailablePanel.getFilePath(location.getText(), this);
		if (filePath == null) {
			return;
		}
		location.setText(filePath);
  }
	/**
	 * Returns false when the location is empty, the user declines to create a missing folder, the
	 * folder cannot be created, or preparing the downloader throws. Returns true once the
	 * downloader has been handed to the status panel.
	 */
	private boolean onDownload() {
		String messagePackLocation = location.getText();
	  if(StringUtils.isEmpty(messagePackLocation)){
	    JOptionPane.showMessageDialog(this, "Specify the message download location", "Missing location", JOptionPane.ERROR_MESSAGE);
	    return false;
	  }
	  File file = new File(messagePackLocation);
	  if (!file.exists()) {
	  	int resp = JOptionPane.showConfirmDialog(this,
	  			"The specified location does not exist. Would you like to create it?", "Location does not exist",
	  			JOptionPane.YES_NO_OPTION);
	  	if (resp != JOptionPane.YES_OPTION) {
	  		return false;
	  	}
	  	else {
	  		if (!FileUtil.mkdirs(file)) {
	  			JOptionPane.showMessageDialog(this, "Unable to create directory", "Location error",
	  					JOptionPane.ERROR_MESSAGE);
	  			return false;
	  		}
	  	}
	  }
	  // Stops any earlier run and removes its status panel before a new one is added, so two
	  // status panels never stack.
	  stopDownload();
		try {
			MessagePackDownloader messagePackDownloader;
			try {
				SwingUtils.showWaitCursor(this, true);
				messagePackDownloader = new MessagePackDownloader();
				String productKeyStr;
				// The key field is visible only when the application had no key at construction,
				// so in that case the typed key is used; otherwise the application's own key is
				// used.
				if (productKey.isVisible()) {
					productKeyStr = productKey.getText();
				} else {
					productKeyStr = DesignerApp.getProductKey();
				}
				String qualifier = DesignerConstants.RELEASE_STATUS;
				List productComponents = LicenseGeneratorConnector.getProductComponentsForProductKey(productKeyStr, "", "Message Pack", qualifier);
				productComponents = ProductComponent.removeOlderPacks(productComponents);
				messagePackDownloader.setDownloadEntities(productComponents);
				messagePackDownloader.setDestinationLocation(messagePackLocation);
				messagePackDownloader.setUser("anonymous");
				messagePackDownloader.setPassword("user@company.example");
			} catch (Exception e) {
				DetailMessagePane.showDetailErrorMessage(this, e.getMessage(), "Error", e);
				return false;
			}
			// The button is re-enabled only by the action listener registered on the status panel
			// below.
			download.setEnabled(false);
			taskExecutionPanel = new TaskExecutionPanel(messagePackDownloader);
			add(taskExecutionPanel, "span, growy");
			taskExecutionPanel.setBorder(new TitledBorder("Download status"));
			// Lays the panel out again so the newly added status panel shows at once.
			revalidate();
			taskExecutionPanel.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					download.setEnabled(true);
				}
			});
			taskExecutionPanel.showDialog();

		} finally {
			SwingUtils.showWaitCursor(this, false);
		}
		return true;
  }

	private void stopDownload() {
		if (taskExecutionPanel != null) {
			taskExecutionPanel.stop(true);
			remove(taskExecutionPanel);
			taskExecutionPanel = null;
		}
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
