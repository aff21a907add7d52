package com.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.bean.GroupMemberBean;

import java.util.List;

/**
 * Vehicle rows; the first row of each sort letter shows the letter above the name.
 */
public class SortGroupMemberAdapter extends BaseAdapter {
	private List<GroupMemberBean> list;
	private Context mContext;

	public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_group_member_item, null);
		}
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		GroupMemberBean bean = list.get(position);
		tvLetter.setVisibility(position == getPositionForSection(bean.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		tvLetter.setText(bean.getSortLetters());
		tvTitle.setText(bean.getDisplayName());
		return view;
	}

	/** First row whose sort letter is the given character, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
