/*
 * The setters store the list reference they are given, so a reader of a getter sees later
 * additions to that same list. ScanService hands over its infected list before filling it.
 */
package com.bean;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holder handing lists between screens: the infected apps of the last virus scan and the
 * running processes of the last process scan.
 */
public class GetandSet {

	/**
	 * Both lists start empty rather than null, so reads before any scan get an empty list.
	 */
	private static List<ApplicationInfo> appInfo = new ArrayList<ApplicationInfo>();
	private static List<AppProcessInfo> appCount = new ArrayList<AppProcessInfo>();

	public static List<ApplicationInfo> getAppInfo() {
		return appInfo;
	}

	public static void setAppInfo(List<ApplicationInfo> list) {
		appInfo = list;
	}

	public static List<AppProcessInfo> getAppCount() {
		return appCount;
	}

	public static void setAppCount(List<AppProcessInfo> list) {
		appCount = list;
	}
}
