/*
 * Appends timestamped lines to a log file on external storage and copies them to Logcat. The file
 * is created when the class is first loaded, and each write reopens it in append mode and closes
 * it again.
 */
package com.wellelio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs are appended to 'muslim-daily-logs.log' in the root of the external storage.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileLogger {

	private final static String logDir = Environment.getExternalStorageDirectory().toString() +
	                                     File.separator;
	private final static String backupDir = logDir + "Archive.me" +
	                                        File.separator;

	private final static String lineSeparator = System.getProperty("line.separator");

	public static boolean enabled = true;

	final static File logFile = new File(logDir, "muslim-daily-logs.log");

	static {
		// A failed creation is only printed and class loading goes on; FileWriter in append mode
		// still tries to create the file on the first write.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		init();
	}

	private static void init() {
	}

	/**
	 * Synchronized so entries from different threads are written one whole line at a time; an I/O
	 * error is printed and that entry is dropped.
	 */
	private synchronized static void writeToFile(String logEntry) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		FileWriter fw1 = null;
		try {
			fw1 = new FileWriter(logFile, true);

			fw1.append(sdf.format(new Date()) + " : " + logEntry + lineSeparator);

			fw1.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void log(String TAG, String message) {

		writeToFile(TAG + " : " + message);

		// The file is always written; enabled only controls the Logcat copy.
		if (enabled) {
			Log.d(TAG, message);
		}
	}
}
