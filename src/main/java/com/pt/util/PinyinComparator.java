/*
 * Puts "#" after any other sort letter, e.g. "#" against "Z" returns 1; other pairs use
 * String.compareTo, so uppercase letters come before lowercase.
 */
package com.pt.util;

import com.pt.bean.GroupMemberBean;

import java.util.Comparator;

/**
 * Orders by sort letter, with "#" after every letter.
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		boolean h1 = o1.getSortLetters().equals("#"), h2 = o2.getSortLetters().equals("#");
		if (h1 != h2) {
			return h1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
