package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.tools.LockTableManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The database tools on embedded Derby: RebuildDatabaseUtil creates the schema from the mappings,
 * and the lock table console lists and deletes the lock rows in it. The database user is the
 * engine's (home/conf/inforflow.xml), so the tables are in its schema, where the shipped tool
 * settings must find them too.
 */
public class DatabaseToolsTest {

	@Test
	public void rebuildCreatesSchemaAndLockConsoleWorksOnIt() throws Exception {
		// the url of the test copy of lockTableManagerInit.properties, the user of the engine's settings
		String url = "jdbc:derby:memory:lockTableTools;create=true";
		// Derby's default schema is the user name. Building with the engine's user puts the tables
		// in that user's schema, and the unqualified queries below only find them there.
		Map db = WorkflowConfig.readTxElement(new File(BASEDIR, "home/conf/inforflow.xml"))
				.getDataBasePropertiesMap();
		String user = (String) db.get("username");
		String password = (String) db.get("password");
		// Arguments in order: dialect, driver class, url, user, password.
		RebuildDatabaseUtil.main(new String[] {"org.hibernate.dialect.DerbyDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", url, user, password});
		// Each shipped settings file must carry the same user, or its unqualified WF_LOCK lookup
		// fails.
		assertFindsLockTable(url, "lockTableManagerInit.properties", "user", "password");
		assertFindsLockTable(url, "hibernate.properties", "hibernate.connection.username",
				"hibernate.connection.password");

		Connection con = DriverManager.getConnection(url, user, password);
		try {
			// the tables that the code's own SQL names
			String[] tables = {"WR_MODEL", "WR_PROCESS", "WR_ACTIVITY", "WR_WORKITEM", "WR_PROCESS_CONTEXT",
					"WH_PROCESS", "WH_WORKITEM", "WB_PROCESS", "WD_MODELDEFINE", "WF_SYSTEM", "WF_LOCK"};
			for (int i = 0; i < tables.length; i++) {
				// Derby stores unquoted names in upper case, so the names are given in upper case.
				// A null schema searches every schema.
				ResultSet rs = con.getMetaData().getTables(null, null, tables[i], null);
				assertTrue(tables[i], rs.next());
				rs.close();
			}
			Statement st = con.createStatement();
			// Two rows, so deleting 7 can be shown to leave 8 in place.
			st.executeUpdate("insert into WF_LOCK (processId, lockOwner) values (7, 'u1')");
			st.executeUpdate("insert into WF_LOCK (processId, lockOwner) values (8, 'u2')");

			// "list" prints the rows tab-separated, "foo" is an unknown command and brings up the
			// error text, and "del 7" deletes one row.
			String out = runConsole("list\nfoo\ndel 7\n");
			assertTrue(out, out.contains("7\tu1"));
			assertTrue(out, out.contains("delete successed!"));
			// the help and the error read their texts from the message bundle
			assertTrue(out, !out.contains("LockTableManager."));
			ResultSet rs = st.executeQuery("select processId from WF_LOCK");
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
			assertTrue(!rs.next());
		} finally {
			con.close();
		}
	}

	private static final File BASEDIR = new File(System.getProperty("basedir", System.getProperty("user.dir")));

	/** The shipped tool settings (src/main/resources) connect where the engine's lock table is. */
	private static void assertFindsLockTable(String url, String settings, String userKey,
			String passwordKey) throws Exception {
		Properties ps = new Properties();
		InputStream in = new FileInputStream(new File(BASEDIR, "src/main/resources/" + settings));
		ps.load(in);
		in.close();
		Connection con = DriverManager.getConnection(url, ps.getProperty(userKey), ps.getProperty(passwordKey));
		try {
			con.createStatement().executeQuery("select count(*) from WF_LOCK").close();
		} finally {
			con.close();
		}
	}

	private static String runConsole(String commands) {
		// System.in and System.out are put back even when the console throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(commands.getBytes()));
			System.setOut(new PrintStream(buf, true));
			LockTableManager.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buf.toString();
	}
}
