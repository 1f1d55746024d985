/*
 * Reads the total physical memory from the kernel's meminfo once and caches it in bytes in a
 * static field, returning -1 when it cannot be read.
 */
package com.alririx.calllog.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtils {
	private static long sTotalMemorySize = -1;

	private MemoryUtils() {
	}

	public static long getTotalMemorySize() {
		// A negative value means no size has been read yet, so a failed read is retried on the
		// next call.
		if (sTotalMemorySize < 0) {
			// The kernel's "MemTotal:   3848740 kB" line, in bytes.
			try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
				for (String line; (line = reader.readLine()) != null;) {
					if (line.startsWith("MemTotal:")) {
						// Stripping every non-digit leaves only the kB count, which is then scaled
						// by 1024.
						sTotalMemorySize = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
						break;
					}
				}
			} catch (IOException e) {
				// Not readable: the size stays unknown (-1).
			}
		}
		return sTotalMemorySize;
	}
}
