package com.pelletia.workflow.datastore.db.entity;

/**
 * Same record as WDApplicationEntity, mapped with the Sybase and SQL Server column types.
 */
public class WDApplicationEntityForSybase extends WDApplicationEntity {
	/**
	 * Separate from the parent's value, so this subclass's serialized form is versioned
	 * independently.
	 */
	private static final long serialVersionUID = 620441142880585624L;
}
