/*
 * Reads system memory figures. Each public method asks the ActivityManager to fill a fresh
 * MemoryInfo and returns one field from it.
 */
package com.util;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtil {

	/** Available memory in bytes. */
	public static long getAvailMemory(Context context) {
		return memoryInfo(context).availMem;
	}

	/** Total memory in bytes. */
	public static long getTotalMemory(Context context) {
		return memoryInfo(context).totalMem;
	}

	/**
	 * Queries again on every call, so two values read one after the other may come from different
	 * moments.
	 */
	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}
}
