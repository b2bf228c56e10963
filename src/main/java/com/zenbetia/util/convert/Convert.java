/*
 * Converts between int and text; parsing trims first, so " 42 " gives 42, and null also falls to 0
 * through the caught exception.
 */
package com.zenbetia.util.convert;

public class Convert {

	//不是整数时返回0
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String toString(int value) {
		return String.valueOf(value);
	}
}
