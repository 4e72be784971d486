package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.xpdl.XMLComplexChoice;
import com.pelletia.workflow.xpdl.XMLElement;

/**
 * The choice of a data type, named "Type": BasicType, DeclaredType, SchemaType,
 * ExternalReference, RecordType, UnionType, EnumerationType, ArrayType or ListType.
 */
public class DataTypes extends XMLComplexChoice {
	private static final long serialVersionUID = 3379064329427040567L;

	public DataTypes() {
		// ListType builds its own DataTypes only when read, so building these nine alternatives
		// does not recurse.
		super("Type", new XMLElement[] { new BasicType(), new DeclaredType(), new SchemaType(),
				new ExternalReference(), new RecordType(), new UnionType(), new EnumerationType(),
				new ArrayType(), new ListType() }, 0, true, false, false, false, false);
	}
}
