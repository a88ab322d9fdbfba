// Stand-in for the channel SDK's string helper.
package com.changyou.isdk.core.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
