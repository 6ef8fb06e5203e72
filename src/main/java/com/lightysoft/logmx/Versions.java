package com.lightysoft.logmx;

/** Version numbers as the changelog gives them. */
public final class Versions
{
    private Versions()
    {
    }

    /**
     * Formats a changelog version number for display: each digit
     * is one part of the version, so 602 gives "v6.0.2".
     */
    public static String toDisplayString(final int versionNumber)
    {   return "v"+String.join(".", Integer.toString(versionNumber).split(""));
    }
}
