/*
 * Lists the text stored under "txt" in each map, which must be a CharSequence. The row at
 * selectItem is painted gray and every other row transparent; callers move the highlight with
 * setSelectItem.
 */
package com.pt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.List;
import java.util.Map;

/**
 * Left list of the settings screen: the "txt" of each map, the selected row highlighted.
 */
public class SearchMainAdapter extends ItemListAdapter<Map<String, Object>> {
	private int layout;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SearchMainAdapter(Context context, List<Map<String, Object>> list, int layout, boolean hasImage) {
		super(context, list);
		this.layout = layout;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public View getView(int position, View view, ViewGroup parent) {
		view = row(view, layout);
		((TextView) view.findViewById(R.id.Search_more_mainitem_txt)).setText((CharSequence) list.get(position).get("txt"));
		// Both colors are set on every call because a recycled row keeps its last background.
		view.setBackgroundColor(position == selectItem ? Color.parseColor("#cccacb") : Color.TRANSPARENT);
		return view;
	}
}
