/*
 * Task that fetches each ProductComponent into destinationLocation at its relative URL, skipping
 * components whose file already exists. Each fetch goes through the FTP or HTTP helper, chosen by
 * URL scheme, into a temporary file that is then copied into place. Zip files are verified and
 * fetched again if unreadable. Errors are counted per component instead of ending the run,
 * progress and a summary go to taskDisplayer, and exit closes any cached FTP connection.
 */
package com.cyrilin.download;

import com.tplus.license.ProductComponent;
import com.tplus.transform.util.AbstractTask;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.io.FileUtil;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Downloads message packs to a given folder, preserving folder hierarchy.
 * Skips downloading if the file already exists in the destination folder.
 *
 */
public class MessagePackDownloader extends AbstractTask {

    /**
     * Total attempts per file, counting the first, when zip verification fails.
     */
    public static final int MAX_RETRY = 2;

    protected static Log log = LogFactory.getLog(MessagePackDownloader.class);

    private List<ProductComponent> productComponents;

    private String destinationLocation;

    private boolean overwrite = true;

    String user;

    String password;

    /**
     * Counters for the completion message. doNow does not reset them, so a second run on the same
     * instance adds to the earlier totals.
     */
    int errors = 0;

    int skipped = 0;

    int downloaded = 0;

    /**
     * A new HTTP helper is made for each HTTP download. The FTP helper is made for the first FTP
     * component and kept, with that host and port, until exit.
     */
    HTTPHelper httpHelper;

    FTPClientHelper ftpClientHelper;


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<ProductComponent> getDownloadEntities() {
        return productComponents;
    }

    public void setDownloadEntities(List<ProductComponent> productComponents) {
        this.productComponents = productComponents;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public Object run() throws Exception {
        doNow();
        return null;
    }

    /**
     * Progress is reported as i of total before each component. The stop request is checked only
     * between components, so a running download finishes or fails first.
     */
    void doNow() throws IOException, URISyntaxException {

        for (int i = 0; i < productComponents.size(); i++) {
            onCompleted(i, productComponents.size());
            //check if the user wants to stop the task.
            if (isStop()) {
                taskDisplayer.setCompletionMessage("Stopped");
                return;
            }
            ProductComponent productComponent = productComponents.get(i);
            download(destinationLocation, productComponent);
        }

        onCompleted(productComponents.size(), productComponents.size());
        taskDisplayer.setCompletionMessage("Done. Downloaded " + downloaded + ", Skipped " + skipped + 
                ", Errors " + errors);

    }

    private void onCompleted(int completed, int total) {
        taskDisplayer.setCompletionStatus(completed, total);
    }

    private void  download(String destinationLocation, ProductComponent productComponent) throws URISyntaxException, IOException {
        String lastPathComponent = null;
        try {
            String urlStr = productComponent.getURL();
            URI url = new URI(urlStr);
            String path = url.getPath();
            lastPathComponent = StringUtils.lastRightStr(path, "/");
            
            String relativeURL = productComponent.getRelativeURL();
            String localRelativePath = relativeURL.replace('/', File.separatorChar);
            File destFile = new File(destinationLocation, localRelativePath).getCanonicalFile();
            File baseDir = new File(destinationLocation, "").getCanonicalFile();
            // Canonical paths resolve "..", so with base /dest the relative URL "../etc/x"
            // resolves to /etc/x and is rejected before any directory is created.
            if (!isWithin(baseDir, destFile)) {
                throw new IOException("Invalid relative path " + relativeURL);
            }
            // Parent folders are created even when the file already exists and is skipped.
            FileUtil.mkdirs(destFile.getParentFile());
            if (!destFile.exists()) {
                taskDisplayer.setProgressMessage("Downloading " + lastPathComponent);
                initConnection(url);
                boolean success = false;
                // Only a failed zip check leads to another attempt; an exception from the download
                // leaves the loop and is counted as an error.
                for (int i = 0; i < MAX_RETRY;  i++) {
                    String absolutePath = destFile.getAbsolutePath();
                    download(url, absolutePath);
                    if (verifyFile(absolutePath)) {
                        success = true;
                        downloaded++;
                        break;
                    } else {
                        destFile.delete();
                    }
                }
                if (!success) {
                    throw new IOException("Zip verification error, try downloading again");
                }
            } else {
                taskDisplayer.setProgressMessage("Skipping " + lastPathComponent);
                skipped++;
            }
        } catch (Exception e) {
            errors++;
            if (e instanceof InterruptedIOException) {
                taskDisplayer.setProgressErrorMessage("Stopped downloading " + lastPathComponent
                        + ". ");
            } else {
                taskDisplayer.setProgressErrorMessage("Error downloading " + lastPathComponent
                        + ". " + e.getClass().getName() + ":" + e.getMessage());
                log.error("Error downloading " + productComponent.getURL(), e);
            }
        }
    }

    /**
     * A separator is appended so /data2 is not treated as inside /data; the base path itself does
     * not count as within.
     */
    private static boolean isWithin(File baseDir, File file) {
        String basePath = baseDir.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getPath().startsWith(prefix);
    }

    /**
     * Only names ending in .zip, in any letter case, are checked; other files count as good once
     * downloaded.
     */
    private boolean verifyFile(String absolutePath) {
        if (absolutePath.toLowerCase().endsWith(".zip")) {
        return verifyZip(absolutePath);
        }
        return true;
    }

    /**
     * Opening the archive and reading its first entry fails with an IOException for a truncated or
     * non-zip file. An archive with no entries still passes.
     */
    private static boolean verifyZip(String absolutePath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(absolutePath);
            Enumeration entries = zipFile.entries();
            if (entries.hasMoreElements()) {
                entries.nextElement();
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    //unexpected exception
                }
            }
        }
        return true;
    }

    void initConnection(URI uri) {
        if (isFTP(uri)) {
            if (ftpClientHelper == null) {
                ftpClientHelper = new FTPClientHelper();
                ftpClientHelper.init(uri.getHost(), uri.getPort(), user, password);
            }
        } else {
            httpHelper = new HTTPHelper();
            httpHelper.init(user, password);
        }
    }

    private static boolean isFTP(URI uri) {
        return "ftp".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Clearing the helper makes the next FTP component create and connect a new one.
     */
    public void exit() throws IOException {
        if (ftpClientHelper != null) {
            ftpClientHelper.disconnect();
            ftpClientHelper = null;
        }
    }

    /**
     * The transfer goes to a .part file in the system temporary directory and is copied over dest
     * only after it succeeds; the temporary file is deleted in every case. File.createTempFile
     * needs a prefix of at least three characters, so a shorter destination name throws
     * IllegalArgumentException.
     */
    private void download(URI uri, String destFile) throws IOException {
        log.info("Downloading " + uri);

        File dest = new File(destFile);
        File tempDestFile = File.createTempFile(dest.getName(), ".part");
        try {
            if (isFTP(uri)) {
                ftpClientHelper.download(uri.getPath(), tempDestFile.getAbsolutePath());
            } else {
                httpHelper.download(uri.toURL(), tempDestFile.getAbsolutePath());
            }
            if (dest.exists()) {
                if (!dest.delete()) {
                    throw new IOException("Unable to write to " + dest.getAbsolutePath());
                }
            }

            IOUtil.copyFile(tempDestFile.getAbsolutePath(), destFile);
        } finally {
            tempDestFile.delete();
        }
    }

}
