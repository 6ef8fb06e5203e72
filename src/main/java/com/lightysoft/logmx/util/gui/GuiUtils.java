package com.lightysoft.logmx.util.gui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.lightysoft.logmx.Application;

/** Swing helpers. */
public final class GuiUtils
{
    /** The look and feel's icon for a dialog that asks something. */
    public static final Icon dialogIcon = UIManager.getIcon("OptionPane.questionIcon");

    private GuiUtils()
    {
    }

    /**
     * Runs the task in the GUI thread, later; in console mode,
     * where there is no window to wait for, it runs at once.
     */
    public static void invokeLater(final Runnable task)
    {
        if (Application.getInstance().isConsoleMode())
        {   task.run();
        }
        else
        {   SwingUtilities.invokeLater(task);
        }
    }

    /** Returns the window that has the focus, or <I>null</I>. */
    public static Window getActiveWindow()
    {   return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * Creates a pane showing the given HTML text (links fire only while
     * it is not editable), in the font of labels and on the background
     * of the component it is laid on.
     */
    public static JEditorPane createHtmlPane(final String html, final boolean editable, final Component parent)
    {
        final JEditorPane pane = new JEditorPane("text/html", "<html>"+html+"</html>");
        pane.setEditable(editable);
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(UIManager.getFont("Label.font"));
        if (parent != null)
        {   pane.setBackground(parent.getBackground());
        }
        return pane;
    }

    /** Places the window in the middle of the given component (of the screen if <I>null</I>). */
    public static void centerOn(final Window window, final Component component)
    {   window.setLocationRelativeTo(component);
    }
}
