/*
 * Turns byte counts into a StorageSize of value and unit with 1024-based thresholds, then formats
 * that pair as display text.
 */
package com.util;

import com.tellevan.cache.cleaner.model.StorageSize;

import java.text.DecimalFormat;

public class StorageUtil {

	/**
	 * Bytes in the largest unit that keeps the value at 1 or more: 1536 gives 1.5 KB.
	 */
	public static StorageSize convertStorageSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		StorageSize storageSize = new StorageSize();
		// Thresholds are checked from largest to smallest; sizes under 1024, negatives included,
		// stay in bytes.
		if (size >= gb) {
			storageSize.suffix = "GB";
			storageSize.value = (float) size / gb;
		} else if (size >= mb) {
			storageSize.suffix = "MB";
			storageSize.value = (float) size / mb;
		} else if (size >= kb) {
			storageSize.suffix = "KB";
			storageSize.value = (float) size / kb;
		} else {
			storageSize.suffix = "B";
			storageSize.value = size;
		}
		return storageSize;
	}

	/**
	 * Text such as "12.5 MB".
	 */
	public static String convertStorage(long size) {
		StorageSize storageSize = convertStorageSize(size);
		// Keeps one fraction digit and drops a zero one: 1536 bytes gives "1.5 KB", and 1048576
		// gives "1 MB".
		return new DecimalFormat("0.#").format(storageSize.value) + " " + storageSize.suffix;
	}
}
