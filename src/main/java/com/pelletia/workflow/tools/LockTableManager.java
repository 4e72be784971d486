/*
 * Interactive console tool for a database table of process ids and lock owners. The constructor
 * reads the JDBC driver, url, user, password, schema path and table name from
 * lockTableManagerInit.properties, and main then loops over commands read from standard input.
 * "list" and "del" build SQL either for all rows or for one integer processId, run it through
 * executeQuery or executeUpdate, and print the outcome. Each command opens a new connection that
 * stays in the con and stat fields until closeConnection releases it, so a query's ResultSet must
 * be read before that call.
 */
package com.pelletia.workflow.tools;

import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class LockTableManager {
    /**
     * Static, so every constructor call rewrites it for all instances; the constructor replaces
     * this default with the tableName property, or "WF_Lock" when that key is absent, and prefixes
     * the schema path.
     */
    private static String tableName = "WF_LOCK";    //锁表缺省名
	/**
	 * These defaults last only until the constructor runs: it overwrites each one from the
	 * properties, which leaves null for a missing key, except path, which becomes empty.
	 */
	private String driver = "COM.ibm.db2.jdbc.app.DB2Driver";
	private String path = "sample_schema";
	private String url = "jdbc:db2:test";
	private String user = "db_user";
	private String password = "PASSWORD_PLACEHOLDER";
	/**
	 * Set by each executeQuery or executeUpdate call, so that closeConnection can release the
	 * latest statement and connection.
	 */
	private Statement stat = null;
	private Connection con = null;
	public LockTableManager() throws Exception{
		Properties ps = new Properties();
		// The class path is tried first; a null stream sends the lookup to INFORFLOW_HOME/classes
		// below, and if that system property is unset the path starts with "null".
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("lockTableManagerInit.properties");
        try
        {
            in = (in != null)? in 
                    :new FileInputStream(new File(System.getProperty("INFORFLOW_HOME") + "/classes/" + "lockTableManagerInit.properties")); 
            ps.load(in);
        }
        catch (Exception e)
        {
            // Any failure, such as neither file existing, prints a localized message and the
            // trace, then rethrows with the cause kept, so no half-configured instance is created.
            System.out.println(ResourceManager.getLocaleString("LockTableManager.findConfigurationFile"));
            e.printStackTrace();
            throw new Exception(e.getMessage(), e) ;
        }
		// Each setting is trimmed, so stray spaces in the file do not reach the driver; a missing
		// key leaves null for url, user, password and driver.
		url = (String)ps.getProperty("url");
        url = (url == null) ? null : url.toString().trim();
		user = (String)ps.getProperty("user");
        user = (user == null) ? null : user.toString().trim();
		password = (String)ps.getProperty("password");
        password = (password == null) ? null : password.toString().trim();
		driver = (String)ps.getProperty("driver");
        driver = (driver == null) ? null : driver.toString().trim();
		path = (String)ps.getProperty("path");
        path = (path == null) ?"" : path.toString().trim();
        tableName = (String)ps.getProperty("tableName");
        tableName = (tableName == null) ? "WF_Lock" : tableName.toString().trim();
        // Example: path "app" and tableName "WF_LOCK" give "app.WF_LOCK"; an empty path leaves the
        // bare name.
        tableName = (path.length() <= 0)? 
                    tableName : path + "." + tableName;
	}

	public static void main(String[] args) {
		LockTableManager lock = null;
		try
		{
			// A configuration failure is printed and main returns before any prompt appears.
			lock = new LockTableManager();
		}
		catch(Exception ein)
		{
			ein.printStackTrace();
			return ;
		}
		lock.printHelp();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while(true)
		{
			lock.printTag();
			String query = null;
			String cmdLine = "";
			ResultSet rst = null;
			try
			{
				cmdLine = in.readLine() ;
			}
			catch (IOException eio)
			{
				System.out.println(eio.toString());
				continue;
			}
			// readLine gives null at end of input, so piped input ends the tool without an exit
			// command.
			if(cmdLine == null)							//输入流已结束
				return;
			if(cmdLine.trim().length() <= 0)
				continue;
			// Lowercasing makes the commands case-insensitive; blank lines were already skipped
			// above.
			cmdLine = cmdLine.trim().toLowerCase();
			if(cmdLine.startsWith("list"))						//列出数据
			{
				if(cmdLine.equals("list") || cmdLine.equals("list all"))
				{
					query = "select * from " + tableName + " order by processId";
				}
				else
				{
					// Takes everything after "list ": "list 42" gives "42", while "listx" gives ""
					// and "list  42" gives " 42", both of which are rejected below as invalid.
					String para = cmdLine.substring(5) ;
					try
					{
						// The parse result is discarded; it only ensures the text is an optionally
						// signed decimal int before it is pasted into the SQL.
						Integer.parseInt(para);		//校验参数是否为整数
						query = "select * from " +tableName 
							 + " where processId = " + para 
							 + " order by lockOwner";
					}
					catch(NumberFormatException e)
					{
						System.out.println(ResourceManager.getLocaleString("LockTableManager.invalidCommand"));
					}
				}
				// query stays null when the argument was rejected, so nothing is run.
				if(query != null)
				{
					rst = lock.executeQuery(query);
					// A null result means the connection or the query failed and the error was
					// already printed; closeConnection still releases whatever was opened.
					if(rst == null)
					{
						lock.closeConnection();
						continue;
					}
					try
					{
						System.out.println("Process Id\tLock Owner");
						while(rst.next())
						{
							System.out.println(rst.getString("processId") + 
												"\t" + rst.getString("lockOwner"));
						}
					}
					catch(SQLException sqle)
					{
						System.out.println(sqle.toString());
					}
					finally
					{
						// Closing the statement here also closes the ResultSet, so every row has
						// to be printed before this point.
						lock.closeConnection();
					}
				}				
			}
			else if(cmdLine.startsWith("del"))					//删除数据
			{
				if(cmdLine.equals("del") || cmdLine.equals("del all"))
				{
					// Without a number, every row of the table is deleted.
					query = "delete from " + tableName;
				}
				else
				{
					// Same extraction as for list, after "del ": "del 7" gives "7".
					String para = cmdLine.substring(4) ;
					try
					{
						Integer.parseInt(para);		//校验参数是否为整数
						query = "delete from " +tableName 
							 + " where processId = " + para;
					}
					catch(NumberFormatException e)
					{
						System.out.println(ResourceManager.getLocaleString("LockTableManager.invalidCommand"));
					}
				}
				if(query != null)
				{
					// On success the message is printed and the connection closed; a failure was
					// already printed by executeUpdate.
					if(lock.executeUpdate(query))
					{
						System.out.println("delete successed!");		
						lock.closeConnection();
					}
				}
			}
			else if(cmdLine.equals("?"))
			{
				lock.printHelp();
				lock.printTag();
				continue;
			}
			else if(cmdLine.equals("exit"))
			{
				System.out.println("Bye!");
				// Ends the JVM with status 1.
				System.exit(1);
				continue;
			}
			else
			{
				System.out.println(ResourceManager.getLocaleString("LockTableManager.invalidCommand"));
			}
		}
	}
	/**
	 * Loads the driver class by name and opens a connection with the configured url, user and
	 * password; a missing driver class or a connection error is printed and null is returned,
	 * which both callers treat as failure.
	 */
	private Connection getConnection()
	{
		Connection con = null;
		try
		{
			Class.forName(driver);
			con = DriverManager.getConnection(url, user, password);
			return con;
		}
		catch(ClassNotFoundException ec)
		{
			System.out.println(ec.toString());
			return null;
		}
		catch(SQLException es)
		{
			System.out.println(es.toString());
			return null;
		}
	}
	/**
	 * Opens a fresh connection on each call and keeps it and the statement in fields; the returned
	 * ResultSet stays open until closeConnection, and any exception is printed and turned into
	 * null.
	 */
	public ResultSet executeQuery(String sqlCommand)
	{
		try
		{
			con = getConnection();
			if(con == null)
				return null;
			stat = con.createStatement();
			ResultSet rs = stat.executeQuery(sqlCommand);
			return rs;
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return null;
		}
	}
	/**
	 * Returns true once the statement runs, whatever the number of rows affected, and leaves the
	 * connection open for the caller to close; any exception is printed and gives false.
	 */
	public boolean executeUpdate(String sqlCommand)
	{
		try
		{
			con = getConnection();
			if(con == null)
				return false;
			stat = con.createStatement();
			stat.executeUpdate(sqlCommand);
			return true;
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return false;
		}
	}
	/**
	 * Errors while closing are ignored.
	 */
	private void closeStatement()
	{
		if(stat != null)
		{
			try
			{
				stat.close();
			}
			catch(Exception e){}	
		}
	}
	/**
	 * Closes the statement before its connection; exceptions are swallowed and the fields keep
	 * their references.
	 */
	public void closeConnection()
	{
		closeStatement();
		if(con == null)
			return ;
		try
		{		
			con.close();
		}
		catch(Exception e){}
	}
	public void printTag()
	{
		System.out.print("Lock => ");	
	}
	/**
	 * Prints each command's syntax with a localized description; the command words themselves are
	 * not localized.
	 */
	public void printHelp()
	{
		System.out.println(ResourceManager.getLocaleString("LockTableManager.commandHelp"));
		System.out.println("list [all]:" + ResourceManager.getLocaleString("LockTableManager.listLockData"));
		System.out.println("list process_instance_id:" + ResourceManager.getLocaleString("LockTableManager.listLockDataById"));
		System.out.println("del [all]:" + ResourceManager.getLocaleString("LockTableManager.deleteLockData"));
		System.out.println("del process_instance_id:" + ResourceManager.getLocaleString("LockTableManager.deleteLockDataById"));
		System.out.println("exit:" + ResourceManager.getLocaleString("LockTableManager.exit"));
		System.out.println("?:" + ResourceManager.getLocaleString("LockTableManager.checkHelp"));
	}
}
