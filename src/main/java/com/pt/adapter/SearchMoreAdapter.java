/*
 * Shows the strings of one array as rows and highlights the row at selectItem; Arrays.asList wraps
 * the array as a fixed-size list backed by it.
 */
package com.pt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.Arrays;

/**
 * Right list of the settings screen: the choices of one group, the current one highlighted.
 */
public class SearchMoreAdapter extends ItemListAdapter<String> {
	private int layout;
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int selectItem = -1;

	public SearchMoreAdapter(Context context, String[] data, int layout) {
		super(context, Arrays.asList(data));
		this.layout = layout;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public View getView(int position, View view, ViewGroup parent) {
		view = row(view, layout);
		((TextView) view.findViewById(R.id.Search_more_moreitem_txt)).setText(list.get(position));
		// Transparent is set explicitly so that a recycled row that was highlighted loses the
		// gray.
		view.setBackgroundColor(position == selectItem ? Color.parseColor("#cccacb") : Color.TRANSPARENT);
		return view;
	}
}
