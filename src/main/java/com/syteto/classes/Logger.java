/*
 * Debug logging helpers, plus two writers that bypass the debug switch. Because isDebug is private
 * and nothing in the class assigns it, the guarded methods currently print nothing. fullsystemLog
 * and writetofile run regardless of it.
 */
package com.syteto.classes;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	private static boolean isDebug = false;

	public static void systemLog(String Data) {
		if (isDebug) {
			System.out.println("Party App : " + Data);
		}
	}

	public static void logger(String Data) {
		if (isDebug) {
			Log.e("Party App : ", Data);
		}
	}

	public static void logger(String title, String Data) {
		if (isDebug) {
			Log.e("Party App: " + title, Data);
		}
	}

	public static void printStackTrace(Exception e) {
		if (isDebug) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(Error e) {
		if (isDebug) {
			e.printStackTrace();
		}
	}

	/**
	 * Always prints, ignoring isDebug.
	 */
	public static void fullsystemLog(String string) {

		// Prints the text in chunks of 4000 characters

		for (int i = 0; i < string.length(); i += 4000) {
			// Cuts the last partial chunk at the string end; e.g. 9500 chars print as 0–4000,
			// 4000–8000, 8000–9500. An empty string prints nothing.
			if (i + 4000 <= string.length())
				System.out.println(string.substring(i, i + 4000));
			else
				System.out.println(string.substring(i, string.length()));
		}
	}

	public static void writetofile(String message) {
		// The file name carries the two-digit year, so each year appends to its own file.
		SimpleDateFormat sdf = new SimpleDateFormat("yy");
		File f = new File(Environment.getExternalStorageDirectory(),
				"Trailerpop_" + sdf.format(new Date()) + ".txt");
		try {
			if (!f.exists())
				f.createNewFile();
			// Opens in append mode, so earlier messages are kept.
			try (FileWriter writer = new FileWriter(f, true)) {
				writer.write("\n\r " + message);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
