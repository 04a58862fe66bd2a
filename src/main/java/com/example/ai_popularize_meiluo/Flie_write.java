/*
 * Writes content as UTF-8 bytes to fileName under the external storage root, replacing any file
 * already there. An IOException is printed and swallowed, so the caller never learns that the
 * write failed.
 */
package com.example.ai_popularize_meiluo;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a text file into the device's external storage.
 */
public class Flie_write {
	public static void write(String fileName, String content) {
		try {
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
