/*
 * Shows each member's display name, plus a letter header on the first row of each sort letter.
 * getPositionForSection finds that first row, so the list must be sorted by letter for each header
 * to show once; updateListView swaps in a new list and redraws.
 */
package com.pt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.bean.GroupMemberBean;

import java.util.List;

/**
 * Vehicle rows; the first row of each sort letter shows the letter above the name.
 */
public class SortGroupMemberAdapter extends ItemListAdapter<GroupMemberBean> {
	public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
		super(context, list);
	}

	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {
		view = row(view, R.layout.activity_group_member_item);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		GroupMemberBean bean = list.get(position);
		// E.g. with letters A, A, B, rows 0 and 2 are each the first of their letter and show it,
		// while row 1 hides it; sortLetters must be non-empty.
		tvLetter.setVisibility(position == getPositionForSection(bean.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		tvLetter.setText(bean.getSortLetters());
		tvTitle.setText(bean.getDisplayName());
		return view;
	}

	/** First row whose sort letter is the given character, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// The uppercased char is compared with section as a number, e.g. 'B' matches 66.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
