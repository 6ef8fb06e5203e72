package com.lightysoft.logmx.util;

import java.awt.Component;
import java.io.PrintStream;

import javax.swing.JOptionPane;

import com.lightysoft.logmx.Application;
import com.lightysoft.logmx.util.gui.GuiUtils;

/**
 * Reports a message to the user: a message dialog over the given
 * component, or a line printed in console mode (errors to the standard error).
 */
public final class Dialogs
{
    private Dialogs()
    {
    }

    public static void showInfo(final String message, final Component parent)
    {   show(message, parent, JOptionPane.INFORMATION_MESSAGE, "Information", System.out);
    }

    /** Shows a warning; its text is HTML (&lt;BR&gt; for new lines, links). */
    public static void showWarning(final String message, final Component parent)
    {   show(Application.getInstance().isConsoleMode() ? message : GuiUtils.createHtmlPane(message, false, parent),
             parent, JOptionPane.WARNING_MESSAGE, "Warning", System.out);
    }

    public static void showError(final String message, final Component parent)
    {   show(message, parent, JOptionPane.ERROR_MESSAGE, "Error", System.err);
    }

    private static void show(final Object message, final Component parent, final int type, final String title, final PrintStream console)
    {
        if (Application.getInstance().isConsoleMode())
        {   console.println(message);
        }
        else
        {   JOptionPane.showMessageDialog(parent, message, title, type);
        }
    }
}
