package com.pt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;

/**
 * Right list of the settings screen: the choices of one group, the current one highlighted.
 */
public class SearchMoreAdapter extends BaseAdapter {
	private Context context;
	private String[] data;
	private int layout;
	private int selectItem = -1;

	public SearchMoreAdapter(Context context, String[] data, int layout) {
		this.context = context;
		this.data = data;
		this.layout = layout;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) view.findViewById(R.id.Search_more_moreitem_txt)).setText(data[position]);
		view.setBackgroundColor(position == selectItem ? Color.parseColor("#cccacb") : Color.TRANSPARENT);
		return view;
	}
}
