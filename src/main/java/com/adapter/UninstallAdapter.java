/*
 * Adds nothing to ClearMemoryAdapter: rows show icon, name, memory and a checkbox exactly as
 * there.
 */
package com.adapter;

import android.content.Context;

import com.bean.AppProcessInfo;

import java.util.List;

/**
 * The name the earlier com.adapter.ThreatUninstall gives its list's adapter.
 */
public class UninstallAdapter extends ClearMemoryAdapter {

	public UninstallAdapter(Context context, List<AppProcessInfo> list) {
		super(context, list);
	}
}
