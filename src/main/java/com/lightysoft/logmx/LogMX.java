package com.lightysoft.logmx;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.SwingUtilities;

import unnamed.MainFrame;
import unnamed.UpdateChecker;
import unnamed.WorkerPool;

/**
 * The program's start. With a display it opens the main window;
 * without one it works in console mode: it checks for updates
 * when due, saves the settings and ends.
 */
public final class LogMX
{
    private LogMX()
    {
    }

    public static void main(final String[] args) throws Exception
    {
        AppSettings.load();
        if (GraphicsEnvironment.isHeadless())
        {   Application.enableConsole();
            UpdateChecker.getInstance().checkIfDue(true);
            AppSettings.save();
            Application.exit(ExitCode.EXIT_CODE_OK);
            return;
        }
        SwingUtilities.invokeAndWait(() -> new MainFrame().setVisible(true));
        WorkerPool.getInstance().getExecutor().submit(() -> UpdateChecker.getInstance().checkIfDue(true));
    }

    /** Returns the "config" folder of the install directory, which updates keep: settings and database. */
    public static File getConfigDirectory()
    {   return new File(getInstallDirectory(), "config");
    }

    /**
     * Returns the install directory: the folder that holds the launcher,
     * "jar", "lib" and "config". The program's classes lie in its "jar"
     * folder, or in "target/classes" of a build tree, whose root then serves.
     */
    public static String getInstallDirectory()
    {
        try
        {   final File classes = new File(LogMX.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParentFile().getParentFile().getAbsolutePath();
        }
        catch (URISyntaxException e)
        {   throw new IllegalStateException(e);
        }
    }
}
