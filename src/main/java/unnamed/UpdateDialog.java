package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.lightysoft.logmx.util.CommonUtils;
import com.lightysoft.logmx.util.Dialogs;

/**
 * Shows the versions newer than the running one with their changelog,
 * the progress of the update download, and lets the user install it.
 */
final class UpdateDialog extends JDialog implements ProgressListener
{
    final List<ChangelogEntry> versions;
    private final String latestVersion;
    private final boolean autoDownload;
    final JProgressBar progressBar = new JProgressBar(0, 100);
    final JButton installButton = new JButton("Install");

    /**
     * @param versions The newer versions, newest first.
     * @param latestVersion The newest version, formatted for display.
     * @param autoDownload <I>true</I> if the update is downloaded before the dialog shows:
     * "Install" is then enabled once the download is complete; otherwise "Install" downloads it first.
     */
    UpdateDialog(final List<ChangelogEntry> versions, final String latestVersion, final boolean autoDownload)
    {
        super(MainFrame.getInstance(), "Update", ModalityType.MODELESS);
        this.versions = versions;
        this.latestVersion = latestVersion;
        this.autoDownload = autoDownload;

        final JTextArea changelog = new JTextArea(describe(versions), 20, 60);
        changelog.setEditable(false);
        changelog.setCaretPosition(0);
        this.installButton.setEnabled(!autoDownload);
        this.installButton.addActionListener(e ->
        {   this.installButton.setEnabled(false);
            WorkerPool.getInstance().getExecutor().submit(this::install);
        });
        final JButton laterButton = new JButton("Later");
        laterButton.addActionListener(e -> this.dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.installButton);
        buttons.add(laterButton);
        this.progressBar.setStringPainted(true);
        final JPanel south = new JPanel(new BorderLayout(5, 5));
        south.add(this.progressBar, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        final JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("A new version is available: "+latestVersion), BorderLayout.NORTH);
        content.add(new JScrollPane(changelog), BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        this.setContentPane(content);
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
    }

    private static String describe(final List<ChangelogEntry> versions)
    {
        final StringBuilder text = new StringBuilder();
        for (ChangelogEntry version : versions)
        {   text.append(version.version).append("  ").append(version.title).append('\n');
            appendSection(text, null, version.notes);
            appendSection(text, "New features:", version.newFeatures);
            appendSection(text, "Changes:", version.changes);
            appendSection(text, "Bugfixes:", version.bugfixes);
            text.append('\n');
        }
        return text.toString();
    }

    private static void appendSection(final StringBuilder text, final String heading, final List<String> lines)
    {
        if (lines.isEmpty()) return;
        if (heading != null) text.append("  ").append(heading).append('\n');
        for (String line : lines)
        {   text.append("    ").append(line).append('\n');
        }
    }

    /** {@inheritDoc} Install is enabled once the download is complete. */
    @Override
    public final void setProgress(final int percent)
    {   this.progressBar.setValue(percent);
        if (percent >= 100) this.installButton.setEnabled(true);
    }

    /** Downloads the update if not done yet, then starts the updater (off the GUI thread). */
    private void install()
    {
        if (!this.autoDownload && !UpdateChecker.getInstance().installUpdate(this.latestVersion))
        {   this.installButton.setEnabled(true);
            return;
        }
        try
        {   UpdateInstaller.launchUpdater(UpdateDownloader.getDownloadFile());
        }
        catch (Exception e)
        {   e.printStackTrace();
            Dialogs.showError("Unable to install the update:\n"+CommonUtils.getErrorMessage(e), this);
            this.installButton.setEnabled(true);
        }
    }
}
