/*
 * Returns a File named fileFullName inside a pcnrem_media folder, on external storage when it is
 * mounted and in the app's private files directory otherwise, creating the folder when needed. It
 * returns null when that root is not writable, and the static dir keeps the last folder used.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileHelper {
	public static File dir = null;

	public static File getFile(String fileFullName, Context context) {
		File sdCardRoot = null;

		File file = null;

		if (isSdPresent()) {
			sdCardRoot = Environment.getExternalStorageDirectory();
		} else {
			sdCardRoot = context.getFilesDir();
		}

		if (sdCardRoot.canWrite()) {
			dir = new File(sdCardRoot.getAbsoluteFile() + "/pcnrem_media");
			if (dir.exists()) {
				file = new File(dir, fileFullName);
			} else {
				dir.mkdir();
				file = new File(dir, fileFullName);
			}

		}

		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}

		return file;
	}

	public static boolean isSdPresent() {

		return Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED);
	}

}
