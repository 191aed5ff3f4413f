/*
 * Headers are compared as strings, with "#" placed after every other header. Equal headers fall
 * back to the usernames' pinyin, converted token by token to upper case, so case alone never
 * changes the order.
 */
package com.example.rockstone.util;

import java.util.Comparator;

import com.easemob.util.HanziToPinyin;
import com.example.rockstone.domain.User;

/** Orders friends by their section letter, "#" last, and within a section by the pinyin of the name. */
public class PinyinComparatorUser implements Comparator<User> {

	@Override
	public int compare(User lhs, User rhs) {
		if (!lhs.getHeader().equals(rhs.getHeader())) {
			if (lhs.getHeader().equals("#")) {
				return 1;
			} else if (rhs.getHeader().equals("#")) {
				return -1;
			}
			return lhs.getHeader().compareTo(rhs.getHeader());
		}
		return pinyin(lhs.getUsername()).compareTo(pinyin(rhs.getUsername()));
	}

	private String pinyin(String name) {
		StringBuilder sb = new StringBuilder();
		// The token targets are joined without separators, so a name becomes one uppercase string.
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(name)) {
			sb.append(token.target.toUpperCase());
		}
		return sb.toString();
	}
}
