/*
 * Checks that getTotalMemorySize returns MemTotal from /proc/meminfo in bytes, and the same value
 * on a second call. The test needs a host with /proc.
 */
package com.alririx.calllog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class MemoryUtilsTest {

	@Test
	public void totalMemoryIsTheKernelsMemTotal() throws Exception {
		String line = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		assertTrue(line, line.matches("MemTotal: +\\d+ kB"));
		long size = MemoryUtils.getTotalMemorySize();
		// For example, MemTotal: 2048 kB gives 2048 * 1024 = 2097152.
		assertEquals(Long.parseLong(line.replaceAll("\\D", "")) * 1024, size);
		assertEquals(size, MemoryUtils.getTotalMemorySize());
	}
}
