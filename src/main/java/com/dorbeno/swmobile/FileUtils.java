/*
 * Android file helpers: one recompresses a picture into a quality-50 JPEG at a destination path,
 * the other deletes a file if it is present.
 */
package com.dorbeno.swmobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	//把src处的图片压缩成质量较低的JPEG存到dest（目录不存在则创建），src不是图片时返回null
	public static File compressFile(String src, String dest) {
		// decodeFile gives null for a missing or undecodable file, which ends the method before
		// anything is written.
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			return null;
		}
		File file = new File(dest);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (Exception e) {
			return null;
		}
		return file;
	}

	//删除存在的文件
	public static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
