package app.data;

/**
 * 进度监听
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
