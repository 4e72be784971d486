package com.pelletia.workflow.datastore.db.entity;

/**
 * Same record as WDCatalogEntity, mapped with the Sybase and SQL Server column types.
 */
public class WDCatalogEntityForSybase extends WDCatalogEntity {
	/**
	 * Separate from the parent's value, so this subclass's serialized form is versioned
	 * independently.
	 */
	private static final long serialVersionUID = 8763385507392358988L;
}
