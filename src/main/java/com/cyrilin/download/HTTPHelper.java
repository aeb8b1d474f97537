/*
 * Downloads a URL into a local file through URLConnection, answering server authentication with
 * the stored user and password when a user is set. If the first response is HTML, its body is
 * searched for a cookie set by script, and the request is sent once more with that cookie. An HTML
 * response without such a cookie is an error. The body is copied in 2048-byte chunks that check
 * for thread interruption, and a partly written file is deleted on failure.
 */
package com.cyrilin.download;

import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.LoggingUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class HTTPHelper {

    protected static Log log = LogFactory.getLog(HTTPHelper.class);

    String userName;

    String password;

    public void init(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void download(URL url, String localFile) throws IOException {
        URLConnection urlConnection = openConnection(url);
        urlConnection.connect();

        String contentType = urlConnection.getContentType();
        // The match on the content type is case-sensitive; e.g. "text/html; charset=UTF-8" counts.
        // Reading the cookie consumes this first response body.
        if (contentType != null && contentType.contains("html")) {
            log.info("Downloading " + url + " ...");
            log.info("Content type: " +  contentType);

            //an HTML page may set a cookie for the next request.
            String cookie = extractCookie(urlConnection);
            if (cookie == null) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                int responseCode = httpURLConnection.getResponseCode();
                String responseMessage = httpURLConnection.getResponseMessage();
                throw new IOException("Download error, server returned HTML response: "
                        + "Response code=" + responseCode + ", Response message=" + responseMessage);
            }
            //open a new connection for the request with the cookie
            urlConnection = openConnection(url);
            log.info("Using cookie from download page");
            urlConnection.setRequestProperty("Cookie", cookie);
            urlConnection.connect();
        }

        downloadDataFile(localFile, urlConnection);
    }

    //Answers the server's authentication request with the user and password, if one is set.
    private URLConnection openConnection(URL url) throws IOException {
        URLConnection urlConnection = url.openConnection();
        if (userName != null && urlConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) urlConnection).setAuthenticator(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Proxy requests get null, so these credentials are offered only to the target
                    // server.
                    if (getRequestorType() != RequestorType.SERVER) {
                        return null;
                    }
                    return new PasswordAuthentication(userName, StringUtils.fixNull(password).toCharArray());
                }
            });
        }
        return urlConnection;
    }

    //Extracts a cookie set by JavaScript ("document.cookie=") in the HTML page.
    static String extractCookie(URLConnection urlConnection) throws IOException {

        InputStream inputStream = urlConnection.getInputStream();
        String htmlText = IOUtil.readStreamAsString(inputStream);
        // Only the first occurrence is used. The text StringUtils.midStr takes between the marker
        // and ";" loses one leading and one trailing quote of either kind, so 'id=42' becomes
        // id=42.
        int cookieIndex = htmlText.indexOf("document.cookie=");
        if (cookieIndex != -1) {
            String cookies = StringUtils.midStr(htmlText,"document.cookie=", ";");
            if (cookies.startsWith("\'") || cookies.startsWith("\"")) {
                cookies = cookies.substring(1);
            }
            if (cookies.endsWith("\'") || cookies.endsWith("\"")) {
                cookies = cookies.substring(0, cookies.length()-1);
            }
            return cookies;
        } 
        return null;
    }

    /**
     * Manual check that repeats the same download 100 times into one local file, after enabling
     * logging from log4j.xml.
     */
    public static void main(String[] args) throws IOException {
        LoggingUtil.enableLogging("log4j.xml");
        HTTPHelper httpHelper = new HTTPHelper();
        for (int i = 0; i < 100; i++) {
            httpHelper.download(new URL("http://downloads.example/Releases/R500BetaB1310/MessagePacks/ACH/ACH-20130507.zip"),"F:\\dwn\\ach.zip");
        }
    }

    /**
     * The input stream is opened before the local file, so a request that fails there leaves any
     * existing file untouched.
     */
    private void downloadDataFile(String localFile, URLConnection urlConnection)
            throws IOException {
        InputStream inputStream = urlConnection.getInputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile)); 
        try {
            boolean success = false;
            try {
                copyStreamsAllowInterrupts(inputStream, bufferedOutputStream, true);
                success = true;
            } finally {
                inputStream.close();
                // The copy closes both streams itself. On failure the partial file is closed and
                // deleted, so no truncated data is left behind.
                if (!success) {
                    //delete the partially downloaded file
                    bufferedOutputStream.close();
                    new File(localFile).delete();
                }
            }
        } finally {
            bufferedOutputStream.close();
        }
    }

    /**
     * The interrupt is checked after each read, so a read that is already blocking is not cut
     * short. Thread.interrupted clears the flag, and the InterruptedIOException is what the
     * downloader reports as a stop. With closeStreams set, both streams are closed even on error.
     */
    public static void copyStreamsAllowInterrupts(InputStream is, OutputStream os, boolean closeStreams) throws IOException {

        byte[] buffer = new byte[2048];
        try {
            for (;;) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                if (Thread.interrupted()) {
                    throw new InterruptedIOException("Interrupted");
                }
                os.write(buffer, 0, read);
            }
        } finally {
            if (closeStreams) {
                is.close();
                os.close();
            }
        }
    }

}
