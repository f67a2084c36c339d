package com.norrira.cellcomvisualvoicemail.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.data.ProgressListener;
import app.message.FileVoicemailItem;
import com.norrira.cellcomvisualvoicemail.R;

/**
 * A class that implements the {@link ProgressListener} as a callback. Executes
 * updates on the UI thread by calling back to the UI layer.
 *
 */
public class DownloadProgressUpdater implements ProgressListener, Runnable {
	private volatile boolean finished;
	private volatile boolean failed;
	private int downloadedBytes;
	private int itemIndex;
	private View progressView;
	private TextView progressText;
	private Callback callback;
	private Activity activity;
	private String loadedSuffix;
	
	/**
	 * Constructor to create a download progress updater and pass in a callback for calling back 
	 * to the UI layer.
	 * 
	 * @param callback The callback to handle when download is complete.
	 */
	public DownloadProgressUpdater(Callback callback) {
		this.callback = callback;
		// The callback must already return its activity, since the suffix string is read here.
		this.activity = callback.getActivity();
		loadedSuffix = activity.getResources().getString(R.string.kb_loaded);
	}
	
	/**
	 * Sets the finished state and notifies the UI.
	 */
	public void markFinished() {
		finished = true;
		activity.runOnUiThread(this);
	}
	
	@Override
	public void onProgress(int value) {
		// Uses progressText as the lock, so bindViews must run before any progress update.
		// Synchronizing on null throws.
		synchronized(progressText) {
			downloadedBytes = value;
		}
		activity.runOnUiThread(this);
	}
	
	/**
	 * Binds the progress display views so that the thread can update their state.
	 * 
	 * @param text The text view showing the amount of data loaded.
	 * @param view The progress view indicating the download progress.
	 */
	public void bindViews(TextView text, View view) {
		progressText = text;
		progressView = view;
	}
	
	/**
	 * Starts the progress updater with the parameters.
	 * 
	 * @param file The file being downloaded.
	 * @param index The index of the item in the list.
	 */
	public void start(FileVoicemailItem file, int index) {
		// Touches views directly, so it must run on the UI thread. An item already available skips
		// the progress display and reports ready.
		finished = false;
		failed = false;
		itemIndex = index;
		
		if(file.isAvailable()) {
			markFinished();
		} else {
			showZeroProgress();
        }
	}
	
	/**
	 * Sets the progress state and text views to show an initial state.
	 */
	public void showZeroProgress() {
		if(!finished) {
			String progress = "0.0" + loadedSuffix;
    		progressView.setVisibility(View.VISIBLE);
    		progressText.setVisibility(View.VISIBLE);
    		progressText.setText(progress);
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void run() {
		// Skips view updates once the activity is closing.
		if(activity.isFinishing())
				return;
		
		synchronized (progressText) {
			if(failed) {
				progressView.setVisibility(View.GONE);
				progressText.setText(activity.getResources().getString(R.string.load_failed));
				failed = false;
			} else if(finished) {
				progressView.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				// Reports the index saved by start, not a value read at call time.
				callback.onItemReady(itemIndex);
			} else {
				// Bytes shown as kilobytes with one decimal, e.g. 1536 bytes gives 1.5 followed by
				// the loaded suffix. The default locale picks the decimal separator.
				double kb = downloadedBytes / 1024.0;

				progressText.setText(String.format("%.1f%s", kb, loadedSuffix));
			}
		}
	}
	
	/**
	 * Callback interface to notify clients when the download progress is complete and able 
	 * to get the activity that's currently in the view.
	 */
	public interface Callback {
		Activity getActivity();
		void onItemReady(int index);
	}
}
