package com.lightysoft.logmx.util;

/** Process information, through {@link ProcessHandle}. */
public final class WindowsNativeUtils
{
    private WindowsNativeUtils()
    {
    }

    /** Returns the ID of the running process. */
    public static int getProcessID()
    {   return (int)ProcessHandle.current().pid();
    }

    /** Returns <I>true</I> if the process with the given ID is still running. */
    public static boolean isProcessAlive(final int pid)
    {   return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
    }
}
