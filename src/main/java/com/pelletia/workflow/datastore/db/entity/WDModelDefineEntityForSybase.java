package com.pelletia.workflow.datastore.db.entity;

/**
 * Same record as WDModelDefineEntity, mapped with the Sybase and SQL Server column types.
 */
public class WDModelDefineEntityForSybase extends WDModelDefineEntity {
	/**
	 * Separate from the parent's value, so this subclass's serialized form is versioned
	 * independently.
	 */
	private static final long serialVersionUID = 6035550411249521960L;
}
