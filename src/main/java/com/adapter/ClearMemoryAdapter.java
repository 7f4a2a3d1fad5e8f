/*
 * Binds each AppProcessInfo to a list_item row, reusing recycled rows. The row's checkbox writes
 * straight back to the item's checked field, so the list itself holds the user's selection for
 * whoever reads it later.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AppProcessInfo;
import com.syviNia.eScanLite.R;
import com.util.StorageUtil;

import java.util.List;

/**
 * A row per process entry: icon, name, memory and a checkbox bound to its checked flag.
 */
public class ClearMemoryAdapter extends ArrayAdapter<AppProcessInfo> {

	public ClearMemoryAdapter(Context context, List<AppProcessInfo> list) {
		super(context, R.layout.list_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		final AppProcessInfo info = getItem(position);
		((ImageView) row.findViewById(R.id.item_icon)).setImageDrawable(info.icon);
		((TextView) row.findViewById(R.id.item_name)).setText(info.appName);
		((TextView) row.findViewById(R.id.item_detail)).setText(StorageUtil.convertStorage(info.memory));
		CheckBox check = (CheckBox) row.findViewById(R.id.item_check);
		// A recycled row's checkbox still carries the listener of the item it showed before.
		// Clearing that listener first stops setChecked below from writing this item's state into
		// the old item.
		check.setOnCheckedChangeListener(null);
		check.setChecked(info.checked);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener captures the item bound in this call, so a toggle changes only the
				// item the row shows now.
				info.checked = isChecked;
			}
		});
		return row;
	}
}
