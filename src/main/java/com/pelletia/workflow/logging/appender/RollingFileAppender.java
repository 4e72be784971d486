/*
 * Log4j size-based rolling file appender whose setFile first passes the path to
 * FileAppender.Helper.makePath, then to log4j's own setFile.
 */
package com.pelletia.workflow.logging.appender;

/**
 * 扩展log4j org.apache.log4j.RollingFileAppender 可自动创建目录
 */
public class RollingFileAppender extends org.apache.log4j.RollingFileAppender {
	/**
	 * 替换setFile以自动创建目录
	 */
	public void setFile(String filename) {
		FileAppender.Helper.makePath(filename);
		super.setFile(filename);
	}
}
