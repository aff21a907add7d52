package com.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.List;

/**
 * Versions offered in the upgrade row's popup.
 */
public class PopAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public PopAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
			view = LayoutInflater.from(context).inflate(R.layout.item, null);
		}
		((TextView) view.findViewById(R.id.tv)).setText(list.get(position));
		return view;
	}
}
