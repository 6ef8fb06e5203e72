package unnamed;

import com.lightysoft.logmx.util.CommonUtils;
import com.lightysoft.logmx.util.Dialogs;
import com.lightysoft.logmx.util.gui.GuiUtils;

/**
 * Task run in the GUI thread, reporting an error
 * while downloading an update.
 */
final class DownloadErrorTask implements Runnable
{
    private Exception e;
    
    DownloadErrorTask(final UpdateChecker updateChecker, final Exception e)
    {   this.e = e;
    }
    
    /**
     * Actual code to run in EDT.
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run()
    {
        Dialogs.showError
        (   "Unable to download LogMX update:\n"+CommonUtils.getErrorMessage(this.e),
            GuiUtils.getActiveWindow()
        );
    }
}
