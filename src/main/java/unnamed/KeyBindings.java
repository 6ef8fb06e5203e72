package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** Keyboard shortcuts shared by the dialogs. */
final class KeyBindings
{
    private KeyBindings()
    {
    }

    /** Runs the action when Escape is pressed anywhere in the window of the root pane. */
    static void bindEscapeAction(final JRootPane rootPane, final Action action)
    {   rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        rootPane.getActionMap().put("escape", action);
    }
}
