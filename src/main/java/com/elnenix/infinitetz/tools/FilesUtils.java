package com.elnenix.infinitetz.tools;

import java.io.File;

/**
 * @tags 文件工具类
 */
public class FilesUtils {

	/**
	 * @param path 相对SD卡根目录的路径
	 */
	public boolean isFileExist(String path) {
		// path is joined to Constant.SD_PATH as is, with no separator added between them.
		return new File(Constant.SD_PATH + path).exists();
	}

	/**
	 * @function 文件夹不存在时创建
	 * @param dir 绝对路径
	 */
	public boolean isExist(String dir) {
		File file = new File(dir);
		// Returns true if the path already exists, even as a plain file, or if mkdirs created it.
		return file.exists() || file.mkdirs();
	}
}
