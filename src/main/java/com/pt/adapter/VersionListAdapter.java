/*
 * One row per MessageItem, showing its msg text in a serial_number_item1 row.
 */
package com.pt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.autool.VersionOperationActivity;

import java.util.List;

/**
 * Version folders of one vehicle, one name per row.
 */
public class VersionListAdapter extends ItemListAdapter<VersionOperationActivity.MessageItem> {
	public VersionListAdapter(List<VersionOperationActivity.MessageItem> list, Context context, String path) {
		super(context, list);
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the view the list passes back, or inflates the layout when there is none.
		view = row(view, R.layout.serial_number_item1);
		((TextView) view.findViewById(R.id.serial_number_name)).setText(list.get(position).msg);
		return view;
	}
}
