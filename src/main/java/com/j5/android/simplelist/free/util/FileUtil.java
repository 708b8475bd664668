package com.j5.android.simplelist.free.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers for the database export and import.
 */
public class FileUtil {

	/**
	 * Copies the bytes of src over dst. Any read or write failure is thrown as an IOException.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		try (FileChannel inChannel = new FileInputStream(src).getChannel();
				FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}
}
