package com.tellevan.cache.cleaner.model;

/**
 * Mutable pair with no checks; value starts at 0 and suffix at null until assigned.
 */
public class StorageSize {

	/**
	 * The size of a given storage block
	 */
	public float value;
	
	/**
	 * The suffix for the storage block size
	 */
	public String suffix;
}
