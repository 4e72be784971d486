/*
 * Drops and recreates the workflow database schema with Hibernate's SchemaExport, over either an
 * explicit JDBC driver and URL or a connection looked up through JNDI. Both rebuildDataBase
 * overloads share buildConfig, which registers the workflow entity mappings and picks the
 * Sybase-style variants when the dialect is SQL Server or Sybase. Each overload runs a
 * drop-and-create pass. When that pass reports errors, it retries once as a separate drop followed
 * by a create-only pass, and throws WfException carrying whatever errors remain. main passes
 * command-line arguments to the JDBC overload.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.core.lock.DataBaseLockEntity;
import com.pelletia.workflow.datastore.db.entity.ActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.ActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.AnnualCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.ApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.CalendarEntity;
import com.pelletia.workflow.datastore.db.entity.CalendarParticipantEntity;
import com.pelletia.workflow.datastore.db.entity.DailyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.MhProcessEntity;
import com.pelletia.workflow.datastore.db.entity.MhWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntity;
import com.pelletia.workflow.datastore.db.entity.ProcessModelEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.ProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.ProxyInfoEntity;
import com.pelletia.workflow.datastore.db.entity.WBActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WBApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WBProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WBWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WBWorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WDActivityEntity;
import com.pelletia.workflow.datastore.db.entity.WDActivityEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDApplicationEntity;
import com.pelletia.workflow.datastore.db.entity.WDApplicationEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDCatalogEntity;
import com.pelletia.workflow.datastore.db.entity.WDCatalogEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WDContextDataEntity;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntity;
import com.pelletia.workflow.datastore.db.entity.WDModelDefineEntityForSybase;
import com.pelletia.workflow.datastore.db.entity.WHActivityInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHActivityRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WHApplicationInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHMhProcessEntity;
import com.pelletia.workflow.datastore.db.entity.WHMhWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WHProcessInstanceEntity;
import com.pelletia.workflow.datastore.db.entity.WHProcessRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WHWorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WHWorkItemRelevantDataEntity;
import com.pelletia.workflow.datastore.db.entity.WeeklyCalendarEntity;
import com.pelletia.workflow.datastore.db.entity.WfSubflowEntity;
import com.pelletia.workflow.datastore.db.entity.WfSystem;
import com.pelletia.workflow.datastore.db.entity.WorkItemEntity;
import com.pelletia.workflow.datastore.db.entity.WorkItemRelevantDataEntity;
import com.pelletia.workflow.logging.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

public class RebuildDatabaseUtil {

	/**
	 * Shared by both rebuild paths; export errors are logged here before they are thrown.
	 */
	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.util.RebuildDatabase");

	/**
	 * Returns true on success and otherwise throws, so callers never see false. userName and
	 * password may be null, in which case no credential property is set and the connection relies
	 * on whatever the configuration already carries.
	 */
	public static boolean rebuildDataBase(String driver, String url,
			String userName, String password, String dialect)
			throws WfException {
		logger.debug("RebuildDatabaseUtil.rebuildDataBase");
		
		// Must come first because the dialect decides which mapping variants are added; the
		// connection settings below are layered onto the same Configuration.
		Configuration cfg = buildConfig(dialect);
		
		cfg.setProperty("hibernate.connection.driver_class", driver)
				.setProperty("hibernate.connection.url", url);

		if (userName != null) {
			cfg.setProperty("hibernate.connection.username", userName);
		}

		if (password != null) {
			cfg.setProperty("hibernate.connection.password", password);
		}

		SchemaExport dbExport = new SchemaExport(cfg);

		// With script output off and export on, this drops the existing tables and creates them in
		// the database, collecting errors in a list instead of throwing them.
		dbExport.create(false, true);
		
		List exceptionList = dbExport.getExceptions();
		// Any error on the first pass triggers a second attempt: an explicit drop, then execute
		// with the create-only flag set, so the schema is rebuilt without a further drop phase.
		if (exceptionList.size() > 0) {
			dbExport.drop(false, true);
			dbExport.execute(false, true, false, true);
		}

		// Re-read after the retry; only errors still reported at this point fail the call.
		exceptionList = dbExport.getExceptions();
		if (exceptionList.size() > 0) {
			// Errors are joined by their string forms with no separator, so two errors "A" and "B"
			// produce the message "AB".
			String message = "";
			for (int i = 0; i < exceptionList.size(); i++) {
				message += exceptionList.get(i);
			}
			logger.error(message);
			throw new WfException(message);
		}

		return true;
	}
	
	public boolean isTablesExisted(){
		return true;
	}

	/**
	 * Performs the same rebuild as the JDBC overload, but the connection comes from a DataSource
	 * bound under jndiName. A null or empty environment uses the default InitialContext.
	 */
	public static boolean rebuildDataBase(String jndiName,
			Properties jndiEnviroments, String dialect) {
		logger.debug(new String[] { "RebuildDatabaseUtil.rebuildDataBase" });
		
		Configuration cfg = buildConfig(dialect);

		//look up the connection from the JNDI data source
		InitialContext ic;
		Connection conn = null;
		// Naming and SQL failures are only printed, which leaves conn null instead of stopping the
		// rebuild.
		try {
			if (jndiEnviroments == null || jndiEnviroments.size() == 0)
				ic = new InitialContext();
			else
				ic = new InitialContext(jndiEnviroments);

			DataSource ds = (DataSource) ic.lookup(jndiName);
			conn=ds.getConnection();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		SchemaExport dbExport ;
		// With no looked-up connection the export uses the connection settings held by the
		// Configuration; otherwise it runs over the DataSource connection.
		if(conn==null)
			dbExport = new SchemaExport(cfg);
		else
			dbExport = new SchemaExport(cfg, conn);

		dbExport.create(false, true);
		
		List exceptionList = dbExport.getExceptions();
		if (exceptionList.size() > 0) {
			dbExport.drop(false, true);
			dbExport.execute(false, true, false, true);
		}

		exceptionList = dbExport.getExceptions();
		if (exceptionList.size() > 0) {
			String message = "";
			for (int i = 0; i < exceptionList.size(); i++) {
				message += exceptionList.get(i);
			}
			logger.error(message);
			throw new WfException(message);
		}

		return true;
	}
	
	/**
	 * Builds a fresh Configuration on each call, so the two overloads never share mapping state;
	 * each addClass loads the hbm.xml mapping resource that sits beside the named class.
	 */
	private static Configuration buildConfig(String dialect) {
		// The dialect test is an exact, case-insensitive match on the full class names of the SQL
		// Server and Sybase dialects. Any other value, including null, selects the standard
		// mappings.
		Configuration cfg = new Configuration();

		//workflow model
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(dialect) || "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(dialect))
			cfg.addClass(ProcessModelEntityForSybase.class);
		else
			cfg.addClass(ProcessModelEntity.class);
		
		//workflow runtime
		cfg.addClass(ProcessInstanceEntity.class)
			.addClass(ProcessRelevantDataEntity.class)
			.addClass(ActivityInstanceEntity.class)
			.addClass(ActivityRelevantDataEntity.class)
			.addClass(WorkItemEntity.class)
			.addClass(WorkItemRelevantDataEntity.class)
			.addClass(ApplicationInstanceEntity.class)
			.addClass(WfSystem.class)
			//workflow history
			.addClass(WHActivityInstanceEntity.class)
			.addClass(WHActivityRelevantDataEntity.class)
			.addClass(WHApplicationInstanceEntity.class)
			.addClass(WHProcessInstanceEntity.class)
			.addClass(WHProcessRelevantDataEntity.class)
			.addClass(WHWorkItemEntity.class)
			.addClass(WHWorkItemRelevantDataEntity.class)
			.addClass(DataBaseLockEntity.class)
			.addClass(CalendarEntity.class)
			.addClass(DailyCalendarEntity.class)
			.addClass(WeeklyCalendarEntity.class)
			.addClass(AnnualCalendarEntity.class)
			.addClass(CalendarParticipantEntity.class)
			.addClass(ProxyInfoEntity.class)			
			//workflow busiestimation
			.addClass(WBActivityInstanceEntity.class)
			.addClass(WBActivityRelevantDataEntity.class)
			.addClass(WBApplicationInstanceEntity.class)
			.addClass(WBProcessInstanceEntity.class)
			.addClass(WBProcessRelevantDataEntity.class)
			.addClass(WBWorkItemEntity.class)
			.addClass(WBWorkItemRelevantDataEntity.class)
			.addClass(WfSubflowEntity.class);
		
		//workflow definetion
		if ("org.hibernate.dialect.SQLServerDialect".equalsIgnoreCase(dialect) || "org.hibernate.dialect.SybaseDialect".equalsIgnoreCase(dialect)){
			// The process model entity above and these four definition classes are the only
			// dialect-dependent mappings; context data, runtime, history, calendar and the
			// remaining mappings are the same for every dialect.
			cfg.addClass(WDModelDefineEntityForSybase.class);
			cfg.addClass(WDApplicationEntityForSybase.class);
			cfg.addClass(WDCatalogEntityForSybase.class);
			cfg.addClass(WDActivityEntityForSybase.class);
		}else{
			cfg.addClass(WDModelDefineEntity.class);
			cfg.addClass(WDApplicationEntity.class);
			cfg.addClass(WDCatalogEntity.class);
			cfg.addClass(WDActivityEntity.class);
		}
		cfg.addClass(WDContextDataEntity.class);
			
		//Workitem Mappings
		cfg.addClass(MhWorkItemEntity.class)
		    .addClass(WHMhWorkItemEntity.class)
		    .addClass(MhProcessEntity.class)
		    .addClass(WHMhProcessEntity.class);

		// The dialect makes SchemaExport generate DDL in that database's syntax;
		// hbm2ddl.auto=create would also make a session factory built from this configuration
		// recreate the schema.
		cfg.setProperty("hibernate.hbm2ddl.auto", "create").setProperty(
				"hibernate.dialect", dialect);
		
		return cfg;
	}

	/**
	 * Arguments: dialect driver url [user [password]].
	 */
	public static void main(String[] args) {
		// Arguments are positional, so a missing trailing argument becomes null; for example, two
		// arguments give a dialect and a driver with a null URL, user and password.
		String dialect = args.length > 0 ? args[0] : null;
		String driver = args.length > 1 ? args[1] : null;
		String url = args.length > 2 ? args[2] : null;
		String userName = args.length > 3 ? args[3] : null;
		String password = args.length > 4 ? args[4] : null;
		new RebuildDatabaseUtil();
		// The return value is ignored because the call either returns true or throws.
		rebuildDataBase(driver, url, userName, password, dialect);
	}
}
