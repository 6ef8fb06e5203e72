package com.lightysoft.logmx.util;

/** Facts about the running system, and error messages. */
public final class CommonUtils
{
    private CommonUtils()
    {
    }

    /** Returns the message of the given exception, or its class name when it has none. */
    public static String getErrorMessage(final Exception e)
    {   final String message = e.getMessage();
        return (message == null) ? e.getClass().getName() : message;
    }

    /** Returns the name of the operating system, without spaces. */
    public static String getOsName()
    {   return System.getProperty("os.name").replaceAll("\\s+", "");
    }

    public static boolean isWindows()
    {   return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isMacOS()
    {   return System.getProperty("os.name").startsWith("Mac");
    }

    /** Returns <I>true</I> if the Java runtime is a 64-bit one. */
    public static boolean is64Bit()
    {   return System.getProperty("os.arch").contains("64");
    }
}
