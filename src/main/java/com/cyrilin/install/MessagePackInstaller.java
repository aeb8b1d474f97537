/*
 * Lists, installs and uninstalls message packs against a config folder, and records each install
 * under config/install/groupId/artifactId/version/classifier. readMessagePacks turns a file or a
 * folder of zip/jar archives into MessagePackInfo entries, and a single archive may yield several
 * packs when it is compound. The prepare* methods then compare those entries with
 * readInstalledPacks, which gathers every recorded message-pack.xml. installPack first unpacks
 * nested archives with getMessagePackFileName, then extracts the pack to a temp folder and runs
 * its install.xml. It then stores message-pack.xml, the readme and files.log in the install
 * folder, and uninstallPack later replays that files.log. Both install and uninstall append a line
 * to message-packs.log.
 */
package com.cyrilin.install;

import com.tplus.transform.io.SafeFile;
import com.tplus.transform.util.GlobFilenameFilter;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.io.FileUtil;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MessagePackInstaller {

    public static final String README_DOC = "readme.doc";
    protected static Log log = LogFactory.getLog(MessagePackInstaller.class);
    public static final String MESSAGE_PACK_XML = "message-pack.xml";
    public static final String INSTALL_XML = "install.xml";
    public static final String FILES_LOG = "files.log";
    /**
     * Root of all install records; getInstallConfig appends "install" to it, and every per-pack
     * folder and the shared log live below that.
     */
    private String configFolder;

    public MessagePackInstaller(String configFolder) {
        this.configFolder = configFolder;
    }

    /**
     * Searches config/install recursively for message-pack.xml, so each recorded install yields
     * one entry; files that can't be parsed (null) are skipped, and an unreadable files.log still
     * lists the pack, just without installer and date.
     */
    public List readInstalledPacks() {
        List installedPacks = new ArrayList();
        File install = getInstallConfig();

        List allFiles = IOUtil.getAllFiles(install.getAbsolutePath(), true, new GlobFilenameFilter(
            MessagePackInstaller.MESSAGE_PACK_XML));
        for (int i = 0; i < allFiles.size(); i++) {
            String fileName = (String) allFiles.get(i);
            MessagePackInfo messagePackInfo = MessagePackUtil.readMessagePackInfo(fileName);
            if (messagePackInfo != null) {
                InstallFilesLog installFilesLog = getInstallFilesLog(messagePackInfo);
                if (installFilesLog != null) {
                    messagePackInfo.setInstalledBy(installFilesLog.getInstalledBy());
                    messagePackInfo.setInstallationDate(installFilesLog.getInstallationDate());
                }
                installedPacks.add(messagePackInfo);
            }
        }
        return installedPacks;
    }

    public static void prepareAvailableStatus(List installedPacks, List toInstallPacks) {
        for (int i = 0; i < toInstallPacks.size(); i++) {
            MessagePackInfo messagePackInfo = (MessagePackInfo) toInstallPacks.get(i);
            MessagePackInstaller.prepareAvailableStatus(installedPacks, messagePackInfo);
        }
    }

    /**
     * Sets the status and statusText properties.
     */
    public static void prepareAvailableStatus(List installedPacks, MessagePackInfo messagePackInfo) {
        // Cleared first so a value from an earlier call can't survive when no installed pack
        // matches.
        messagePackInfo.setStatus(null);
        messagePackInfo.setStatusText(null);
        // The loop doesn't stop at a match, so when several installed entries match, the last one
        // in list order decides the final status and text.
        for (int j = 0; j < installedPacks.size(); j++) {
            MessagePackInfo existingInfo = (MessagePackInfo) installedPacks.get(j);
            if (messagePackInfo.equals(existingInfo)) {
                messagePackInfo.setStatus("Installed");
            } else {
                // Reached only when equals fails but matchesVersion holds; isLaterRelease picks
                // the wording, and the installed entry's classifier is shown as its release.
                if (messagePackInfo.matchesVersion(existingInfo)) { //Same Version installed but different release
                    if (messagePackInfo.isLaterRelease(existingInfo)) {
                        messagePackInfo.setStatus("Later Version installed");
                    } else {
                        messagePackInfo.setStatus("Earlier Version installed");
                    }
                    messagePackInfo.setStatusText("Installed release version " + existingInfo.getClassifier());

                }
            }
        }
    }

    /**
     * Returns the installed pack with the same version, ignoring the release.
     */
    static MessagePackInfo getInstalledPackIgnoreRelease(MessagePackInfo messagePackInfo, List installedPacks) {
        // Returns the first version match in list order, or null when the list is empty or nothing
        // matches.
        for (int j = 0; j < installedPacks.size(); j++) {
            MessagePackInfo existingInfo = (MessagePackInfo) installedPacks.get(j);
            if (messagePackInfo.matchesVersion(existingInfo)) {
                return existingInfo;
            }
        }
        return null;
    }

    /**
     * Sets the selected property for each pack in toInstallPacks.
     * if it is already installed then selected is set to false.
     */
    public static void prepareDefaultSelection(List installedPacks, List toInstallPacks) {
        for (int i = 0; i < toInstallPacks.size(); i++) {
            MessagePackInfo messagePackInfo = (MessagePackInfo) toInstallPacks.get(i);
            MessagePackInstaller.prepareDefaultSelection(installedPacks, messagePackInfo);
        }
    }

    /**
     * Only ever clears selection for exact matches; packs not installed keep whatever selected
     * value they already had.
     */
    public static void prepareDefaultSelection(List installedPacks, MessagePackInfo messagePackInfo) {
        for (int j = 0; j < installedPacks.size(); j++) {
            MessagePackInfo existingInfo = (MessagePackInfo) installedPacks.get(j);
            if (messagePackInfo.equals(existingInfo)) {
                messagePackInfo.setSelected(false);
            }
        }
    }

    /**
     * Returns a List of MessagePackInfo
     * @param filePath This can be a directory or a single file. If it is a directory, all zip and jar files
     * found recursively under it are read.
     */
    public static List<MessagePackInfo> readMessagePacks(String filePath) {
        log.debug("Loading message packs from " + filePath);
        List<MessagePackInfo> toRet = new ArrayList<MessagePackInfo>();
        List<String> files = new ArrayList<String>();

        // A path that doesn't exist is not a directory, so it falls to the single-file branch and
        // is handed to readMessagePackFile as is.
        if (new File(filePath).isDirectory()) { //It's a directory
            // Recursive scan keeping only files with zip or jar extensions.
            List allFiles = IOUtil.getAllFiles(filePath, true, "zip,jar");
            files.addAll(allFiles);
        } else { //Else read the single file
            files.add(filePath);
        }
        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i);
            List<MessagePackInfo> messagePacks = readMessagePackFile(fileName);
            toRet.addAll(messagePacks);

        }
        return toRet;
    }

    public static List<MessagePackInfo> readMessagePackFile(String fileName) {
        List<MessagePackInfo> toRet = new ArrayList<MessagePackInfo>();
        log.debug("Loading from " + fileName);
        // Tried as a plain pack first; a null result means no pack descriptor at the top level, so
        // the archive is read as a compound archive that can yield zero or more packs.
        MessagePackInfo messagePackInfo = MessagePackUtil.getMessagePackInfoFromZIP(fileName);
        if (messagePackInfo == null) { // may be a compound-pack.zip
            List<MessagePackInfo> messagePackInfosFromCompoundZIP = MessagePackUtil
                    .getMessagePackInfosFromCompoundZIP(fileName);
            toRet.addAll(messagePackInfosFromCompoundZIP);
        } else {
            toRet.add(messagePackInfo);
        }
        return toRet;
    }

    void addToUninstallLog(MessagePackInfo messagePackInfo) {
        // Produces "Uninstalled <pack> by <user>" plus a newline; writeToMessagePackLog adds the
        // timestamp prefix.
        String line = "Uninstalled " + messagePackInfo.toString() + " by " + InstallFilesLog.getCurrentUser() + "\n";
        writeToMessagePackLog(line);
    }

    void addToInstallLog(MessagePackInfo messagePackInfo) {
        String line = "Installed " + messagePackInfo.toString() + " by " + InstallFilesLog.getCurrentUser() + "\n";
        writeToMessagePackLog(line);
    }

    private void writeToMessagePackLog(String line) {
        String installLogFile = getInstallLogFile();
        try {
            // Mode "rw" creates the log if absent, and seeking to its length makes each write an
            // append rather than an overwrite.
            RandomAccessFile randomAccessFile = new RandomAccessFile(installLogFile, "rw");
            try {
                randomAccessFile.seek(randomAccessFile.length());

                Date currentDate = InstallFilesLog.getCurrentDate();
                // Each entry starts with "[yyyy-MM-dd HH:mm:ss]" and the bytes use the platform
                // default charset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = sdf.format(currentDate);

                randomAccessFile.write(("[" + dateStr + "]").getBytes());
                randomAccessFile.write(line.getBytes());
            } finally {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            // Logging failures are printed and swallowed, so they never fail the install or
            // uninstall that called this.
            e.printStackTrace();
        }
    }

    /**
     * Returns the path of the installed readme of the pack, or null if there is none.
     */
    public String getInstalledReadmeFile(MessagePackInfo messagePackInfo) throws UninstallException {
        // May throw IllegalArgumentException if the pack's coordinates resolve outside the install
        // root.
        File installFolder = getInstallFolder(messagePackInfo);
        File readme = new File(installFolder, "readme.doc");
        if (readme.exists()) {
            return readme.getAbsolutePath();
        }
        return null;
    }
    
   public void uninstallPack(MessagePackInfo messagePackInfo) throws UninstallException {
       // UnInstaller must run while files.log still exists, since it reads that log to know which
       // files to remove; the record files are deleted only afterwards.
       try {
           File installFolder = getInstallFolder(messagePackInfo);
           File fileLog = new File(installFolder, FILES_LOG);
           UnInstaller unInstaller = new UnInstaller(getConfig(), fileLog.getAbsolutePath());
           unInstaller.uninstall();
           fileLog.delete();
           File messagePackXML = new File(installFolder,MESSAGE_PACK_XML);
           messagePackXML.delete();
           File readme = new File(installFolder,README_DOC);
           readme.delete();
           // The parent is the version folder; File.delete removes a folder only when it is empty,
           // so it stays while other classifiers of that version are still installed.
           File parentFile = installFolder.getParentFile();
           installFolder.delete();
           parentFile.delete();
           // Logged only when no exception occurred above; the results of the individual deletes
           // are not checked.
           addToUninstallLog(messagePackInfo);
       } catch (ParserConfigurationException e) {
           throw new UninstallException("Error uninstalling "+messagePackInfo.toString()+". Invalid files.log",e);
       } catch (SAXException e) {
           throw new UninstallException("Error uninstalling "+messagePackInfo.toString()+". Invalid files.log",e);
       } catch (IOException e) {
           throw new UninstallException("Error uninstalling "+messagePackInfo.toString()+". File error files.log",e);
       }
   }

    public InstallFilesLog getInstallFilesLog(MessagePackInfo messagePackInfo) {
        File installFolder = getInstallFolder(messagePackInfo);
        File fileLog = new File(installFolder, FILES_LOG);
        String absolutePath = fileLog.getAbsolutePath();
        // Any failure, including a missing files.log, is logged as a warning and turns into null,
        // which readInstalledPacks tolerates.
        try {
            InstallFilesLog installFilesLog = new InstallFilesLog();
            String config = getConfig();
            InstallFileLogXML.read(installFilesLog, config, absolutePath);
            return installFilesLog;
        } catch (Exception e) {
            log.warn("Error reading " + absolutePath, e);
            return null;
        }
    }

    /**
     * Extracts the readme of the pack to a temporary file and returns its path, or null if the pack has none.
     */
    public String getMessagePackReadmeFile(MessagePackInfo messagePackInfo) throws InstallException {
        File volanteinstallTempDir = null;
        try {
            // This temp folder only holds archives unpacked from compound packs and is removed in
            // the finally block.
            volanteinstallTempDir = IOUtil.createTempDir("volanteinstall");

            String fileName = getMessagePackFileName(messagePackInfo, volanteinstallTempDir);

            // The readme goes to a separate temp file outside that folder so it survives the
            // cleanup; deleteOnExit removes it when the JVM ends.
            File tempFile = File.createTempFile("readme", ".doc");
            tempFile.deleteOnExit();
            String absolutePath = tempFile.getAbsolutePath();
            // extractFile returning false means the pack has no META-INF/readme.doc, reported to
            // the caller as null.
            if(!IOUtil.extractFile(fileName, "META-INF/readme.doc", absolutePath)) {
                return null;
            }
            return absolutePath;
        } catch (IOException e) {
            throw new InstallException("Error extracting readme.doc", e);
        } finally {
            if (volanteinstallTempDir != null) {
                IOUtil.delDir(volanteinstallTempDir);
            }
        }
    }

    /**
     * Extracts the pack to a temporary folder and runs its install.xml
     */
    public void installPack(MessagePackInfo messagePackInfo)
        throws InstallException {

        File volanteinstallTempDir = null;
        try {
            volanteinstallTempDir = IOUtil.createTempDir("volanteinstall");

            // Resolves a compound path such as outer.zip!inner.jar to a real archive file inside
            // the temp folder; plain paths come back unchanged.
            String fileName = getMessagePackFileName(messagePackInfo, volanteinstallTempDir);

            //extract the contents of this pack to the tmp folder
            File destFile = new File(volanteinstallTempDir, IOUtil.getBaseName(fileName));
            FileUtil.mkdirs(destFile);
            String destPath = destFile.getAbsolutePath();

            SafeFile.doFileCheck(fileName);
            IOUtil.extractJar(new FileInputStream(fileName), destPath);

            File messagePackFile = new File(destPath, IOUtil.fixPath("META-INF/" + MESSAGE_PACK_XML));
            File installScriptFile = new File(destPath, IOUtil.fixPath("META-INF/" + INSTALL_XML));
            //now execute the install.xml found under that folder and pass ${src} = destpath of the package
            String config = getConfig();
            // Without install.xml nothing is copied or recorded and the install fails.
            if (installScriptFile.exists()) {
                Properties props = new Properties();

                // The script sees ${src} as the extracted pack, ${dest} as the designer home and
                // ${config} as the config folder.
                props.put("src", destPath);
                props.put("dest", HomeUtils.getHome("designer"));
                props.put("config", config);
                InstallFilesLog installFilesLog = executeInstall(installScriptFile, props);

                // This copy also creates the install folder, and its returned path is reused below
                // as the place for files.log.
                String installDir = copyFileToInstallFolder(messagePackInfo, messagePackFile.getAbsolutePath());
                File readMeFile = new File(destPath, IOUtil.fixPath("META-INF/" + README_DOC));
                if (readMeFile.exists()) {
                    copyFileToInstallFolder(messagePackInfo, readMeFile.getAbsolutePath());
                }
                // files.log is written before failed files are checked, so even a partial install
                // is recorded and can later be uninstalled; status and the log line are set before
                // that exception too.
                InstallFileLogXML.write(installFilesLog, config, new File(installDir, FILES_LOG).getAbsolutePath());
                messagePackInfo.setStatus("Installed");
                addToInstallLog(messagePackInfo);
                List failedFiles = installFilesLog.getFailedFiles();
                if (failedFiles.size() > 0) {
                    throw new InstallException("Error installing " + messagePackInfo
                        + ". Check whether you have write permission in these folders.\n" + "Error copying message files : \n"
                        + ListUtil.listToString(failedFiles));

                }
            } else {
                throw new InstallException("Error installing " + messagePackInfo + ". Missing " + INSTALL_XML
                    + " in message pack");
            }
        } catch (IOException e) {
            throw new InstallException("Error installing " + messagePackInfo, e);
        } finally {
            // Runs on success and on any exception, so extracted content never outlives the call.
            if (volanteinstallTempDir != null) {
                IOUtil.delDir(volanteinstallTempDir);
            }
        }
        
    }

    /**
     * Example: "a.zip!lib/b.zip!p/c.jar" first gives zipName "a.zip" and entryName
     * "lib/b.zip!p/c.jar". The loop extracts lib/b.zip to temp/b.zip and continues with entryName
     * "p/c.jar", which is finally extracted to temp/c.jar and returned. Extracted files take only
     * the last path segment as name, and extractFile results are not checked.
     */
    private String getMessagePackFileName(MessagePackInfo messagePackInfo, File volanteinstallTempDir) {
        String fileName = messagePackInfo.getFileName();
        if (isCompoundPack(fileName)) { //extract to tmp folder
            int endIndex = fileName.indexOf('!');
            String zipName = fileName.substring(0, endIndex);
            String entryName = fileName.substring(endIndex + 1);
            while (isCompoundPack(entryName)) {
                int entryEndIndex = entryName.indexOf('!');
                String subEntryName = entryName.substring(entryEndIndex + 1);
                entryName = entryName.substring(0, entryEndIndex);
                String extractZipName = new File(volanteinstallTempDir, new File(IOUtil.fixPath(entryName)).getName())
                    .getAbsolutePath();
                IOUtil.extractFile(zipName, entryName, extractZipName);
                zipName = extractZipName;
                entryName = subEntryName;
            }
            //Now extract entryName
            String extractPackName = new File(volanteinstallTempDir, new File(IOUtil.fixPath(entryName)).getName())
                .getAbsolutePath();
            IOUtil.extractFile(zipName, entryName, extractPackName);
            fileName = extractPackName;
        }
        return fileName;
    }

    /**
     * Any '!' in the path marks it as an entry inside another archive.
     */
    private boolean isCompoundPack(String fileName) {
        if (fileName.indexOf('!') != -1) {
            return true;
        }
        return false;
    }

    /**
     * The folder is created before copying; the returned path is the pack's install folder, not
     * the copied file.
     */
    private String copyFileToInstallFolder(MessagePackInfo messagePackInfo, String fileName) {
        File installPackFolder = getInstallFolder(messagePackInfo);
        FileUtil.mkdirs(installPackFolder);
        IOUtil.copyFileToDir(fileName, installPackFolder.getAbsolutePath());
        return installPackFolder.getAbsolutePath();
    }

    private String getInstallLogFile() {
        File installConfig = getInstallConfig();
        // Created here because the log may be written before any pack was ever installed.
        FileUtil.mkdirs(installConfig);
        File file = new File(installConfig, "message-packs.log");
        return file.getAbsolutePath();
    }

    /**
     * The installs are recorded in configfolder/install/groupid/artifactid/version/classifier.
     * This folder also holds the files.log of the install.
     */
    private File getInstallFolder(MessagePackInfo messagePackInfo) {
        String groupId = messagePackInfo.getGroupId();
        String artifactId = messagePackInfo.getArtifactId();
        File installConfig = getInstallConfig();
        File artifactFolder = new File(new File(installConfig, groupId), artifactId);
        File installFolder = new File(new File(artifactFolder, messagePackInfo.getVersion()), messagePackInfo.getClassifier());
        // Example: groupId ".." with artifact "a" gives config/install/../a/v/c, which resolves
        // canonically to config/a/v/c and is not under config/install, so it is rejected.
        if (!isUnderFolder(installConfig, installFolder)) {
            throw new IllegalArgumentException("Invalid install folder " + installFolder.getPath() + " for "
                + messagePackInfo);
        }
        return installFolder;
    }

    /**
     * The separator is appended so a sibling such as "install2" doesn't pass as under "install",
     * and the base folder itself is not counted as under itself; an IOException counts as not
     * under.
     */
    private static boolean isUnderFolder(File baseFolder, File file) {
        try {
            String basePath = baseFolder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses the install script, runs it with the given properties and returns the log of files it
     * installed or failed to install.
     */
    private InstallFilesLog executeInstall(File file, Properties props) throws InstallException {
        InstallInfo installInfo = InstallInfo.readInstall(file.getAbsolutePath());
        installInfo.execute(props);
        return installInfo.getInstallFilesLog();
    }

    private File getInstallConfig() {
        return new File(getConfig(), "install");
    }

    private String getConfig() {
        return configFolder;
    }

}
