/*
 * Writes one zip entry per regular file, copying each through a 4 KB buffer. Folders get no
 * entries of their own, so empty folders are left out. Any exception is logged and reported as
 * false, and a partly written zip may remain at zipPath.
 */
package com.syviNia.eScanLite;

import android.content.Context;

import com.android.settings.applications.WriteLogToFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {

    /**
     * Zips the folder at sourcePath (its files, recursively, named relative to it) or the single
     * file into zipPath. False when that fails.
     */
    public boolean zipFileAtPath(String sourcePath, String zipPath, Context context) {
        File source = new File(sourcePath);
        try {
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
            try {
                if (source.isDirectory()) {
                    // The +1 also drops the separator. For the source "/a/b" (length 4), the file
                    // "/a/b/c/d.txt" becomes the entry "c/d.txt".
                    zipFolder(out, source, source.getPath().length() + 1);
                } else {
                    addFile(out, source, source.getName());
                }
            } finally {
                // Closing in finally releases the file even when an entry fails. Closing also
                // writes the zip's central directory.
                out.close();
            }
        } catch (Exception e) {
            WriteLogToFile.write_general_default_log("ZipFile Exception: " + e.getMessage(), context);
            return false;
        }
        return true;
    }

    private void zipFolder(ZipOutputStream out, File folder, int baseLength) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                zipFolder(out, file, baseLength);
            } else {
                addFile(out, file, file.getPath().substring(baseLength));
            }
        }
    }

    private void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.closeEntry();
    }
}
