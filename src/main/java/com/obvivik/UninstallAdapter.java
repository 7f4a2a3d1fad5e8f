/*
 * Lists ApplicationInfo entries in the shared list_item layout. The checkbox is hidden on every
 * bind because these rows carry no selection.
 */
package com.obvivik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviNia.eScanLite.R;

import java.util.List;

/**
 * A row per infected app: its icon, label and APK path.
 */
public class UninstallAdapter extends ArrayAdapter<ApplicationInfo> {

	public UninstallAdapter(Context context, List<ApplicationInfo> list) {
		super(context, R.layout.list_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		ApplicationInfo info = getItem(position);
		PackageManager pm = getContext().getPackageManager();
		((ImageView) row.findViewById(R.id.item_icon)).setImageDrawable(info.loadIcon(pm));
		((TextView) row.findViewById(R.id.item_name)).setText(info.loadLabel(pm));
		((TextView) row.findViewById(R.id.item_detail)).setText(info.publicSourceDir);
		row.findViewById(R.id.item_check).setVisibility(View.GONE);
		return row;
	}
}
