package app.data;

/**
 * Told of a download's progress and of its end.
 *
 */
public interface ProgressListener {

    /**
     * len is the cumulative number of bytes written so far, not the size of the last chunk.
     */
    public void onProgress(int len);

    /**
     * Called once the download has completed and the file is available.
     */
    public void markFinished();
}
