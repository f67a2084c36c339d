package com.norrira.cellcomvisualvoicemail.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for the settings list. The rows are built by the caller; the adapter hands them out in
 * order.
 */
public class OptionsAdapter extends BaseAdapter {
	private List<View> options;

	public OptionsAdapter(List<View> options) {
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return options.get(position);
	}
}
