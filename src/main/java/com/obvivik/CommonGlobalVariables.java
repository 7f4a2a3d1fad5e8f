/*
 * Static helpers shared across the app: database paths under the internal files directory,
 * recursive copying of asset folders to storage, colour darkening, and choosing the external base
 * directory under which WriteLogToFile builds its log folders. Most path and copy helpers catch
 * their own exceptions, log them through WriteLogToFile.write_general_default_log and return a
 * fallback rather than throwing.
 */
package com.obvivik;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import com.android.settings.applications.WriteLogToFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonGlobalVariables extends Application{

	public static final String IS_BRIGHTNESS_ENABLE = "brightness_enable";
	/**
	 * Preference key read by WriteLogToFile.write_general_log; that method writes to the log only
	 * when this key is present and true.
	 */
	public static final String DEBUG_KEY = "is_log_write";
	public static final String DATABASE_PATH = "databasePath";


	/**
	 * Appends "/avdb" to the absolute internal files directory; if building the path throws, the
	 * error is logged and the initial empty value is returned.
	 */
	public static String getNewDatabasePath(Context context){
		String dbPath = "";
	try {
		dbPath = context.getFilesDir().getAbsolutePath() + "/avdb";
		return dbPath;

	} catch (Exception e) {
		WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e.getMessage(), context);
		e.printStackTrace();

	}
	return dbPath;
	}
	
	/**
	 * Copies the asset at inPath to outPath recursively: an asset whose list() has no children is
	 * streamed as a file, otherwise outPath is made a folder and each child is copied with
	 * "/"-joined paths. Example: inPath "db" listing "a.bin" copies asset db/a.bin to
	 * outPath/a.bin. mkdir creates only one level, so the parent of outPath has to exist.
	 */
	public static void copyAssetFolder(String inPath, String outPath, Context context)
	{
		AssetManager am = context.getAssets();
		String[] files = null;
		try {
			files = am.list(inPath);
		}catch(IOException ioe){
			WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + ioe.getMessage(), context);
		}		

		// an asset with no children is a file, otherwise a folder to recurse into
		if(files.length == 0)
		{
			// Try-with-resources closes both the asset stream and the output file even when
			// copyFiles throws.
			try (InputStream in = am.open(inPath);
				 OutputStream out = new FileOutputStream(outPath)) {
			    copyFiles(in, out);
			    out.flush();
			}
			catch (Exception e) {
				WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e.getMessage(), context);
				e.printStackTrace();
			}
		}
		else
		{
			File newFile = new File(outPath);
			if (!newFile.exists()) {
				newFile.mkdir();
			}
			for(String string : files)
				copyAssetFolder(inPath+"/"+string, outPath+"/"+string, context);
		}
	}
	
	public static void copyFiles(InputStream in, OutputStream out) throws IOException
	{
		// Copies in 1024-byte chunks, writing only the count read each pass, so a short last chunk
		// (say 300 bytes) writes 300 bytes and no stale data.
		byte[] bytes = new byte[1024];
	    int read;
	    // read returns -1 only at end of stream; 0 or more keeps the loop going.
	    while((read = in.read(bytes))!= -1){
	    	out.write(bytes, 0, read);
	    }
	}

	/**
	 * Scales the HSV value (brightness) by 0.8 and keeps hue and saturation, e.g. value 1.0
	 * becomes 0.8 and 0.5 becomes 0.4. HSVToColor(float[]) returns an opaque colour, so any alpha
	 * in the input is dropped.
	 */
	public static int darkenColor(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Same pattern as getNewDatabasePath but with "/avdb_old".
	 */
	public static String getOldDatabasePath(Context context){
		String dbPath = "";
		try {
			dbPath = context.getFilesDir().getAbsolutePath() + "/avdb_old";
			return dbPath;

		} catch (Exception e) {
			WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e.getMessage(), context);
			e.printStackTrace();

		}
		return dbPath;
	}
	
	/**
	 * On KitKat and later, uses the parent of the app's external files directory, creating it when
	 * missing; if that throws, it falls back to the public external storage root. Older versions
	 * use that root directly. An exception from the outer block yields an empty path.
	 */
	public static String getDirectoryPath(Context context)
	{
		String Path = "";
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					Path = context.getExternalFilesDir(null).getParent();
					if (!new File(Path).exists())
						new File(Path).mkdirs();
				} catch (Exception e) {
					WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e.getMessage(), context);
					e.printStackTrace();
					try {
						Path = Environment.getExternalStorageDirectory().getAbsolutePath();
					} catch (Exception e1) {
						WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e1.getMessage(), context);
						e1.printStackTrace();
					}

				}
			} else {
				Path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

		}catch(Exception e)
		{
			WriteLogToFile.write_general_default_log("CommonGlobalVariables Exception: " + e.getMessage(), context);
			e.printStackTrace();
			Path = "";
		}
		return Path;
	}
}
