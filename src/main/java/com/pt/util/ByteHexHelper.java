package com.pt.util;

/**
 * Checks of typed input: decimal digits, hex digits, letters.
 */
public class ByteHexHelper {
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}

	public static boolean isHex(String str) {
		return str.matches("[0-9A-Fa-f]+");
	}

	public static boolean isChar(String str) {
		return str.matches("[A-Za-z]+");
	}
}
