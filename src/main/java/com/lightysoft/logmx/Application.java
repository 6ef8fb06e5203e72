package com.lightysoft.logmx;

/**
 * The running program: whether it works in windows or in the console,
 * and how it ends.
 */
public final class Application
{
    private static final Application instance = new Application();
    private static volatile boolean consoleMode = false;

    private Application()
    {
    }

    /** Returns the running program. */
    public static Application getInstance()
    {   return instance;
    }

    /** Returns <I>true</I> once the program reports to the console instead of showing windows. */
    public final boolean isConsoleMode()
    {   return consoleMode;
    }

    /** Turns console mode on: messages are printed, no window is shown. */
    public static void enableConsole()
    {   consoleMode = true;
    }

    /** Ends the program with the given exit code. */
    public static void exit(final ExitCode exitCode)
    {   System.exit(exitCode.value);
    }
}
