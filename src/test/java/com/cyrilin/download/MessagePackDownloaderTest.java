/*
 * Runs MessagePackDownloader against a local HTTP server and a fake FTP server and checks which
 * files land in the destination, which are skipped or rejected, and the progress and summary it
 * reports. The downloader helper sets the shared destination and credentials and a TaskDisplayer
 * that appends every message to messages and every completed/total pair to progress, so assertions
 * read them after run returns. Each component is a base URL plus a relative URL, and files are
 * expected under the destination at the relative path.
 */
package com.cyrilin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrilin.install.TestPacks;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tplus.license.ProductComponent;
import com.tplus.transform.util.AbstractTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class MessagePackDownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    HttpServer server;
    byte[] pack;
    /**
     * Counts hits on bad.zip so the test can check how many times the downloader fetched the
     * corrupt file.
     */
    AtomicInteger badRequests = new AtomicInteger();
    List<String> messages = new ArrayList<String>();
    List<String> progress = new ArrayList<String>();
    File destination;

    @Before
    public void setUp() throws Exception {
        pack = TestPacks.installablePack("ACH", "1.0", "20130507");
        destination = temp.newFolder("downloads");
        // Port 0 lets the system pick a free port on the loopback address; the test reads it back
        // from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packs/", exchange -> {
            // Any path ending in bad.zip answers with a zip content type but a body that is not a
            // zip, so the header alone does not reveal the bad content.
            if (exchange.getRequestURI().getPath().endsWith("bad.zip")) {
                badRequests.incrementAndGet();
                reply(exchange, "application/zip", "not a zip".getBytes());
            } else {
                reply(exchange, "application/zip", pack);
            }
        });
        server.createContext("/protected/", exchange -> {
            // Without the token cookie the reply is an HTML page whose script sets it; the test
            // expects cookie.zip to arrive, which takes a further request carrying that cookie.
            if ("token=granted".equals(exchange.getRequestHeaders().getFirst("Cookie"))) {
                reply(exchange, "application/zip", pack);
            } else {
                reply(exchange, "text/html", "<html><script>document.cookie=\"token=granted\";</script></html>".getBytes());
            }
        });
        // Basic authentication accepts only the user and password the downloader helper sets, so
        // private.zip arriving shows the credentials are sent over HTTP.
        server.createContext("/private/", exchange -> reply(exchange, "application/zip", pack))
            .setAuthenticator(new BasicAuthenticator("packs") {
                public boolean checkCredentials(String user, String password) {
                    return "anonymous".equals(user) && "user@company.example".equals(password);
                }
            });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The fixed length tells the client to read exactly body.length bytes; close ends the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static ProductComponent component(String baseURL, String relativeURL) {
        ProductComponent component = new ProductComponent();
        component.setBaseURL(baseURL);
        component.setRelativeURL(relativeURL);
        return component;
    }

    MessagePackDownloader downloader(ProductComponent... components) {
        MessagePackDownloader downloader = new MessagePackDownloader();
        downloader.setDownloadEntities(Arrays.asList(components));
        downloader.setDestinationLocation(destination.getAbsolutePath());
        downloader.setUser("anonymous");
        downloader.setPassword("user@company.example");
        downloader.setTaskDisplayer(new AbstractTask.TaskDisplayer() {
            public void setProgressMessage(String message) {
                messages.add(message);
            }

            public void setProgressErrorMessage(String message) {
                messages.add(message);
            }

            public void setCompletionMessage(String message) {
                messages.add(message);
            }

            public void setCompletionStatus(int completed, int total) {
                progress.add(completed + "/" + total);
            }
        });
        return downloader;
    }

    @Test
    public void downloadsSkipsVerifiesAndRefusesOverHTTP() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A file already at the relative path is expected to be left as it is and reported as
        // skipped.
        TestPacks.write(new File(destination, "packs/existing.zip"), "kept".getBytes());
        // Six components: a good pack in a subfolder, an existing file, a corrupt zip, a path
        // climbing out with .., a cookie-guarded pack and an authenticated one.
        MessagePackDownloader downloader = downloader(component(base, "packs/ach/ach.zip"),
            component(base, "packs/existing.zip"), component(base, "packs/bad.zip"),
            component(base, "../packs/escape.zip"), component(base + "protected", "cookie.zip"),
            component(base + "private", "private.zip"));

        downloader.run();
        downloader.exit();

        assertTrue(Arrays.equals(pack, java.nio.file.Files.readAllBytes(new File(destination, "packs/ach/ach.zip").toPath())));
        assertTrue(Arrays.equals(pack, java.nio.file.Files.readAllBytes(new File(destination, "cookie.zip").toPath())));
        assertTrue(Arrays.equals(pack, java.nio.file.Files.readAllBytes(new File(destination, "private.zip").toPath())));
        assertEquals("kept", TestPacks.read(new File(destination, "packs/existing.zip")));
        // The server sees bad.zip requested twice, and no file of that name is left behind.
        assertEquals(2, badRequests.get());
        assertFalse(new File(destination, "packs/bad.zip").exists());
        // ../packs/escape.zip resolves outside the destination, to the temp root; nothing may be
        // written there, and the error message names the invalid relative path.
        assertFalse(new File(temp.getRoot(), "packs/escape.zip").exists());
        assertTrue(messages.contains("Skipping existing.zip"));
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("Error downloading escape.zip") && m.contains("Invalid relative path")));
        // 3 downloaded are ach.zip, cookie.zip and private.zip, 1 skipped is existing.zip, 2
        // errors are bad.zip and escape.zip.
        assertEquals("Done. Downloaded 3, Skipped 1, Errors 2", messages.get(messages.size() - 1));
        // Progress starts at 0/6 and advances once per component, whatever its outcome.
        assertEquals(Arrays.asList("0/6", "1/6", "2/6", "3/6", "4/6", "5/6", "6/6"), progress);
    }

    @Test
    public void downloadsOverFTPWithTheUserAndPassword() throws Exception {
        FakeFtpServer ftpServer = new FakeFtpServer();
        ftpServer.setServerControlPort(0);
        // Same credentials the helper gives the downloader, with the FTP root as home directory.
        ftpServer.addUserAccount(new UserAccount("anonymous", "user@company.example", "/"));
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        FileEntry entry = new FileEntry("/packs/ach.zip");
        entry.setContents(pack);
        fileSystem.add(entry);
        ftpServer.setFileSystem(fileSystem);
        ftpServer.start();
        try {
            MessagePackDownloader downloader = downloader(
                component("ftp://127.0.0.1:" + ftpServer.getServerControlPort() + "/packs", "ach.zip"),
                component("ftp://127.0.0.1:" + ftpServer.getServerControlPort() + "/packs", "missing.jar"));
            downloader.run();
            // The FTP client is still connected after run; only exit closes it and clears
            // ftpClientHelper, as checked below.
            assertTrue(downloader.ftpClientHelper.getFTPClient().isConnected());
            downloader.exit();

            assertTrue(Arrays.equals(pack, java.nio.file.Files.readAllBytes(new File(destination, "ach.zip").toPath())));
            // missing.jar is absent on the server, so it counts as an error and leaves no local
            // file.
            assertFalse(new File(destination, "missing.jar").exists());
            assertTrue(messages.stream().anyMatch(m -> m.startsWith("Error downloading missing.jar")));
            assertEquals("Done. Downloaded 1, Skipped 0, Errors 1", messages.get(messages.size() - 1));
            assertEquals(null, downloader.ftpClientHelper);
        } finally {
            ftpServer.stop();
        }
    }
}
