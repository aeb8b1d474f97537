/*
 * Records one installation: who ran it, when, the paths it created and the paths that failed to
 * copy. The constructor stamps the current user name and time. InstallInfo's copy commands append
 * paths through addFiles and addInstallFailedFiles, and InstallFileLogXML reads and writes the
 * record.
 */
package com.cyrilin.install;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstallFilesLog {
	/**
	 * Holds FileInfo elements in insertion order; duplicates are kept.
	 */
	List files = new ArrayList();
	List failedFiles = new ArrayList();
	String installedBy;
	Date installationDate;
	
	public InstallFilesLog() {
		installationDate = getCurrentDate();
		installedBy = getCurrentUser();
	}
	
	/**
	 * Reads the user.name system property, which is null if that property is unset.
	 */
	public static String getCurrentUser() {
		return System.getProperty("user.name");
	}
	
	public static Date getCurrentDate() {
		return new Date();
	}
	
	public String getInstalledBy() {
		return installedBy;
	}
	
	public void setInstalledBy(String installedBy) {
		this.installedBy = installedBy;
	}

	public Date getInstallationDate() {
		return installationDate;
	}
	
	public void setInstallationDate(Date installationDate) {
		this.installationDate = installationDate;
	}

	public List getFiles() {
		return files;
	}
	
	public List getFailedFiles() {
		return failedFiles;
	}

	void addFile(String file) {
		files.add(new FileInfo(file));
	}

	void addFailedFile(String file) {
		failedFiles.add(new FileInfo(file));
	}


	/**
	 * Expects a List of Strings; any other element type fails with a ClassCastException partway
	 * through, after earlier elements have been added.
	 */
	public void addFiles(List filesCreated) {
		for(int i = 0; i < filesCreated.size(); i++){
			String file = (String)filesCreated.get(i);
			addFile(file);
		}
	}
	
	public void addInstallFailedFiles(List failedCopy) {
		for(int i = 0; i < failedCopy.size(); i++){
			String file = (String)failedCopy.get(i);
			addFailedFile(file);
		}
	}


	static class FileInfo {
		String name;
		FileInfo(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public String toString() {
			return name;
		}
	}
}
