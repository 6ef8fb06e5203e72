/*
 * Runs the update check against a local server started once for the class, with console mode on so
 * each outcome goes to System.out, where printedBy captures it. The server rereads the changelog
 * copy on every request, so a test may rewrite it but must then restore the copy of
 * stubs/changelog.txt, as upToDate does. The other tests rely on that copy listing v6.1.0 as newer
 * than the running v6.0.2. All tests share the UpdateChecker singleton and this JVM's proxy
 * properties.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lightysoft.logmx.AppSettings;
import com.lightysoft.logmx.Application;

/** The check for updates in console mode, where the outcome is printed. */
class UpdateCheckerTest
{
    @TempDir
    static Path dir;
    private static Path changelog;
    private static UpdateServerProcess server;

    @BeforeAll
    static void startServer() throws Exception
    {
        Application.enableConsole();
        changelog = dir.resolve("changelog.txt");
        Files.copy(Paths.get("stubs/changelog.txt"), changelog);
        server = new UpdateServerProcess(changelog, changelog);
    }

    @AfterAll
    static void stopServer()
    {   server.close();
    }

    private static String printedBy(final Runnable check)
    {
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The finally restores the real System.out even when the check throws, so later tests and
        // the test runner still print normally.
        System.setOut(new PrintStream(out, true));
        try
        {   check.run();
        }
        finally
        {   System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    void upToDate() throws Exception
    {
        Files.writeString(changelog, "-v602 Current version\n-v510 Older version\n");
        try
        {   assertEquals("LogMX is up to date (v6.0.2).", printedBy(() -> UpdateChecker.getInstance().checkForUpdates(true)).trim());
            // With false, an up-to-date result prints nothing at all, so the untrimmed output must
            // be exactly empty.
            assertEquals("", printedBy(() -> UpdateChecker.getInstance().checkForUpdates(false)));
        }
        finally
        {   Files.copy(Paths.get("stubs/changelog.txt"), changelog, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    void newerVersionIsReported()
    {   assertEquals("New LogMX version available: v6.1.0 (you have v6.0.2)",
                     printedBy(() -> UpdateChecker.getInstance().checkForUpdates(false)).trim());
    }

    @Test
    void noServerGivesTheWarning() throws Exception
    {
        // Pointing the proxy at a port nothing listens on makes the request fail. The finally
        // points it back at the shared server so the other tests can still reach it.
        UpdateServerProcess.useProxyPort(UpdateServerProcess.freePort());
        try
        {   assertTrue(printedBy(() -> UpdateChecker.getInstance().checkForUpdates(true)).startsWith("Unable to check for a new version"));
        }
        finally
        {   UpdateServerProcess.useProxyPort(server.port);
        }
    }

    @Test
    void checkIfDueChecksOnlyAfterAWeek()
    {
        // 6*24*3600*1000 is 518,400,000 ms, six days, which is under the week. So checkIfDue
        // prints nothing and leaves the stored date as it was.
        final Date sixDaysAgo = new Date(System.currentTimeMillis()-6*24*3600*1000L);
        AppSettings.lastUpdateCheck = sixDaysAgo;
        assertEquals("", printedBy(() -> UpdateChecker.getInstance().checkIfDue(true)));
        assertEquals(sixDaysAgo, AppSettings.lastUpdateCheck);

        // Eight days is past the week, so the check runs and stamps lastUpdateCheck with the
        // current time, taken as within the last 60 seconds.
        AppSettings.lastUpdateCheck = new Date(System.currentTimeMillis()-8*24*3600*1000L);
        assertTrue(printedBy(() -> UpdateChecker.getInstance().checkIfDue(true)).startsWith("New LogMX version available: v6.1.0"));
        assertTrue(System.currentTimeMillis()-AppSettings.lastUpdateCheck.getTime() < 60000);
        assertNotEquals(sixDaysAgo, AppSettings.lastUpdateCheck);
    }
}
