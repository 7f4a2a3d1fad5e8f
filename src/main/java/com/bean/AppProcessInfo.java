/*
 * A plain mutable record, filled field by field by CoreService's scan and edited in place by the
 * list's checkboxes.
 */
package com.bean;

import android.graphics.drawable.Drawable;

/**
 * One running process as CoreService found it. checked starts true, so a boost kills what the
 * user leaves checked.
 */
public class AppProcessInfo {

	public String processName;
	public String appName;
	/** Total private dirty memory in bytes. */
	public long memory;
	public boolean isSystem;
	public Drawable icon;
	public boolean checked = true;
}
