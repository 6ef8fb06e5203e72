/*
 * Builds a gzip-compressed tar package in a temporary folder and runs UpdateInstaller.runUpdate on
 * it with the package path, the install folder and a launcher name. The package holds files under
 * its LogMX_v6.1.0 root, one entry outside that root and one that climbs above it with "..". The
 * assertions then check that program files replace the old ones, the existing config file is kept,
 * and the two stray entries are not written. They also check that the launcher keeps its
 * executable mode and is started. A second test runs the updater class in a separate JVM with only
 * two arguments and checks its exit code and output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The updater program: UpdateInstaller.runUpdate on an update package. */
class UpdateInstallerTest
{
    @TempDir
    Path dir;

    /**
     * The entry's size must be set before putArchiveEntry, and closeArchiveEntry must come before
     * the next entry. The mode carries the Unix file type and permission bits.
     */
    private static void addEntry(final TarArchiveOutputStream tar, final String name, final String content, final int mode) throws Exception
    {
        final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        final TarArchiveEntry entry = new TarArchiveEntry(name);
        entry.setSize(bytes.length);
        entry.setMode(mode);
        tar.putArchiveEntry(entry);
        tar.write(bytes);
        tar.closeArchiveEntry();
    }

    @Test
    void packageIsInstalledKeepingConfigThenTheLauncherStarts() throws Exception
    {
        final Path archive = this.dir.resolve("LogMX_update_v6.1.0.tgz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(archive.toFile()));
             TarArchiveOutputStream tar = new TarArchiveOutputStream(out))
        {   addEntry(tar, "LogMX_v6.1.0/jar/app.jar", "new program", 0100644);
            addEntry(tar, "LogMX_v6.1.0/config/settings.properties", "new settings", 0100644);
            addEntry(tar, "LogMX_v6.1.0/logmx.sh", "#!/bin/sh\necho started > started.txt\n", 0100755);
            addEntry(tar, "elsewhere/file.txt", "outside the root folder", 0100644);
            addEntry(tar, "LogMX_v6.1.0/../outside.txt", "above the install folder", 0100644);
        }
        final Path target = Files.createDirectories(this.dir.resolve("install"));
        Files.createDirectories(target.resolve("config"));
        Files.writeString(target.resolve("config/settings.properties"), "user settings");
        Files.createDirectories(target.resolve("jar"));
        Files.writeString(target.resolve("jar/app.jar"), "old program");

        // The three arguments are the package, the install folder and the launcher's name relative
        // to that folder.
        UpdateInstaller.runUpdate(new String[] { archive.toString(), target.toString(), "logmx.sh" });

        assertEquals("new program", Files.readString(target.resolve("jar/app.jar")));
        // config/settings.properties already existed, so the user's content survives and the
        // package's copy is not written over it.
        assertEquals("user settings", Files.readString(target.resolve("config/settings.properties")));
        assertFalse(Files.exists(target.resolve("file.txt")));
        assertFalse(Files.exists(this.dir.resolve("outside.txt")));
        assertTrue(Files.isExecutable(target.resolve("logmx.sh")));
        final Path started = target.resolve("started.txt");
        // started.txt appearing in the install folder shows that the launcher ran there. The test
        // polls up to 100 times at 100 ms, ten seconds in all, because the launcher is not
        // awaited.
        for (int i = 0; (i < 100) && !Files.exists(started); i++) Thread.sleep(100);
        assertEquals("started\n", Files.readString(started));
    }

    @Test
    void updaterProgramNeedsThreeArguments() throws Exception
    {
        // Uses the same java executable and class path as the tests but passes only two of the
        // three arguments.
        final Process updater = new ProcessBuilder
        (   Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "com.lightysoft.logmx.LogMXUpdater", "archive.tgz", "target"
        ).redirectErrorStream(true).start();
        final String output = new String(updater.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The updater must exit with code 10. The merged error stream lets the argument message be
        // found in the output.
        assertEquals(10, updater.waitFor());
        assertTrue(output.contains("Invalid number of arguments"), output);
    }
}
