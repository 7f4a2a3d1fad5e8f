package com.android.settings.applications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.obvivik.CommonGlobalVariables;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogToFile {

	public static final String EMPTY = "~";
	/**
	 * Read once, when the class loads. Later mount or unmount changes are not seen by the writers.
	 */
	public static Boolean check_sd_card_mounted = Environment
			.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	/**
	 * True only when storage is mounted read-only, so the writers test it negated.
	 */
	public static Boolean check_sd_card_writable = Environment
			.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	
	public static void write_general_log(Context context)
	{
		// Passes the EMPTY marker so the stack lookup reaches one frame deeper, past this
		// overload, to the real caller.
		write_general_log(EMPTY, context);
	}
	
	/**
	 *Write Log using BufferedWriter into file when the debug preference is set,
	 *if message is ~ the stack lookup goes one frame deeper to report the real caller
	 *	
	 * @param log_msg
	 * @param context
	 */
	public static void write_general_log(String log_msg, Context context)
	{
		if((context!= null) && (log_msg != null)){
			
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing "is_log_write" key counts as off. Nothing is written unless it is stored
			// and true.
			if (prefs.contains(CommonGlobalVariables.DEBUG_KEY)
					&& prefs.getBoolean(CommonGlobalVariables.DEBUG_KEY, false)) {
				if(check_sd_card_mounted && !check_sd_card_writable){
					if((context != null) && (log_msg != null)){
				    try{				    	
				    	// One folder per day: <directory
				    	// path>/escan_lite/<yyyy-MM-dd>/escan_general.log.
				    	File logFile = new File(CommonGlobalVariables.getDirectoryPath(context) + "/escan_lite/" + current_file_name() + "/escan_general.log");
				    	if(!logFile.exists()){
				    		 creat_folder_and_file(logFile, context);
				    	}
				    	
				    	// Append mode, so each call adds one line to the day's file.
				    	try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
				    	// On Android, frames 0 and 1 belong to the VM and Thread.getStackTrace, 2
				    	// is this method and 3 its caller.
				    	int pos = 3;
				    	if(log_msg.equals(EMPTY))
				    	{
				    		pos = 4;// if null messages to log then increase level by1 to get proper stack info
				    	}
				    	StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[pos];
				    	// Line layout: short weekday, month, day, 12-hour time with AM/PM, then
				    	// ">> File.java > method:line --> message".
				    	buf.append(DateFormat.format("E MMM dd h:mm:ssaa",
			                    System.currentTimeMillis()) + " >> " + stackTraceElement.getFileName() + " > " + stackTraceElement.getMethodName() +":" +stackTraceElement.getLineNumber() + " --> " + log_msg);
			            buf.newLine();
			            }
				   }
				    	    catch (IOException e) {
		    	            e.printStackTrace();
		    	        }
	          
	                    }     
			  }
			}
		}
	}
	
	/**
	 *Write Log using BufferedWriter into file regardless of the debug preference,
	 *if message is ~ the stack lookup goes one frame deeper to report the real caller
	 *	
	 * @param log_msg
	 * @param context
	 */
	
	public static void write_general_default_log(String log_msg, Context context)
	{
		// Same as write_general_log but ignores the debug preference. The exception handlers in
		// CommonGlobalVariables log through this one.
		if((context != null) && (log_msg != null)){
			if(check_sd_card_mounted && !check_sd_card_writable){
						if((context != null) && (log_msg != null)){
					    try{				    	
					    	File logFile = new File(CommonGlobalVariables.getDirectoryPath(context) + "/escan_lite/" + current_file_name() + "/escan_general.log");
					    	if(!logFile.exists()){
					    		 creat_folder_and_file(logFile, context);
					    	}
					    	
					    	try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
					    	int pos = 3;
					    	if(log_msg.equals(EMPTY))
					    	{
					    		pos = 4;// if null messages to log then increase level by1 to get proper stack info
					    	}
					    	StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[pos];
					    	buf.append(DateFormat.format("E MMM dd h:mm:ssaa",
				                    System.currentTimeMillis()) + " >> " + stackTraceElement.getFileName() + " > " + stackTraceElement.getMethodName() +":" +stackTraceElement.getLineNumber() + " --> " + log_msg);
				            buf.newLine();
				            }
					   }
					    	    catch (IOException e) {
			    	            e.printStackTrace();
			    	        }
		          
		                    }     
				  }	
			}
	}
        
    /**
     * Get current date as folder name
     */
    public static String current_file_name(){
    	// Uses the device's default time zone, so the day folder changes at local midnight.
    	SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");

		Date now = new Date();
		return formatter.format(now);
    }
    
    /**
     * To get folder name to delete if it contain files for more than 7 days
     */
    public static String folder_to_del(){
    	SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		// 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week. Only the folder dated exactly seven
		// days back is named, not older ones.
		long prev_time = now.getTime() - 604800000;
		Date prev = new Date(prev_time);
		return formatter.format(prev);
    	
    }
    
    /**
     * To delete whole directory(more than 7 days old folder)
     * @param selectedFile
     */
    public static void deletefile(File selectedFile){
    	
    	try {
    	    if(selectedFile.isDirectory()) {

    	        // Children go first because File.delete fails on a directory that still has
    	        // entries.
    	        for(File currentFile : selectedFile.listFiles())
    	            deletefile(currentFile);

    	        selectedFile.delete();
    	    }
    	    else
    	        selectedFile.delete();
    	} catch(Throwable e) {}
    }
    
    /**
     * To create folder and file(general_log)
     * @param logFile
     */
    public static void creat_folder_and_file(File logFile, Context context){
    	
    	try {
             // mkdirs also creates escan_lite itself the first time.
             File newfolder = new File(CommonGlobalVariables.getDirectoryPath(context) + "/escan_lite/" + current_file_name());
             if(!newfolder.exists()){
                 newfolder.mkdirs();
             }
             logFile.createNewFile();
         }catch(Exception e) {
             e.printStackTrace();
         }
         // Cleanup runs only when the day's log file did not exist yet, so at most once per new
         // file.
         try{
             File oldlog = new File(CommonGlobalVariables.getDirectoryPath(context) + "/escan_lite/" + folder_to_del());
             if(oldlog.exists()){
                 deletefile(oldlog);
             }
         }catch(Exception e) {
             e.printStackTrace();
         }
    }

}
