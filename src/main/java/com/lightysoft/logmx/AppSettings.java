package com.lightysoft.logmx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

/**
 * The program's settings, kept as a properties file in the
 * "config" folder of the install directory (the folder that updates keep).
 */
public final class AppSettings
{
    /** When updates were last checked for, or <I>null</I> if never. */
    public static Date lastUpdateCheck = null;

    private AppSettings()
    {
    }

    private static File getFile()
    {   return new File(LogMX.getConfigDirectory(), "settings.properties");
    }

    /** Reads the settings file, if there is one. */
    public static void load() throws IOException
    {
        final File file = getFile();
        if (!file.exists()) return;
        final Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file))
        {   properties.load(in);
        }
        final String lastCheck = properties.getProperty("lastUpdateCheck");
        lastUpdateCheck = (lastCheck == null) ? null : new Date(Long.parseLong(lastCheck));
    }

    /** Writes the settings file. */
    public static void save() throws IOException
    {
        final Properties properties = new Properties();
        if (lastUpdateCheck != null)
        {   properties.setProperty("lastUpdateCheck", Long.toString(lastUpdateCheck.getTime()));
        }
        final File file = getFile();
        Files.createDirectories(file.getParentFile().toPath());
        try (OutputStream out = new FileOutputStream(file))
        {   properties.store(out, null);
        }
    }
}
