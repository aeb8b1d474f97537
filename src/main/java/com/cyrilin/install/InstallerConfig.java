/*
 * Holds one setting, the message-pack location, stored in the "Installer" section under the key
 * message-pack-location. load fills the field from a configuration (null when the key is absent),
 * and save writes the field back.
 */
package com.cyrilin.install;

import com.tplus.transform.util.Configuration;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.ISection;

import java.io.File;

public class InstallerConfig implements Configuration {
	
	public static final String INSTALLER_SECTION = "Installer";
	public static final String MESSAGE_PACK_LOCATION = "message-pack-location";
	
	String messagePackLocation;
	
	/**
	 * Gives a default of the downloads folder under the designer user home; load does not apply
	 * it, so callers must fall back to it themselves.
	 */
	public String getDefaultMessagePackLocation() {
		String config = HomeUtils.getUserHome("designer");
		File downloads = new File(config, "downloads");
		return downloads.getAbsolutePath();
	}
	
	public String getMessagePackLocation() {
		return messagePackLocation;
	}
	public void setMessagePackLocation(String messagePackLocation) {
		this.messagePackLocation = messagePackLocation;
	}
	
	/**
	 * Writes the current field even when it is still null, for example after load found no key and
	 * nothing set it.
	 */
	public void save(IConfiguration configuration) {
		ISection installer = configuration.getSection(INSTALLER_SECTION);
		installer.addKeyValue(MESSAGE_PACK_LOCATION, messagePackLocation);
	}

	public String getName() {
		return INSTALLER_SECTION;
	}

	public void load(IConfiguration configuration) {
		ISection installer = configuration.getSection(INSTALLER_SECTION);
		messagePackLocation = installer.getKeyValue(MESSAGE_PACK_LOCATION, null);
	}
}
