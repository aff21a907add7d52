/*
 * Declares the select and click callbacks of the circular menu; each receives the view, position,
 * id and name.
 */
package com.pt.circlemenu.view;

import android.view.View;

/**
 * Listener types of the circular menu.
 */
public class CircleLayout {
	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}
}
