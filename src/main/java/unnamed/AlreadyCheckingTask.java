package unnamed;

import com.lightysoft.logmx.util.Dialogs;

/**
 * Task run in the GUI thread, reporting that
 * a check for updates is already running.
 */
final class AlreadyCheckingTask implements Runnable
{
    AlreadyCheckingTask(final UpdateChecker updateChecker)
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
        (   "Another check for updates is already running.\nPlease try again in a few seconds.",
            MainFrame.getInstance()
        );
    }
}
