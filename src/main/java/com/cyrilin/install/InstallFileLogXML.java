/*
 * Saves an InstallFilesLog to an XML file and loads one back. The written document has an
 * install-log root holding installed-by, installation-date and a files element. The files element
 * has one entry element per file, with the path stored in its name attribute. When basePath is
 * non-null, paths are stored relative to it on write and made absolute against it on read, so a
 * log written and read with the same base yields the same paths. Only the successful file list is
 * written; failed files are not saved.
 */
package com.cyrilin.install;

import com.tplus.transform.util.CalendarFormatter;
import com.tplus.transform.util.CalendarParser;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.xml.XMLUtils;
import com.tplus.transform.util.xml.XMLWriterUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstallFileLogXML {
	public static final String INSTALLATION_DATE = "installation-date";

	/**
	 * The same pattern is used to format the date on write and to parse it on read, so the two
	 * stay in step.
	 */
	public static final String DATE_FORMAT = "%Y-%M-%DT%h:%m:%s%z";

	public static final String INSTALLED_BY = "installed-by";

	public static final String FILES = "files";

	public static final String ENTRY = "entry";

	public static final String INSTALL_LOG = "install-log";

	public InstallFileLogXML() {
	}

	public static void write(InstallFilesLog installFilesLog, String basePath, String fileName) throws IOException {
		StringBuffer toRet = new StringBuffer();
		XMLWriterUtil xmlWriterUtil = new XMLWriterUtil();
		toRet.append(xmlWriterUtil.startTag(INSTALL_LOG));
		List files = installFilesLog.getFiles();
		toRet.append(xmlWriterUtil.tagValue(INSTALLED_BY, installFilesLog.getInstalledBy()));
		String dateStr = CalendarFormatter.format(DATE_FORMAT, installFilesLog.getInstallationDate());
		toRet.append(xmlWriterUtil.tagValue(INSTALLATION_DATE, dateStr));
		toRet.append(xmlWriterUtil.startTag(FILES));
		for (int i = 0; i < files.size(); i++) {
			InstallFilesLog.FileInfo file = (InstallFilesLog.FileInfo)files.get(i);
			String name = file.getName();
			String relative = name;
			// A null basePath keeps each name exactly as logged.
			if (basePath != null) {
				relative = IOUtil.getRelativePath(basePath, name);
			}
			toRet.append(xmlWriterUtil.tagWithAttr(ENTRY, "name", relative));
		}
		toRet.append(xmlWriterUtil.endTag(FILES));
		toRet.append(xmlWriterUtil.endTag(INSTALL_LOG));
		IOUtil.write(fileName, toRet.toString());
	}

	/**
	 * Fills the given log in place: installedBy is overwritten, the date is overwritten only when
	 * present, and entries are appended through addFile after any files the log already holds.
	 */
	public static void read(InstallFilesLog installFilesLog, String basePath, String fileName) throws IOException, ParserConfigurationException, SAXException {
		Document document = XMLUtils.createDocument(fileName);
		Element documentElement = document.getDocumentElement();
		installFilesLog.setInstalledBy(XMLUtils.getSingleChildElementValue(documentElement, INSTALLED_BY));

		String dateStr = XMLUtils.getSingleChildElementValue(documentElement, INSTALLATION_DATE);
		// A missing date leaves the log's existing date, which for a freshly constructed
		// InstallFilesLog is the time of construction.
		if (dateStr != null) {
  		Date installationDate = CalendarParser.parseAsDate(DATE_FORMAT, dateStr);
  		installFilesLog.setInstallationDate(installationDate);
		}
		Element filesElm = XMLUtils.getSingleChildElement(documentElement, FILES);
		NodeList entries = XMLUtils.getChildElementsByTagName(filesElm, ENTRY);
		for (int i = 0; i < entries.getLength(); i++) {
			Element item = (Element)entries.item(i);
			String name = item.getAttribute("name");
			String abs = name;
			if (basePath != null) {
				abs = IOUtil.getAbsolutePath(basePath, name);
			}
			installFilesLog.addFile(abs);
		}
	}
}
