package com.pt.bean;

/**
 * One selectable data stream item.
 */
public class MulSelectBean {
	private String title;

	public MulSelectBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
