/*
 * Wraps a java.util.logging logger found by name, mapping debug to FINE, info to INFO and both
 * error forms to SEVERE.
 */
package com.lightysoft.logmx.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A named logger, written through java.util.logging. */
public final class AppLogger
{
    private final Logger logger;

    private AppLogger(final Logger logger)
    {   this.logger = logger;
    }

    public static AppLogger getLogger(final String name)
    {   return new AppLogger(Logger.getLogger(name));
    }

    /**
     * At FINE, the message shows only if the logger's level and handlers let FINE through; by
     * default java.util.logging prints INFO and above.
     */
    public final void debug(final String message)
    {   this.logger.fine(message);
    }

    public final void info(final String message)
    {   this.logger.info(message);
    }

    public final void error(final String message)
    {   this.logger.severe(message);
    }

    public final void error(final String message, final Throwable error)
    {   this.logger.log(Level.SEVERE, message, error);
    }
}
