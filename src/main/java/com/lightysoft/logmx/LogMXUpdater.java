package com.lightysoft.logmx;

import unnamed.UpdateInstaller;

/**
 * The updater program, started by the program before it ends:
 * <code>ARCHIVE TARGET LAUNCHER [PID]</code>, see {@link UpdateInstaller#runUpdate(String[])}.
 */
public final class LogMXUpdater
{
    private LogMXUpdater()
    {
    }

    public static void main(final String[] args) throws Exception
    {   UpdateInstaller.runUpdate(args);
    }
}
