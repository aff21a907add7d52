package com.pt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.List;
import java.util.Map;

/**
 * Left list of the settings screen: the "txt" of each map, the selected row highlighted.
 */
public class SearchMainAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int layout;
	private int selectItem = -1;

	public SearchMainAdapter(Context context, List<Map<String, Object>> list, int layout, boolean hasImage) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			view = LayoutInflater.from(context).inflate(layout, null);
		}
		((TextView) view.findViewById(R.id.Search_more_mainitem_txt)).setText((CharSequence) list.get(position).get("txt"));
		view.setBackgroundColor(position == selectItem ? Color.parseColor("#cccacb") : Color.TRANSPARENT);
		return view;
	}
}
