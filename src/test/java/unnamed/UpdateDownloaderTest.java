/*
 * Downloads an update package through the proxy properties in two ways. One is behind a full check
 * that opens UpdateDialog; the other calls UpdateDownloader.downloadUpdate directly with a
 * progress callback. The class-wide server answers checks from stubs/changelog.txt and downloads
 * with a generated 100000-byte archive. java.io.tmpdir is set to the temporary folder, so the
 * LogMX_update folder the tests inspect lies inside it. downloadFailure points the proxy at a
 * one-off local page to get failing responses, then restores the shared server's port.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The free edition's path: the check finds newer versions, downloads the update, then shows the update dialog. */
class UpdateDownloaderTest
{
    @TempDir
    static Path dir;
    private static Path archive;
    private static Path updateFolder;
    private static UpdateServerProcess server;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Set before any download, so the LogMX_update folder the downloader creates under
        // java.io.tmpdir is the one checked below.
        System.setProperty("java.io.tmpdir", dir.toString());
        updateFolder = dir.resolve("LogMX_update");
        archive = dir.resolve("archive.tgz");
        final byte[] content = new byte[100000];
        // Each byte is i*31 cut to eight bits, so for example 9*31 = 279 gives 23. The file is
        // therefore not all zeros, and a wrong or shifted copy fails the byte comparison.
        for (int i = 0; i < content.length; i++) content[i] = (byte)(i*31);
        Files.write(archive, content);
        server = new UpdateServerProcess(Paths.get("stubs/changelog.txt"), archive);
    }

    @AfterAll
    static void stopServer()
    {   server.close();
    }

    @Test
    void checkDownloadsTheUpdateThenShowsItsChangelog() throws Exception
    {
        UpdateChecker.getInstance().checkForUpdates(true);
        final UpdateDialog dialog = UpdateChecker.getInstance().updateDialog;
        SwingUtilities.invokeAndWait(() -> {});  //Lets the dialog show.
        try
        {   assertTrue(dialog.isShowing());
            // The downloaded file is named after the newest version in the changelog, v6.1.0, and
            // must equal the served archive byte for byte.
            assertArrayEquals(Files.readAllBytes(archive), Files.readAllBytes(updateFolder.resolve("LogMX_update_v6.1.0.tgz")));
            // Once the download has finished, the bar reads 100 percent and the install button is
            // enabled.
            assertEquals(100, dialog.progressBar.getValue());
            assertTrue(dialog.installButton.isEnabled());

            // The changelog gives two entries newer than v6.0.2, newest first. v6.1.0 has a title
            // with new features, changes and bugfixes, and v6.0.3 has notes and bugfixes.
            assertEquals(2, dialog.versions.size());
            final ChangelogEntry latest = dialog.versions.get(0);
            assertEquals("v6.1.0", latest.version);
            assertEquals("Feature release", latest.title);
            assertEquals(List.of("Search ignores case."), latest.newFeatures);
            assertEquals(List.of("Faster line reading."), latest.changes);
            assertEquals(List.of("Sound plays on a machine without a sound card."), latest.bugfixes);
            final ChangelogEntry older = dialog.versions.get(1);
            assertEquals("v6.0.3", older.version);
            assertEquals(List.of("Sample notes for this version."), older.notes);
            assertEquals(List.of("Update dialog shows each version's changes."), older.bugfixes);
        }
        finally
        {   SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void completeDownloadIsReusedAndOlderUpdatesDeleted() throws Exception
    {
        Files.createDirectories(updateFolder);
        final byte[] earlier = new byte[(int)Files.size(archive)];  //Same size: taken as complete.
        Files.write(updateFolder.resolve("LogMX_update_v6.2.0.tgz"), earlier);
        Files.write(updateFolder.resolve("LogMX_update_v6.0.9.tgz"), new byte[10]);
        Files.write(updateFolder.resolve("notes.txt"), new byte[10]);
        final List<Integer> progress = new ArrayList<>();

        UpdateDownloader.downloadUpdate("v6.2.0", progress::add);

        // The file still holds the zeros written above rather than the served archive, and the
        // callback received a single 100.
        assertArrayEquals(earlier, Files.readAllBytes(updateFolder.resolve("LogMX_update_v6.2.0.tgz")));
        assertEquals(List.of(100), progress);
        // The update file of another version is deleted, while a file not named like an update
        // package is left alone.
        assertFalse(Files.exists(updateFolder.resolve("LogMX_update_v6.0.9.tgz")));
        assertTrue(Files.exists(updateFolder.resolve("notes.txt")));
    }

    /** Downloads v6.3.0 from a local page answering as the given handler does, and returns the failure. */
    private static Exception downloadFailure(final HttpHandler handler) throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back for the proxy setting.
        final HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", handler);
        page.start();
        // With the proxy pointed at this page, the download request reaches the handler whatever
        // host it names.
        UpdateServerProcess.useProxyPort(page.getAddress().getPort());
        try
        {   return assertThrows(Exception.class, () -> UpdateDownloader.downloadUpdate("v6.3.0", percent -> {}));
        }
        finally
        {   page.stop(0);
            // Restores the shared server's port so later tests download from it again.
            UpdateServerProcess.useProxyPort(server.port);
        }
    }

    @Test
    void wrongContentTypeOrCutDownloadFails() throws Exception
    {
        final Exception page = downloadFailure(exchange ->
        {   exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The declared length matches the 4 bytes sent, so only the content type makes this
            // response fail.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("<p/>".getBytes());
            exchange.close();
        });
        assertTrue(page.getMessage().endsWith("Invalid content type: [text/html]"), page.getMessage());

        final Exception cut = downloadFailure(exchange ->
        {   exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // Announces 1000 bytes but sends 400, which the error message must report as 400 of
            // 1000.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[400]);
            exchange.close();  //The connection drops before the 1000 bytes announced.
        });
        assertTrue(cut.getMessage().endsWith("Incomplete download: 400 of 1000 bytes"), cut.getMessage());
    }
}
