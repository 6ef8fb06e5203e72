/*
 * Builds the main window. It opens the database in the config folder, adds a Help menu item that
 * runs an update check on the worker pool, and saves the settings and ends the program when the
 * window is closed. The constructor stores itself as the shared instance, which UpdateDialog takes
 * as its owner.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.lightysoft.logmx.AppSettings;
import com.lightysoft.logmx.Application;
import com.lightysoft.logmx.ExitCode;
import com.lightysoft.logmx.LogMX;
import com.lightysoft.logmx.util.log.AppLogger;

/** The main window. */
public final class MainFrame extends JFrame
{
    /**
     * Set at the end of the constructor; it stays null in console mode, where no window is built.
     */
    private static MainFrame instance = null;
    private static final AppLogger log = AppLogger.getLogger("MainFrame");
    private final Database database;

    /** Creates the main window, and opens the database in the "config" folder. */
    public MainFrame()
    {
        // A failed open is rethrown unchecked, so no window exists without a database.
        try
        {   this.database = new Database(LogMX.getConfigDirectory());
        }
        catch (SQLException e)
        {   throw new IllegalStateException("Unable to open the database", e);
        }
        final JMenuItem checkForUpdates = new JMenuItem("Check for updates...");
        // The check is submitted to the worker pool, so the event thread is not held while it
        // runs.
        checkForUpdates.addActionListener
        (   e -> WorkerPool.getInstance().getExecutor().submit(() -> UpdateChecker.getInstance().checkForUpdates(true))
        );
        final JMenu help = new JMenu("Help");
        help.add(checkForUpdates);
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(help);
        this.setJMenuBar(menuBar);
        // Closing is left to close() alone, which ends the program only after the settings are
        // written.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
        {   @Override
            public void windowClosing(final WindowEvent e)
            {   close();
            }
        });
        this.setSize(800, 600);
        this.setLocationRelativeTo(null);
        instance = this;
    }

    /** Returns the main window, or <I>null</I> before the start made it. */
    public static MainFrame getInstance()
    {   return instance;
    }

    public final Database getDatabase()
    {   return this.database;
    }

    private void close()
    {
        // A failure to save is only logged, so the program still exits.
        try
        {   AppSettings.save();
        }
        catch (Exception e)
        {   log.error("Unable to save the settings", e);
        }
        Application.exit(ExitCode.EXIT_CODE_OK);
    }
}
