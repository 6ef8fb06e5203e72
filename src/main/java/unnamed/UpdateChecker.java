package unnamed;

import com.lightysoft.logmx.AppSettings;
import com.lightysoft.logmx.Application;
import com.lightysoft.logmx.Versions;
import com.lightysoft.logmx.util.CommonUtils;
import com.lightysoft.logmx.util.Dialogs;
import com.lightysoft.logmx.util.FileHelper;
import com.lightysoft.logmx.util.gui.GuiUtils;
import com.lightysoft.logmx.util.log.AppLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks if a new version of LogMX is available.
 */
public final class UpdateChecker
{
    private static UpdateChecker instance = null;
    private boolean checking = false;
    UpdateDialog updateDialog = null;
    private List<ChangelogEntry> versions = null;
    
    private static final AppLogger log = AppLogger.getLogger("Updater");

    /**
     * Returns the singleton instance for this class.
     */
    public static synchronized UpdateChecker getInstance()
    {
        if (instance == null)
        {   instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Check if a new version must be searched for
     * online, given the last time a verification
     * was done (every week).
     * @param isSilent Currently unused.
     */
    public final void checkIfDue(final boolean isSilent)
    {
        //Check if a new version has to be searched
        //online: it will be the case every week.
        final Date lastCheck = AppSettings.lastUpdateCheck;
        final Date today = new Date();
        final boolean checkNow = (lastCheck == null)
            || (today.getTime()-lastCheck.getTime() > 604800000L);

        if (checkNow)
        {
            //Non-interactive check: nothing is reported if no new version is available.
            AppSettings.lastUpdateCheck = today;
            this.checkForUpdates(false);
        }
    }

    /**
     * Checks online whether a new version of LogMX is available.
     * <P>
     * @param userCheck Whether the check must be done interactively
     * (reports a message in GUI at the end if no new version
     * is available).
     */
    public final void checkForUpdates(final boolean userCheck)
    {
        if (this.checking)
        {   GuiUtils.invokeLater(new AlreadyCheckingTask(this));
            return;
        }
        
        this.checking = true;
        this.updateDialog = null;
        log.debug("Checking for new version...");
        final boolean isProfessional = ("Free Evaluation Version".equals("Professional Version"));
        this.versions = this.fetchChangelog
        (   "http://www.vendor.example/check_update.php?ver=v6.0.2"+
                        "&java="+System.getProperty("java.version")+
                        "&arch="+System.getProperty("os.arch")+
                        "&os="+CommonUtils.getOsName()
        );
        if (this.versions != null)
        {
            if (this.versions.size() == 0)
            {   //No new version > maybe popup a dialog?
                if (userCheck)
                {   GuiUtils.invokeLater
                    (   new UpToDateTask(this)
                    );
                }
            }
            else
            {   //New version available.
                final String latestVersion = this.versions.get(0).version;
                if (!Application.getInstance().isConsoleMode())
                {   this.updateDialog = new UpdateDialog(this.versions, latestVersion, !isProfessional);

                    //Show new version available.
                    final Runnable task = new ShowUpdateDialogTask(this);
                    
                    if (isProfessional)
                    {   //This is the professional version>just show
                        //the new version dialog.
                        GuiUtils.invokeLater(task);
                    }
                    else
                    {   //Just do the auto-download of the new version
                        //then show the user an update confirmation.
                        this.installUpdate(latestVersion);
                        GuiUtils.invokeLater(task);
                    }
                }
                else
                {   //Just print message that new LogMX version available
                    Dialogs.showInfo
                    (   "New LogMX version available: "+latestVersion+" (you have v6.0.2)",
                        null
                    );
                }
            }
        }
        
        this.checking = false;
    }
    
    /**
     * Downloads the given LogMX version update.
     * @return <I>true</I> if the update was downloaded, <I>false</I> otherwise.
     */
    public final boolean installUpdate(final String newVersionToInstall)
    {
        try
        {   UpdateDownloader.downloadUpdate(newVersionToInstall, this.updateDialog);
            return true;
        }
        catch (UpdateNotAvailableException e)
        {   return false;
        }
        catch (Exception e)
        {   e.printStackTrace();
            GuiUtils.invokeLater(new DownloadErrorTask(this, e));
            return false;
        }
    }
    
    /**
     * Downloads changelog from the "CheckUpdate" Web page.
     * @param url The changelog URL, with the list of available
     * versions in text format.
     * @return The list of LogMX changelog for each available version,
     * or <I>null</I> if the changelog could not be read.
     */
    private final List<ChangelogEntry> fetchChangelog(final String url)
    {
        final Pattern versionPattern = Pattern.compile("^-v(\\d+)\\s*(.*)$");  //group 1: version number, group 2: title.
        final List<ChangelogEntry> changelog = new ArrayList<ChangelogEntry>();
        BufferedReader reader = null;
        try
        {   final URL changelogURL = new URL(url);
            final InputStream changelogStream = changelogURL.openStream();
            reader = new BufferedReader(new InputStreamReader(changelogStream));
            ChangelogEntry currentChangeset = null;
            List<String> currentChangesetSection = null;
            Matcher m;
            for (String line; ((line=reader.readLine()) != null);)
            {   line = line.trim();  //Ignore leading and trailing whitespace.
                if ((m=versionPattern.matcher(line)).matches())
                {   final int versionNumber = Integer.parseInt(m.group(1));
                    final String versionNicename = Versions.toDisplayString(versionNumber);
                    currentChangeset = new ChangelogEntry(versionNicename, m.group(2));
                    changelog.add(currentChangeset);
                    currentChangesetSection = currentChangeset.notes;  //Head notes.
                }
                else if (line.equals("--NewFeatures:"))
                {   currentChangesetSection = currentChangeset.newFeatures;
                }
                else if (line.equals("--Changes:"))
                {   currentChangesetSection = currentChangeset.changes;
                }
                else if (line.equals("--Bugfixes:"))
                {   currentChangesetSection = currentChangeset.bugfixes;
                }
                else if (line.length() == 0)
                {   //Skip empty text...
                }
                else if (currentChangesetSection != null)
                {   currentChangesetSection.add(line);
                }
            }
        } 
        catch (Exception ex)
        {   log.error("Error while reading changelog", ex);
            GuiUtils.invokeLater(new CheckErrorTask(this));
            return null;  //No changelog at all.
        }
        finally
        {
            FileHelper.closeQuietly(reader);
        }
        return changelog;
    }
}
