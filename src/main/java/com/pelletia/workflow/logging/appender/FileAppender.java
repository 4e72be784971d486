package com.pelletia.workflow.logging.appender;

import java.io.File;

/**
 * 扩展log4j org.apache.log4j.FileAppender 可自动创建目录
 */
public class FileAppender extends org.apache.log4j.FileAppender {
	/**
	 * 替换setFile以自动创建目录
	 */
	public void setFile(String filename) {
		// Folders are made as soon as the name is set, ahead of log4j opening the file.
		Helper.makePath(filename);
		super.setFile(filename);
	}

	public static class Helper {
		/**
		 * Creates the folders above the given log file.
		 */
		public static void makePath(String filename) {
			// Made absolute first, so a bare name like "app.log" still has the working folder as
			// parent.
			File parent = new File(filename).getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
	}
}
