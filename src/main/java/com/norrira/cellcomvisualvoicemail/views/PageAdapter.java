package com.norrira.cellcomvisualvoicemail.views;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.message.FileVoicemailItem;
import app.message.VoicemailItem;
import com.norrira.cellcomvisualvoicemail.R;

import java.util.List;

/**
 * Adapter for the message pager. Inflates one page per message and drives the download progress
 * shown on it.
 */
public class PageAdapter extends PagerAdapter implements DownloadProgressUpdater.Callback {
	private PageListener listener;
	private List<VoicemailItem> messages;
	private int firstPosition;
	private SparseArray<View> pages = new SparseArray<View>();

	/**
	 * @param listener The pager screen the pages are reported to.
	 * @param messages The messages, one page each.
	 * @param firstPosition The page that is bound first.
	 */
	public PageAdapter(PageListener listener, List<VoicemailItem> messages, int firstPosition) {
		this.listener = listener;
		this.messages = messages;
		this.firstPosition = firstPosition;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_message_page, container, false);
		container.addView(view);
		pages.put(position, view);
		// The page names its message; the screen's Read button shows the read state.
		MessageDisplayView display = (MessageDisplayView) view.findViewById(R.id.messageDisplayView);
		display.setDisplayAbsoluteTime(true);
		display.setHideIndicator(true);
		display.setupForMessage(messages.get(position));
		if (position == firstPosition) {
			listener.onPageFirstBound(position, view, messages.get(position));
		} else {
			listener.onPageBound(position, view, messages.get(position));
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	public View getPageView(int position) {
		return pages.get(position);
	}

	/**
	 * Creates an updater bound to the progress views of the message's page and starts it.
	 *
	 * @param timestamp The timestamp of the message being downloaded.
	 */
	public DownloadProgressUpdater createProgressUpdater(long timestamp) {
		int position = 0;
		while (messages.get(position).getTimestamp() != timestamp) {
			position++;
		}
		View page = pages.get(position);
		DownloadProgressUpdater updater = new DownloadProgressUpdater(this);
		updater.bindViews((TextView) page.findViewById(R.id.progressTextView), page.findViewById(R.id.progressView));
		listener.onPageLoadingChanged(true);
		updater.start((FileVoicemailItem) messages.get(position), position);
		return updater;
	}

	@Override
	public Activity getActivity() {
		return listener.getHostActivity();
	}

	@Override
	public void onItemReady(int index) {
		listener.onPageLoadingChanged(false);
		listener.markPageLoaded(index);
	}

	public interface PageListener {
		void onPageLoadingChanged(boolean isLoading);
		void onPageFirstBound(int position, View view, VoicemailItem message);
		void onPageBound(int position, View view, VoicemailItem message);
		void markPageLoaded(int position);
		Activity getHostActivity();
	}
}
