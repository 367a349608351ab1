/*
 * A null-tolerant substring test where a null str matches only a null searchStr.
 */
package com.iflytek.idata.util;

public class StringUtils2 {

	public static boolean contains(String str, String searchStr) {
        return str == null ? searchStr == null : str.contains(searchStr);
	}

}
