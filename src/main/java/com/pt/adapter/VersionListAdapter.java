package com.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.autool.VersionOperationActivity;

import java.util.List;

/**
 * Version folders of one vehicle, one name per row.
 */
public class VersionListAdapter extends BaseAdapter {
	private List<VersionOperationActivity.MessageItem> list;
	private Context context;

	public VersionListAdapter(List<VersionOperationActivity.MessageItem> list, Context context, String path) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.serial_number_item1, null);
		}
		((TextView) view.findViewById(R.id.serial_number_name)).setText(list.get(position).msg);
		return view;
	}
}
