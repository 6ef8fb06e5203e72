package unnamed;

/**
 * Task run in the GUI thread, showing the
 * new version dialog of the {@link UpdateChecker}.
 */
final class ShowUpdateDialogTask implements Runnable
{
    private UpdateChecker updateChecker;
    
    ShowUpdateDialogTask(final UpdateChecker updateChecker)
    {   this.updateChecker = updateChecker;
    }
    
    /**
     * Actual code to run in EDT.
     * 
     * {@inheritDoc}
     */
    @Override
    public final void run()
    {   this.updateChecker.updateDialog.setVisible(true);
    }
}
