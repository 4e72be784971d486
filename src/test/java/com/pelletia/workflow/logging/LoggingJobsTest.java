/*
 * Checks that the home folder's log4j.properties, loaded while INFORFLOW_HOME points at a fresh
 * temporary folder, sends an info and an error message to two files under its logs folder. The
 * full log must get both lines in the expected layout, and the error log only the error. The
 * system property is put back in a finally block, and the test's own configuration is reinstalled
 * after each test.
 */
package com.pelletia.workflow.logging;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Test;

/**
 * With the log4j configuration of the home folder, the engine's logger writes through the
 * project's appenders, which create the log folder, and its PatternLayout.
 */
public class LoggingJobsTest {

	/**
	 * Runs after every test, passing or failing, so the home configuration's appenders do not stay
	 * installed for later tests.
	 */
	@After
	public void restoreLogging() {
		// Clearing first drops the appenders the test installed before the classpath configuration
		// is read.
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(getClass().getResource("/log4j.properties"));
	}

	@Test
	public void homeConfigurationWritesTheLogFiles() throws Exception {
		File home = Files.createTempDirectory("inforflow").toFile();
		// Kept for the finally block; null means the property was unset, so the restore clears it
		// instead.
		String oldHome = System.getProperty("INFORFLOW_HOME");
		System.setProperty("INFORFLOW_HOME", home.getPath());
		try {
			Properties props = new Properties();
			// Falls back to the working directory when no basedir property is set.
			File conf = new File(System.getProperty("basedir", System.getProperty("user.dir")), "home/conf/log4j.properties");
			FileInputStream in = new FileInputStream(conf);
			props.load(in);
			in.close();
			// Reset first so only the home configuration's appenders receive the two messages.
			LogManager.resetConfiguration();
			PropertyConfigurator.configure(props);

			Logger logger = Logger.getLogger("com.pelletia.workflow.logging.LoggingJobsTest");
			logger.info("engine started");
			logger.error("engine failed");
			// Shutting down closes the appenders, so their output is on disk before the files are
			// read below.
			LogManager.shutdown();
		} finally {
			if (oldHome == null) {
				System.clearProperty("INFORFLOW_HOME");
			} else {
				System.setProperty("INFORFLOW_HOME", oldHome);
			}
		}
		String all = new String(Files.readAllBytes(new File(home, "logs/inforflow.log").toPath()), "UTF-8");
		String errors = new String(Files.readAllBytes(new File(home, "logs/error.log").toPath()), "UTF-8");
		// (?s) lets .* cross the newline between the entries; the first line must be date, time,
		// INFO padded with two spaces, thread main, logger name and message.
		assertTrue(all, all.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INFO  \\[main\\] "
				+ "com.pelletia.workflow.logging.LoggingJobsTest - engine started\n.*engine failed\n"));
		// Holds only if the error file's appender drops messages below ERROR.
		assertTrue(errors, errors.endsWith("com.pelletia.workflow.logging.LoggingJobsTest - engine failed\n")
				&& errors.indexOf("engine started") < 0);
	}
}
