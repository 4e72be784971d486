package com.pelletia.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.tools.LockTableManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The database tools on embedded Derby: RebuildDatabaseUtil creates the schema from the mappings,
 * and the lock table console lists and deletes the lock rows in it.
 */
public class DatabaseToolsTest {

	@Test
	public void rebuildCreatesSchemaAndLockConsoleWorksOnIt() throws Exception {
		// the url of the test copy of lockTableManagerInit.properties
		String url = "jdbc:derby:memory:lockTableTools;create=true";
		RebuildDatabaseUtil.main(new String[] {"org.hibernate.dialect.DerbyDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", url});

		Connection con = DriverManager.getConnection(url);
		try {
			// the tables that the code's own SQL names
			String[] tables = {"WR_MODEL", "WR_PROCESS", "WR_ACTIVITY", "WR_WORKITEM", "WR_PROCESS_CONTEXT",
					"WH_PROCESS", "WH_WORKITEM", "WB_PROCESS", "WD_MODELDEFINE", "WF_SYSTEM", "WF_LOCK"};
			for (int i = 0; i < tables.length; i++) {
				ResultSet rs = con.getMetaData().getTables(null, null, tables[i], null);
				assertTrue(tables[i], rs.next());
				rs.close();
			}
			Statement st = con.createStatement();
			st.executeUpdate("insert into WF_LOCK (processId, lockOwner) values (7, 'u1')");
			st.executeUpdate("insert into WF_LOCK (processId, lockOwner) values (8, 'u2')");

			String out = runConsole("list\ndel 7\n");
			assertTrue(out, out.contains("7\tu1"));
			assertTrue(out, out.contains("delete successed!"));
			ResultSet rs = st.executeQuery("select processId from WF_LOCK");
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
			assertTrue(!rs.next());
		} finally {
			con.close();
		}
	}

	private static String runConsole(String commands) {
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
