/*
 * Reads an install descriptor XML into a list of copy commands and runs them in order against one
 * shared InstallFilesLog. readInstall keeps only the root's direct child elements named copy,
 * taking their src and dest attributes; all other elements are ignored. execute passes the same
 * Properties to every command. Each command substitutes those properties into its paths, copies,
 * and records created and failed paths in the log returned by getInstallFilesLog.
 */
package com.cyrilin.install;

import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.io.FileUtil;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstallInfo {
	List commands = new ArrayList();
	InstallFilesLog installFilesLog = new InstallFilesLog();
	
	public interface Command {
		void execute(Properties props, InstallFilesLog installFilesLog);
	}
	
	/**
	 * Runs the commands in document order; calling execute again repeats them and appends to the
	 * same log.
	 */
	public void execute(Properties props) {
		for(int i = 0; i < commands.size(); i++){
			Command command = (Command)commands.get(i);
			command.execute(props, installFilesLog);
		}
	}
	
	static class CopyCommand implements Command {
		String src;
		String dest;
		
		public String getSrc() {
			return src;
		}
		public void setSrc(String src) {
			this.src = src;
		}
		public String getDest() {
			return dest;
		}
		public void setDest(String dest) {
			this.dest = dest;
		}
		
		/**
		 * A source directory is copied recursively into dest; otherwise the single file is copied
		 * into dest under its own name, for example src .../a.jar with dest d gives d/a.jar.
		 */
		public void execute(Properties props, InstallFilesLog installFilesLog) {
			String srcVal = StringUtils.replacePropertyInString(this.src, props);
			String destVal = StringUtils.replacePropertyInString(this.dest, props);
			srcVal = IOUtil.fixPath(srcVal);
			destVal = IOUtil.fixPath(destVal);
			List filesCreated = new ArrayList();
			List failedCopy = new ArrayList();
			if(new File(srcVal).isDirectory()){
				//copy directory
				File destDir = new File(destVal);
				// The destination directory is logged as created only if it was absent before
				// mkdirs and exists after, so directories that already existed are not recorded.
				if(!destDir.exists()){
					FileUtil.mkdirs(destDir);
					if(destDir.exists()){
						filesCreated.add(destDir.getAbsolutePath());
					}
				}
				IOUtil.copyFiles(new File(srcVal), destDir, true, filesCreated, failedCopy);
			} else {
				//copy file into a directory.
				File destDir = new File(destVal);
				if(!destDir.exists()){
					FileUtil.mkdirs(destDir);
					if(destDir.exists()){
						filesCreated.add(destDir.getAbsolutePath());
					}
				}
				
				String destPath = new File(destDir, new File(srcVal).getName()).getAbsolutePath();
				boolean copied = IOUtil.copyFile(new File(srcVal).getAbsolutePath(), destPath);
				if (copied) {
					filesCreated.add(destPath);
				} else {
					failedCopy.add(destPath);
				}
			}
			// Paths reach the log only after the whole copy has finished.
			installFilesLog.addFiles(filesCreated);
			installFilesLog.addInstallFailedFiles(failedCopy);
		}
	}
	
	public InstallFilesLog getInstallFilesLog() {
		return installFilesLog;
	}
	
	public static InstallInfo readInstall(String installXML) throws InstallException {
		try {
			InstallInfo installInfo = new InstallInfo();
			Document document = XMLUtils.createDocument(installXML);
			Element documentElement = document.getDocumentElement();
			NodeList childNodes = documentElement.getChildNodes();
			for(int i = 0; i < childNodes.getLength(); i++){
				Node item = childNodes.item(i);
				if(item instanceof Element){
					Element element = (Element)item;
					// The tag match is exact and case-sensitive.
					if(element.getTagName().equals("copy")){
						CopyCommand copyCommand = new CopyCommand();
						copyCommand.setSrc(element.getAttribute("src"));
						copyCommand.setDest(element.getAttribute("dest"));
						installInfo.addCommand(copyCommand);
					}
				}
			}
			return installInfo;
		} catch (SAXException e) {
			throw new InstallException("Error reading " + installXML, e);
		} catch (ParserConfigurationException e) {
			throw new InstallException("Error reading " + installXML, e);
		} catch (IOException e) {
			throw new InstallException("Error reading " + installXML, e);
		}
	}
	private void addCommand(CopyCommand copyCommand) {
		commands.add(copyCommand);
	}
}
