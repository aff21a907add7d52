/*
 * Adapter that shows each string of a list as one text row, reusing views through an Item holder
 * stored in the view tag. A null list counts as empty. The list is held by reference, so caller
 * changes appear after notifyDataSetChanged.
 */
package com.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt.autool.R;

import java.util.ArrayList;
import java.util.List;

public class SerialNamberListAdapter extends BaseAdapter {
	private List<String> list = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;

	public SerialNamberListAdapter(List<String> serialList, Context context) {
		this.list = serialList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		
		// Every view inflated here gets an Item tag, so a view recycled from this adapter has one
		// to cast.
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.serial_number_item1, null);
			item.serialNumber = (TextView) convertView.findViewById(R.id.serial_number_name);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Empty and null entries show as an empty row.
		if (!"".equals(list.get(position)) && list.get(position) != null) {
			item.serialNumber.setText(list.get(position));
		} else {
			item.serialNumber.setText("");
		}
		return convertView;
	}

	class Item {
		TextView serialNumber;
	}

}
