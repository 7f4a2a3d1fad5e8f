/*
 * Scans one file on a worker thread and reports the result to a Handler. Callers construct it,
 * call init to create and initialise the BDAVSDK instance and set a lock, then start it. run scans
 * scanPath while holding the lock and sends a Message whose obj is a Bundle with "path" and, only
 * when the scan returned a non-null result, "infected".
 */
package com.obvivik;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.settings.applications.WriteLogToFile;
import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;

public class InstallationScanThread extends Thread {
    private Object lock;
    private Handler handler;

    private BDAVSDK avSDK = null;

    private String scanPath;
    private Context context = null;

    private PackageManager pkgmanager = null;

    public InstallationScanThread(Handler uihandler, PackageManager pm, Context context, String scanPath) {
        this.handler = uihandler;
        this.pkgmanager = pm;
        this.scanPath = scanPath;
        this.context = context;
    }

    /**
     * Must be called before start(): run() uses avSDK and lock. Threads given the same lock scan
     * one at a time.
     */
    public void init(String path, String tmppath, Object lock) throws BDAVException, UnsatisfiedLinkError {
        this.avSDK = new BDAVSDK();
        this.avSDK.init(path, tmppath);
        this.lock = lock;
    }

    @Override
    public void run() {
        Message message;
        // Stays null when scanFile throws, so the Bundle then carries no "infected" key and looks
        // the same as a scan that returned null.
        String res = null;

        // scans sharing the same lock run one at a time
        synchronized (this.lock) {
            try {
                res = avSDK.scanFile(scanPath);
            } catch (BDAVException e) {
		    	WriteLogToFile.write_general_default_log("InstallationScanThread Exception: " + e.getMessage(), context);
                e.printStackTrace();
            }
        }

        // Message.obtain takes a message from the system pool instead of allocating a new one.
        message = Message.obtain();
        Bundle bundle = new Bundle();

        if (res != null) {
            bundle.putString("infected", res);
        }

        bundle.putString("path", scanPath);

        message.obj = bundle;

        // The message is handled on the Handler's own thread, so receivers can update UI there
        // when the Handler belongs to the main thread.
        this.handler.sendMessage(message);
    }
}
