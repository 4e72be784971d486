package com.pelletia.workflow.datastore.db.entity;

/**
 * Same record as WDTemplateDefineEntity, mapped with the Sybase and SQL Server column types.
 */
public class WDTemplateDefineEntityForSybase extends WDTemplateDefineEntity {
	/**
	 * Separate from the parent's value, so this subclass's serialized form is versioned
	 * independently.
	 */
	private static final long serialVersionUID = 5112436211567232501L;
}
