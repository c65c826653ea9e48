/*
 * Decides from the extension alone whether a path names an image: the text after the last dot,
 * lower-cased, must match a listed type. So "a.JPG" passes, while null or "a" fail.
 */
package com.elnenix.infinitetz.tools;

/**
 * @tags 媒体文件类型
 */
public class MediaFile {
	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	public static boolean isImageFileType(String path) {
		if (path == null || path.lastIndexOf(".") < 0) {
			return false;
		}
		String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
		for (String type : IMAGE_TYPES) {
			if (type.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
