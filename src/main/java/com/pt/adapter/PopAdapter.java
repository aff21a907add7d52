/*
 * Shows each version string of the list as the text of one row, so popup positions match list
 * indexes.
 */
package com.pt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.List;

/**
 * Versions offered in the upgrade row's popup.
 */
public class PopAdapter extends ItemListAdapter<String> {
	public PopAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the row the list passes back when there is one, and inflates item otherwise.
		view = row(view, R.layout.item);
		((TextView) view.findViewById(R.id.tv)).setText(list.get(position));
		return view;
	}
}
