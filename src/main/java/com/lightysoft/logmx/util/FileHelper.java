package com.lightysoft.logmx.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/** File and path helpers. */
public final class FileHelper
{
    private FileHelper()
    {
    }

    /** Closes the given stream, if any, ignoring errors. */
    public static void closeQuietly(final Closeable closeable)
    {
        if (closeable == null) return;
        try
        {   closeable.close();
        }
        catch (IOException e)
        {   //Nothing to do: the stream is done with.
        }
    }

    /** Returns the absolute form of the given path, without "." and ".." parts. */
    public static String normalizePath(final String path)
    {   return Paths.get(path).toAbsolutePath().normalize().toString();
    }

    /** Returns the extension of the given file name (without the dot), or "" if it has none. */
    public static String getExtension(final String fileName)
    {   final String name = new File(fileName).getName();
        final int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(dot+1);
    }
}
