package unnamed;

import com.lightysoft.logmx.util.Dialogs;

/**
 * Task run in the GUI thread, reporting that
 * the check for a new version failed.
 */
final class CheckErrorTask implements Runnable
{
    CheckErrorTask(final UpdateChecker updateChecker)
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
        Dialogs.showWarning
        (   "Unable to check for a new version from LogMX website.<BR>Please check your internet connexion or your proxy settings<BR>in LogMX Options ('Network' tab).<BR><BR>To manually check for updates, please visit <A href=\"http://www.vendor.example\">http://www.vendor.example</A>.",
            MainFrame.getInstance()
        );
    }
}
