package com.pt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: one row per item of a list.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public ItemListAdapter(Context context, List<T> list) {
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

	/** The recycled row, or a new one inflated from the layout. */
	protected View row(View view, int layout) {
		return view != null ? view : LayoutInflater.from(context).inflate(layout, null);
	}
}
