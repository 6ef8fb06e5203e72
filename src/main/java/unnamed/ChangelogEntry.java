package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal representation of a changelog for a given
 * version of LogMX.
 */
public final class ChangelogEntry
{
    /** The associated LogMX version for this Changelog,
     * formatted for display. */
    public final String version;
    
    /** The changeset title, if any. */
    public final String title;
    
    /** New features of this version, one line per feature. */
    public final List<String> newFeatures = new ArrayList<String>();
    
    /** Feature changes in this version, one line per feature changed. */
    public final List<String> changes = new ArrayList<String>();
    
    /** Bugfixes: description of each fixed issue. */
    public final List<String> bugfixes = new ArrayList<String>();
    
    /** Notes attached to this changelog. */
    public final List<String> notes = new ArrayList<String>();

    /**
     * Creates a new changelog entry, associated
     * to the given LogMX version.
     * @param version The changelog associated
     * LogMX version, formatted for display.
     * @param title The changelog title.
     */
    public ChangelogEntry(final String version, final String title)
    {   this.version = version;
        this.title = title;
    }
}
