/*
 * Keeps one lazily opened Apache Commons Net FTP connection per instance and runs directory
 * changes and file downloads over it. One of the init overloads sets host, port and credentials
 * first. getFTPClient then connects and logs in on first use and returns the same client
 * afterwards, and releaseFTPClient leaves it open. disconnect drops the cached client so the next
 * call reconnects, which is how changeWorkingDirectory recovers from I/O errors.
 */
package com.cyrilin.download;

import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Creates and manages FTPClient connections.
 * Caches the FTPClient for use by all jobs.
 *
 */

class FTPClientHelper {

    /**
     * Property keys read by init(Properties); init never reads PROPERTY_BINARY_TRANSFER and always
     * sets binary to true.
     */
    public static final String HOST = "ftp.host";

    public static final String PORT = "ftp.port";

    public static final String USER = "ftp.user";

    public static final String PASSWORD = "ftp.password";

    public static final String PROPERTY_PASSIVE_MODE = "ftp.passive";

    public static final String PROPERTY_BINARY_TRANSFER = "ftp.binary";

    /**
     * Null until the first getFTPClient call, and null again after disconnect.
     */
    FTPClient cachedClient;

    String host;

    int port;

    String userName;

    String password;

    boolean binary = true;

    boolean passive = false;

    protected static Log log = LogFactory.getLog(FTPClientHelper.class);

    /**
     * A missing port or "0" falls back to FTP.DEFAULT_PORT, and a non-numeric port throws
     * NumberFormatException. Passive is true only for "true" in any letter case, and is left
     * unchanged when the key is absent.
     */
    public void init(Properties props) {
        host = props.getProperty(HOST);
        String portStr = props.getProperty(PORT);
        if (portStr != null) {
            port = Integer.parseInt(portStr);
        }
        if (port == 0) {
            port = FTP.DEFAULT_PORT;
        }
        userName = props.getProperty(USER);
        password = props.getProperty(PASSWORD);
        binary = true;

        String passiveString = props.getProperty(PROPERTY_PASSIVE_MODE);
        if (passiveString != null) {
            passive = Boolean.valueOf(passiveString);
        }
    }

    /**
     * The port is taken as given, so -1 from a URI without a port reaches createClient, which then
     * connects on the client's default port.
     */
    public void init(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.binary = true;
    }


    FTPClient getFTPClient() throws IOException {
        if (cachedClient == null) {
            cachedClient = createClient(host, port, userName, password,
                    binary);
        }
        return cachedClient;
    }

    void releaseFTPClient(FTPClient ftpClient) throws IOException {
        //do nothing. Do not disconnect after every job.
    }

    /**
     * Steps run in a fixed order: connect, check the greeting reply, log in, set the file type,
     * then choose the data connection mode. Any IOException along the way closes the socket before
     * it is rethrown.
     */
    FTPClient createClient(String host, int port, String userName,
            String password, boolean binary) throws IOException {
        FTPClient client = new FTPClient();

        try {
            if (port > 0) {
                client.connect(host, port);
            } else {
                client.connect(host);
            }
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                try {
                    disconnect();
                } catch (IOException e) {
                }
                throw new IOException("Ftp error: " + client.getReplyCode());
            }
            if (!client.login(userName, password)) {
                throw new IOException("Ftp error: " + client.getReplyCode());
            }

            // default file type is binary
            if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
                throw new IOException(
                        "Ftp error. Couldn't set BINARY transfer type.");
            }
            // Binary was already set and checked above; this second call applies the binary field,
            // and its result is not checked.
            int type = binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;

            client.setFileType(type);

            // Only init(Properties) can turn passive mode on; the four-argument init leaves the
            // flag as it was.
            if (isPassive()) {
                if (log.isTraceEnabled()) {
                    log.trace("Entering FTP passive mode");
                }
                client.enterLocalPassiveMode();
            } else {
                if (log.isTraceEnabled()) {
                    log.trace("Entering FTP active mode");
                }
                client.enterLocalActiveMode();
            }
            return client;
        } catch (IOException ex) {
            if (client.isConnected()) {
                client.disconnect();
            }
            throw ex;
        }
    }

    String getFTPName() {
        return this.userName + "@" + host + ":" + port;
    }

    /**
     * Call this when the caller knows that the client is no longer <br>
     * needed (for example if there was an io exception - ftp not connected any
     * more).
     */
    public void disconnect() throws IOException {
        // Clearing the cache in finally makes the next getFTPClient reconnect even if closing the
        // socket throws.
        if (cachedClient != null) {
            try {
                closeFTPClient(cachedClient);
            } finally {
                cachedClient = null;
            }
        }
    }

    private void closeFTPClient(FTPClient ftpClient) throws IOException {
        if (ftpClient != null) {
            ftpClient.disconnect();
        }
    }

    public boolean isPassive() {
        return passive;
    }

    /**
     * Each IOException drops the connection and retries on a new one, rethrowing on the last
     * attempt. A false reply, such as a missing directory, is not retried and ends in an
     * IOException with the reply code. With retryCount 0 no attempt is made, and that error is
     * still thrown.
     */
    public void changeWorkingDirectory(String outputDir, int retryCount) throws IOException {

        boolean success = false;
        for (int i = 0; i < retryCount; i++) {
            try {
                FTPClient ftpClient = getFTPClient();
                success = ftpClient.changeWorkingDirectory(outputDir);
                break;
            } catch (IOException e) {
                disconnect();
                if (i == retryCount - 1) {
                    throw e;
                }
            }
        }
        if (!success) {
            FTPClient ftpClient = getFTPClient();
            throw new IOException("Ftp error: " + ftpClient.getReplyCode());
        }

    }

    /**
     * The local file is created or truncated before the transfer. On a false reply or an exception
     * it is closed and deleted, and an IOException carrying only the reply code replaces any
     * original exception. The cached connection is kept either way.
     */
    public void download(String remoteFile, String localFile) throws IOException {
        FTPClient ftpClient = getFTPClient();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile));
        try {
            boolean success = false;
            try {
                success = ftpClient.retrieveFile(remoteFile, bufferedOutputStream);
            } catch (IOException e) {
                throw new IOException("Ftp error: " + ftpClient.getReplyCode());
            } finally {
                if (!success) {
                    //delete the partially downloaded file
                    bufferedOutputStream.close();
                    new File(localFile).delete();
                }
            }
            if (!success) {
                throw new IOException("Ftp error: " + ftpClient.getReplyCode());
            }
        } finally {
            bufferedOutputStream.close();
        }
    }

}
