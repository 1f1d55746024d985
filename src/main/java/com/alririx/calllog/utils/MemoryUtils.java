package com.alririx.calllog.utils;

public final class MemoryUtils {
	/**
	 * A negative value marks the size as not yet computed; the getter tests for it.
	 */
	private static long sTotalMemorySize = -1;

	private MemoryUtils() {
	}

	public static long getTotalMemorySize() {
		if (sTotalMemorySize < 0) {
		}
		return sTotalMemorySize;
	}
}
