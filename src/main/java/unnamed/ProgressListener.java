package unnamed;

/** Told how far a download has come. */
public interface ProgressListener
{
    /** @param percent How much is done, from 0 to 100. */
    void setProgress(int percent);
}
