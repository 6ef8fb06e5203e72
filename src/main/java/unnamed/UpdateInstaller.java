package unnamed;

import com.lightysoft.logmx.AppSettings;
import com.lightysoft.logmx.Application;
import com.lightysoft.logmx.ExitCode;
import com.lightysoft.logmx.LogMX;
import com.lightysoft.logmx.LogMXUpdater;
import com.lightysoft.logmx.util.CommonUtils;
import com.lightysoft.logmx.util.Dialogs;
import com.lightysoft.logmx.util.FileHelper;
import com.lightysoft.logmx.util.WindowsNativeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Utility class that allows to install a new package of LogMX,
 * either from GUI, or from the command-line using
 * the arguments described in {@link #runUpdate(String[])}.
 */
public final class UpdateInstaller
{
    /** Matcher that detects a root entry in the .tar.gz archive:
     * <PRE>
     *   group(1) > entry path relative to the root entry
     * </PRE>
     */
    private static final Pattern rootEntryPattern = Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/(.*)$");

    /** .tar.gz entries matching these expressions must not overwrite
     * existing files in the target directory. */
    private static final List<Pattern> keepPatterns = new ArrayList<Pattern>();
    static
    {   keepPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/config/.*$"));  //Config
        keepPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/LogMX\\.bat$"));  //Config
        keepPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/logmx\\.sh$"));  //Config
        keepPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/logmx\\.command$"));  //Config
        keepPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/startup\\.conf$"));  //Config
    }

    /** Based on the root entry matcher above, only .tar.gz entries
     * matching this expression should be copied to the LogMX updater temporary directory. */
    private static final List<Pattern> libPatterns = new ArrayList<Pattern>();
    static
    {   libPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/jar/.*\\.jar$"));
        libPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/lib/.*\\.(jar|dll)$"));
        libPatterns.add(Pattern.compile("^LogMX_v[0-9a-zA-Z_\\.\\-]+/setup/update_launcher.exe$"));
    }

    /**
     * Installs LogMX update, based on the parameters passed
     * to the application. If the updated LogMX application cannot
     * be launched, an error message is displayed to the user.
     * If the update is successful, the updated LogMX application
     * is launched.
     * @param args Arguments passed to LogMX tool from the command-line:
     * <UL>
     *   <LI><code>args[0]</code>: The .tar.gz archive file that contains LogMX updated package.
     *   <LI><code>args[1]</code>: The target directory where the new package should be extracted.
     *   <LI><code>args[2]</code>: The java launcher name (relative the target directory where
     *   the archive is extracted) that should be started after update is complete.
     *   <LI><code>args[3]</code> (optional): The ID of the process to wait for before extracting.
     * </UL> 
     * @throws Exception If anything goes wrong during the update process.
     */
    public static void runUpdate(String[] args) throws Exception
    {
        Application.enableConsole();
        System.out.println("Updating LogMX...");
        if (args.length < 3)
        {   System.err.println("Invalid number of arguments");
            System.exit(10);
        }
        final File tarGzArchive = new File(args[0]);
        final String targetDir = args[1];
        final String executable = args[2];
        int pid = -1;
        if (args.length >= 4)
        {   final String pidString = args[3];
            try
            {   pid = Integer.parseInt(pidString);
            }
            catch (Exception e)
            {   System.err.println("Invalid PID ["+pidString+"]");
            }
        }
        
        //Wait until the given process is terminated.
        UpdateInstaller.waitForProcessExit(pid);
        
        extractArchive (tarGzArchive, targetDir, keepPatterns, null, true, false);
        
        //If there is a problem when launching LogMX, simply show an error message.
        try
        {
            final Path launcherPath = Paths.get(targetDir, executable);
            final ProcessBuilder pb = new ProcessBuilder(launcherPath.toString());
            pb.directory(launcherPath.getParent().toFile());
            pb.start();
        }
        catch (Exception e)
        {   e.printStackTrace();
            Dialogs.showError
            (   "Error while starting LogMX: "+CommonUtils.getErrorMessage(e),
                null
            );
        }
    }

    /**
     * Waits until the process with the given process ID
     * is terminated. The process is only checked if the process ID
     * is not negative and the current OS is Windows.
     * <P>
     * Checks are done every second, until the process
     * is terminated, with a maximum total waiting time of 6 seconds.
     * If the process was not seen terminating, 3 more seconds are waited.
     * @param pid The process ID to wait for.
     */
    private static void waitForProcessExit(final int pid)
    {
        boolean terminated = false;
        if ((pid >= 0) &&
            CommonUtils.isWindows())
        {
            //Check every second if the process is still alive.
            final long start = System.currentTimeMillis();
            for (long elapsed = 0; elapsed < 6*1000; elapsed = (System.currentTimeMillis()-start))
            {
                if (!WindowsNativeUtils.isProcessAlive(pid))
                {   terminated = true;
                    break;
                }
                try { Thread.sleep(1000); }
                catch (Exception e) {}  //Keep waiting.
            }
        }

        if (!terminated)
        {   //Process not seen terminating: wait for 3 more seconds.
            try { Thread.sleep(3*1000); }
            catch (Exception e) {}
        }
    }

    /**
     * Launches the appropriate Java command to run
     * the LogMX Updater Tool. This is done by extracting the required
     * JARs and libraries next to the update package, then starting the
     * updater from there.
     * @param tarGzArchive The .tar.gz file that must be used as the LogMX
     * update package.
     * @throws Exception If anything goes wrong when launching the launcher.
     */
    public static void launchUpdater(final File tarGzArchive) throws Exception
    {
        extractArchive (tarGzArchive, tarGzArchive.getParentFile().getAbsolutePath(), null, libPatterns, false, true);
        
        MainFrame.getInstance().getDatabase().checkpoint();
        AppSettings.save();
        
        //Short pause before launching the updater.
        try { Thread.sleep(2*1000); } catch (Exception e) {}
        
        /*
         * Launches the LogMX updater java tool.
         */
        
        //Windows executable: "LogMX-64.exe" if running within a 64-bit Java architecture.
        final String java = System.getProperty("java.home")+File.separatorChar+"bin"+File.separatorChar+"java";
        final String target = FileHelper.normalizePath(LogMX.getInstallDirectory());
        final File webUpdateDir = tarGzArchive.getParentFile();
        final String webUpdateDirName = FileHelper.normalizePath(webUpdateDir.getAbsolutePath());
        final String webUpdatePrefix = webUpdateDirName+File.separatorChar;

        if (CommonUtils.isWindows())
        {   final String executable = CommonUtils.is64Bit() ? "LogMX-64.exe" : "LogMX.exe";
            final String updateCommand =
                "\""+java+".exe"+"\" "+
                "-cp \""+webUpdatePrefix+"*\" "+
                "-Djava.library.path=\""+webUpdateDirName+"\" "+
                LogMXUpdater.class.getName()+" "+
                "\""+tarGzArchive.getAbsolutePath()+"\" "+
                "\""+target+"\" "+
                "\""+executable+"\" "+
                "\""+WindowsNativeUtils.getProcessID()+"\"";
            
            //The update command is run through "update_launcher.exe".
            final String command = "\""+webUpdatePrefix+"update_launcher.exe\"";
            Runtime.getRuntime().exec("cmd.exe /k \""+command+" "+updateCommand+"\"", null, webUpdateDir);
        }
        else
        {   //Prepare update launcher command on MacOS X and Linux
            final List<String> commands = new ArrayList<String>();
            //On MacOS, LogMX is restarted through the ".app" package.
            final String executable = CommonUtils.isMacOS() ? "LogMX.app//Contents/MacOS/LogMX" : "logmx.sh";
            commands.add(java);
            commands.add("-cp");
            commands.add(webUpdatePrefix+"*");
            commands.add(LogMXUpdater.class.getName());
            commands.add(tarGzArchive.getAbsolutePath());
            commands.add(target);
            commands.add(executable);
            final ProcessBuilder pb = new ProcessBuilder(commands);
            pb.directory(webUpdateDir);
            pb.start();
        }

        //Stop current java process
        Application.exit(ExitCode.EXIT_CODE_OK);
    }

    /**
     * Extracts a .tar.gz LogMX update package to a given target directory.
     * Existing files are overwritten (unless matching <t>keepPatterns</t>) and existing directory
     * structure is reused.
     * @param tarGzArchive The .tar.gz file with the LogMX update to install from.
     * @param targetDirectory The LogMX root package where to install the update package.
     * Typically something like "/home/user/LogMX".
     * @param keepPatterns Regular expressions used to identify archive entries
     * that should not overwrite existing files. Currently
     * used to prevent overwriting configuration files.
     * Set to <I>null</I> to overwrite existing files.
     * @param allowPatterns Patterns to allow only a subset of the LogMX .tar.gz
     * archive to be decompressed. Set to <I>null</I> to get all possible files
     * in the archive.
     * @param keepPaths Whether file extracted from the archive must be extracted
     * with their relative LogMX installation structure, or can be all copied
     * to the same <t>targetDirectory</t>.
     * @param failOnProblem If <I>true</I>, then the code must stop
     * all file extraction to <t>targetDirectory</t>
     * if a problem occurs while copying a file.
     * @throws Exception If anything goes wrong when extracting (if <t>failOnProblem</t> is <I>false</I>,
     * problems while copying a file are only reported to the standard error, and
     * <t>FileAlreadyExistsException</t> is always ignored).
     */
    private static void extractArchive
    (   final File tarGzArchive,
        final String targetDirectory,
        final List<Pattern> keepPatterns,
        final List<Pattern> allowPatterns,
        final boolean keepPaths,
        final boolean failOnProblem
    )
    throws Exception
    {
        BufferedInputStream bis = null;
        try
        {
            bis = new BufferedInputStream(new FileInputStream(tarGzArchive));
            final TarArchiveInputStream tais = new TarArchiveInputStream
                (new GZIPInputStream(bis));
        
            TarArchiveEntry entry;
        
            while ((entry=tais.getNextTarEntry()) != null)
            {                          
                String path = entry.getName();
                StandardCopyOption[] copyOptions = new StandardCopyOption[] { StandardCopyOption.REPLACE_EXISTING };

                //Check whether the file in the ".tar.gz" archive must not
                //override an existing file in the LogMX folder.
                if (keepPatterns != null)
                {   for (Pattern p : keepPatterns)
                    {   if (p.matcher(path).matches())
                        {   //Ok: don't overwrite any existing file.
                            copyOptions = new StandardCopyOption[]
                            { };
                            break;
                        }
                    }
                }
                
                //Now check if the file is allowed to be copied to the target directory
                if (allowPatterns != null)
                {
                    boolean isAllowed = false;
                    for (Pattern p : allowPatterns)
                    {   if (p.matcher(path).matches())
                        {   //Ok: the path matches an entry that can be copied to the target directory.
                            isAllowed = true;
                            break;
                        }
                    }

                    //In case a list of allowed patterns is defined, if the current
                    //path does not match any of the allow pattern, don't copy it.
                    if (!isAllowed)
                    {   path = null;  //Set to null: the file will not be copied.
                    }
                }
                
                //Now copy the file to the target folder, if allowed.
                if (path != null)
                {
                    //Check if we have a root entity in ".tar.gz" archive.
                    final Matcher m = rootEntryPattern.matcher(path);
                    if (!m.matches())
                    {   System.err.println("Invalid archive entry ["+path+"]");
                        continue;
                    }
                    path = m.group(1);  //Now path is relative the LogMX root directory.
                    
                    //Strip path level, if the ".tar.gz" files must be all
                    //concatenated into a single output temporary directory.
                    if (!keepPaths)
                    {   final int slashIndex = path.lastIndexOf('/');
                        path = (slashIndex >= 0) ? path.substring(slashIndex+1) : path;
                    }
                    
                    //Now install the file/directory in the receiving directory
                    final Path target = Paths.get(targetDirectory, path);
                    if (!target.toAbsolutePath().normalize().startsWith(FileHelper.normalizePath(targetDirectory)))
                    {   System.err.println("Invalid archive entry ["+entry.getName()+"]");
                        continue;
                    }
                    final Path parentTarget = (entry.isDirectory()) ? target : target.getParent();
                    Files.createDirectories(parentTarget);
                    if (!entry.isDirectory())
                    {
                        try
                        {   
                            Files.copy
                                (   tais,
                                    target,
                                    copyOptions
                                );

                            //Ensure file is executable
                            final int mode = entry.getMode();
                            if (!CommonUtils.isWindows())  //Ensure we're not on Windows (not needed on Windows).
                            {
                                final String octalUnixMode = Integer.toOctalString(mode);
                                if (octalUnixMode.length() >= 3)
                                {
                                    //In Unix file modes, "1" means "execute", if for example the file mode is: "100755"
                                    //(we don't care if the group or other bits are set).
                                    final char userUnixMode = octalUnixMode.substring(octalUnixMode.length()-3, octalUnixMode.length()-2).charAt(0);
                                    final int unixExecute = 0x01;
                                    if ((Integer.parseInt(""+userUnixMode) & unixExecute) == unixExecute)
                                    {
                                        try
                                        {   Files.setPosixFilePermissions
                                            (   target,
                                                EnumSet.of
                                                (   PosixFilePermission.OWNER_READ,
                                                    PosixFilePermission.OWNER_WRITE,
                                                    PosixFilePermission.OWNER_EXECUTE,
                                                    PosixFilePermission.GROUP_READ,
                                                    PosixFilePermission.GROUP_EXECUTE
                                                )
                                            );
                                        }
                                        catch (IOException e)
                                        {   //No exception > just keep going, keep existing permissions.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        catch (FileAlreadyExistsException e)
                        {   //No exception > just keep going, even if the file cannot be overwritten
                        }
                        catch (Exception e)
                        {   //Something went wrong while copying the file from the .tar.gz file:
                            //report it to the standard error.
                            System.err.println
                            (   "Error while copying \""+path+"\""
                            );
                            e.printStackTrace();
                            
                            if (failOnProblem)
                            {   //Stop the extraction.
                                throw e;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {   throw new Exception("Unable to uncompress update from \""+tarGzArchive.getAbsolutePath()+"\": "+CommonUtils.getErrorMessage(e), e);
        }
        finally
        {   FileHelper.closeQuietly(bis);
        }
    }
}
