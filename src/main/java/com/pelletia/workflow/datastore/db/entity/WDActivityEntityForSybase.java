package com.pelletia.workflow.datastore.db.entity;

/**
 * Same record as WDActivityEntity, mapped with the Sybase and SQL Server column types.
 */
public class WDActivityEntityForSybase extends WDActivityEntity {
	/**
	 * Separate from the parent's value, so this subclass's serialized form is versioned
	 * independently.
	 */
	private static final long serialVersionUID = 6375290547944872559L;
}
