package unnamed;

import com.lightysoft.logmx.util.Dialogs;

/**
 * Task run in the GUI thread, reporting that
 * LogMX is up to date.
 */
final class UpToDateTask implements Runnable
{
    UpToDateTask(final UpdateChecker updateChecker)
    {
    }
    
    /**
     * Actual code to run in EDT.
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run()
    {
        Dialogs.showInfo
        (   "LogMX is up to date (v6.0.2).",
            MainFrame.getInstance()
        );
    }
}
