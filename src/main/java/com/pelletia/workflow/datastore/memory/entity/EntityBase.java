/*
 * Base entity carrying a Long id, exposed as a trimmed string.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.util.StringUtil;

public class EntityBase {
	protected Long id;

	/**
	 * Equal only for the same class and equal non-null ids; an entity without an id equals only
	 * itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (this.id == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		EntityBase e = (EntityBase) o;
		if (e.id == null)
			return false;
		return this.id.equals(e.id);
	}

	public String getId() {
		return StringUtil.trim((id == null) ? null : id.toString());
	}

	public void setId(Long id) {
		this.id = id;
	}

}
