package com.lightysoft.logmx;

/** The exit codes of the program. */
public enum ExitCode
{
    EXIT_CODE_OK(0);

    final int value;

    ExitCode(final int value)
    {   this.value = value;
    }
}
