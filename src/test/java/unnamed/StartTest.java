package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lightysoft.logmx.LogMX;

/** The program's start, with a display: the main window and its Help menu. */
class StartTest
{
    @TempDir
    Path dir;

    /** Returns the message of the option pane shown in any window, or null. */
    private static Object shownMessage()
    {
        for (Window window : Window.getWindows())
        {   if (window.isShowing())
            {   final JOptionPane pane = Components.find(window, JOptionPane.class, null);
                if (pane != null) return pane.getMessage();
            }
        }
        return null;
    }

    @Test
    void mainWindowOpensAndItsHelpMenuChecksForUpdates() throws Exception
    {
        final Path changelog = Files.writeString(this.dir.resolve("changelog.txt"), "-v602 Current version\n");
        try (UpdateServerProcess server = new UpdateServerProcess(changelog, changelog))
        {
            LogMX.main(new String[0]);
            final MainFrame frame = MainFrame.getInstance();
            assertTrue(frame.isShowing());
            final JMenu help = frame.getJMenuBar().getMenu(0);
            assertEquals("Help", help.getText());
            final JMenuItem check = help.getItem(0);
            assertEquals("Check for updates...", check.getText());

            //Wait for the check that the start ran when due, then check from the menu.
            final ThreadPoolExecutor pool = (ThreadPoolExecutor)WorkerPool.getInstance().getExecutor();
            for (int i = 0; (i < 100) && (pool.getCompletedTaskCount() < 1); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(check::doClick);
            for (int i = 0; (i < 100) && (shownMessage() == null); i++) Thread.sleep(100);
            assertEquals("LogMX is up to date (v6.0.2).", shownMessage());
        }
    }
}
