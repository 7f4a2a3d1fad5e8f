package com.tellevan.cache.cleaner.model;

/**
 * Plain mutable holder with no checks; both fields stay zero until a caller sets them.
 */
public class SDCardInfo {

	/**
	 * The total amount of storage space on the SD Card
	 */
	public long total;
	
	/**
	 * The free space on the SD Card
	 */
	public long free;
}
