/*
 * Returns a list's size and treats a null list as having size 0.
 */
package com.prirevo.utils;

import java.util.List;

public class ListUtils {

	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
