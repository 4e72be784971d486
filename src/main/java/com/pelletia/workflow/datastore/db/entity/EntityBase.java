/*
 * Base of the persisted entities: it holds the numeric id, compares entities by id and exact
 * class, and exposes the id as text.
 */
package com.pelletia.workflow.datastore.db.entity;

import com.pelletia.workflow.util.StringUtil;

/**
 * 实体类的基类. <p>
 * 实体类的基类是所有实体的父类, 实体类需要由它来继承得到, <br>
 * 这样就可以重写它的equals方法来确保每个实体有唯一对应的ID.<br>
 * 还可以提供一些其他的属性或方法来共享.
 */
public class EntityBase {
	protected Long id;

	/**
	 * Two entities are equal only if they have the same class and the same non-null id. An entity
	 * without an id equals only itself.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (id == null) {
			return false;
		}

		if (getClass() != o.getClass()) {
			return false;
		}

		EntityBase e = (EntityBase) o;

		if (e.id == null) {
			return false;
		}

		return id.equals(e.id);
	}

	/**
	 * 取ID.
	 * @return ID的字符串形式, 未设置时为null
	 */
	public String getId() {
		return StringUtil.trim(id==null?null:id.toString());
	}

	public void setId(Long id) {
		this.id = id;
	}
}
