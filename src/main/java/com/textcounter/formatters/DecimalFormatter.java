/*
 * Formats a float with at most two fraction digits and no trailing zeros, reusing one
 * DecimalFormat instance.
 */
package com.textcounter.formatters;

import java.text.DecimalFormat;

/**
 * The value with at most two decimals: 12.345 gives "12.35", 70 gives "70".
 */
public class DecimalFormatter {

	private final DecimalFormat format = new DecimalFormat("0.##");

	public String format(float value) {
		return format.format(value);
	}
}
