/*
 * Holds the name, sort letter and display name of one list entry; SortGroupMemberAdapter shows the
 * display name and groups rows by the first character of sortLetters.
 */
package com.pt.bean;

/**
 * One vehicle (or version path) in a letter-sorted list.
 */
public class GroupMemberBean {
	private String name;
	private String sortLetters;
	private String displayName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
