/*
 * Keeps one check flag per data stream item next to its row. Each row's check box writes its own
 * flag, and callers read the flags back as a count or as a byte per item. ItemListAdapter supplies
 * the item count and lookups.
 */
package com.pt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.bean.MulSelectBean;

import java.util.List;

/**
 * Data stream items with a check box each.
 */
public class DsMulSelectAdapter extends ItemListAdapter<MulSelectBean> {
	/**
	 * Indexed like list and sized once in the constructor, so positions are valid only for the
	 * items present then; every flag starts false.
	 */
	private boolean[] checked;

	public DsMulSelectAdapter(Context context, List<MulSelectBean> list) {
		super(context, list);
		checked = new boolean[list.size()];
	}

	/**
	 * Rows already drawn keep their old check state until getView runs for them again.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = bool;
		}
	}

	public void configCheckMap(int position, boolean bool) {
		checked[position] = bool;
	}

	public boolean getStatusSelect(int position) {
		return checked[position];
	}

	/**
	 * Counts the true flags, e.g. flags true, false, true give 2.
	 */
	public int getSelectedItem() {
		int n = 0;
		for (boolean b : checked) {
			if (b) n++;
		}
		return n;
	}

	public int getDsNum() {
		return list.size();
	}

	/** One byte per item: 1 selected, 0 not. */
	public byte[] getResultSelect() {
		byte[] result = new byte[checked.length];
		for (int i = 0; i < checked.length; i++) {
			result[i] = (byte) (checked[i] ? 1 : 0);
		}
		return result;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Passing null inflates a fresh row on every call, so the listener attached below never
		// sits on a row reused for another position.
		View view = row(null, R.layout.listview_item_layout);
		ViewHolder holder = new ViewHolder();
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.cbCheck = (CheckBox) view.findViewById(R.id.cbCheckBox);
		holder.tvTitle.setText(list.get(position).getTitle());
		// The state is set before the listener is attached, so restoring it does not write back
		// into checked.
		holder.cbCheck.setChecked(checked[position]);
		holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked[position] = isChecked;
			}
		});
		view.setTag(holder);
		return view;
	}

	public static class ViewHolder {
		public TextView tvTitle;
		public CheckBox cbCheck;
	}
}
