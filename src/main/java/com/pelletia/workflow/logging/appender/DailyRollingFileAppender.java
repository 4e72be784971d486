/*
 * Log4j daily rolling file appender whose setFile first passes the path to
 * FileAppender.Helper.makePath, then to log4j's own setFile.
 */
package com.pelletia.workflow.logging.appender;

/**
 * 扩展log4j DailyRollingFileAppender 可自动创建目录
 */
public class DailyRollingFileAppender extends org.apache.log4j.DailyRollingFileAppender {
	/**
	 * 替换setFile以自动创建目录
	 */
	public void setFile(String filename) {
		FileAppender.Helper.makePath(filename);
		super.setFile(filename);
	}
}
