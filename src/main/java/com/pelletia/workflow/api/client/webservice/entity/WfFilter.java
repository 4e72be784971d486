/*
 * Holds one filter description as a serializable bean that can nest two further WfFilter objects
 * through firstField and secondField, so a filter can form a tree of filters. Plain getters and
 * setters hold all state. equals and hashCode walk the whole tree recursively, and per-instance
 * guard fields stop them looping when a filter reaches itself again. A static TypeDesc maps each
 * property to an XML element. The static getSerializer and getDeserializer hand that same
 * descriptor to Axis bean serializers, which read and write the object only through the accessors.
 */
package com.pelletia.workflow.api.client.webservice.entity;

import com.pelletia.workflow.api.client.webservice.query.ParseResultSet;

/**
 * 
 * filterType是路由类型。
 * filterString是具体的路由字符串。
 * isContext标识该路由是否为环境变量路由。
 * parseResultSet是路由所需的数据。
 * 
 */

public class WfFilter  implements java.io.Serializable {
    
	/**
	 * Fixed Java serialization identifier; changing it makes previously serialized WfFilter
	 * streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 9000431777959998574L;

    private String comparison;

    /**
     * context and isContext are two independent flags: isContext() and setContext() work on this
     * field, while isIsContext() and setIsContext() work on the isContext field below.
     */
    private boolean context;

    private boolean emptyCon;

    /**
     * Kept exactly as given; nothing in this class ties it to the length of filterString.
     */
    private int filterLength;

    private String filterString;

    private int filterType;

    /**
     * firstField and secondField hold nested filters by reference, so equals, hashCode and
     * serialization descend into them; either may be null.
     */
    private WfFilter firstField;

    private boolean isContext;

    private ParseResultSet parseResultSet;

    private boolean processClosed;

    private WfFilter secondField;

    /**
     * Leaves every field at its Java default (null, false or 0); bean-style deserialization
     * creates instances this way and then fills them through the setters.
     */
    public WfFilter() {
    }

    /**
     * Assigns all eleven arguments unchanged with no checks; nested filters and the ParseResultSet
     * are stored by reference, so later changes to those objects show through this one.
     */
    public WfFilter(
           String comparison,
           boolean context,
           boolean emptyCon,
           int filterLength,
           String filterString,
           int filterType,
           WfFilter firstField,
           boolean isContext,
           ParseResultSet parseResultSet,
           boolean processClosed,
           WfFilter secondField) {
           this.comparison = comparison;
           this.context = context;
           this.emptyCon = emptyCon;
           this.filterLength = filterLength;
           this.filterString = filterString;
           this.filterType = filterType;
           this.firstField = firstField;
           this.isContext = isContext;
           this.parseResultSet = parseResultSet;
           this.processClosed = processClosed;
           this.secondField = secondField;
    }


	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	/**
	 * Reads the context field, not isContext; the XML property named context is bound to this
	 * getter and setContext.
	 */
	public boolean isContext() {
		return context;
	}

	public void setContext(boolean context) {
		this.context = context;
	}

	public boolean isEmptyCon() {
		return emptyCon;
	}

	public void setEmptyCon(boolean emptyCon) {
		this.emptyCon = emptyCon;
	}

	public int getFilterLength() {
		return filterLength;
	}

	public void setFilterLength(int filterLength) {
		this.filterLength = filterLength;
	}

	public String getFilterString() {
		return filterString;
	}

	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public WfFilter getFirstField() {
		return firstField;
	}

	public void setFirstField(WfFilter firstField) {
		this.firstField = firstField;
	}

	/**
	 * The doubled prefix keeps this accessor apart from isContext(), which belongs to the context
	 * field; this pair backs the XML property isContext.
	 */
	public boolean isIsContext() {
		return isContext;
	}

	public void setIsContext(boolean isContext) {
		this.isContext = isContext;
	}

	public ParseResultSet getParseResultSet() {
		return parseResultSet;
	}

	public void setParseResultSet(ParseResultSet parseResultSet) {
		this.parseResultSet = parseResultSet;
	}

	public boolean isProcessClosed() {
		return processClosed;
	}

	public void setProcessClosed(boolean processClosed) {
		this.processClosed = processClosed;
	}

	public WfFilter getSecondField() {
		return secondField;
	}

	public void setSecondField(WfFilter secondField) {
		this.secondField = secondField;
	}

    /**
     * Holds the object this instance is currently being compared with while equals runs, and null
     * otherwise.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Compares all eleven properties, treating two nulls as equal and recursing into firstField,
     * secondField and parseResultSet. If equals is re-entered on this instance during that walk,
     * it only answers whether the argument is the object already being compared. Take a whose
     * firstField is a, and b whose firstField is b: a.equals(b) stores b, reaches a.equals(b)
     * again and returns true at once instead of looping. synchronized keeps other threads from
     * seeing the guard mid-comparison.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof WfFilter)) return false;
        WfFilter other = (WfFilter) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Must be set before the recursive comparisons below, so that a cycle back to this object
        // hits the guard above.
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.comparison==null && other.getComparison()==null) || 
             (this.comparison!=null &&
              this.comparison.equals(other.getComparison()))) &&
            this.context == other.isContext() &&
            this.emptyCon == other.isEmptyCon() &&
            this.filterLength == other.getFilterLength() &&
            ((this.filterString==null && other.getFilterString()==null) || 
             (this.filterString!=null &&
              this.filterString.equals(other.getFilterString()))) &&
            this.filterType == other.getFilterType() &&
            ((this.firstField==null && other.getFirstField()==null) || 
             (this.firstField!=null &&
              this.firstField.equals(other.getFirstField()))) &&
            this.isContext == other.isIsContext() &&
            ((this.parseResultSet==null && other.getParseResultSet()==null) || 
             (this.parseResultSet!=null &&
              this.parseResultSet.equals(other.getParseResultSet()))) &&
            this.processClosed == other.isProcessClosed() &&
            ((this.secondField==null && other.getSecondField()==null) || 
             (this.secondField!=null &&
              this.secondField.equals(other.getSecondField())));
        // Cleared so the next top-level call compares from scratch instead of hitting the guard.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Sums 1, the hash of each non-null reference property, each int unchanged, and 1231 or 1237
     * (Boolean.TRUE or Boolean.FALSE) for each of the four flags. Because this is a plain sum,
     * property order does not matter and overflow wraps. For new WfFilter() the result is 1 + 4 ×
     * 1237 = 4949. A re-entrant call on the same instance returns 0, so a filter nested inside
     * itself adds nothing instead of recursing without end.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getComparison() != null) {
            _hashCode += getComparison().hashCode();
        }
        _hashCode += (isContext() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += (isEmptyCon() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += getFilterLength();
        if (getFilterString() != null) {
            _hashCode += getFilterString().hashCode();
        }
        _hashCode += getFilterType();
        if (getFirstField() != null) {
            _hashCode += getFirstField().hashCode();
        }
        _hashCode += (isIsContext() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getParseResultSet() != null) {
            _hashCode += getParseResultSet().hashCode();
        }
        _hashCode += (isProcessClosed() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getSecondField() != null) {
            _hashCode += getSecondField().hashCode();
        }
        // Reset so later calls compute the full sum again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(WfFilter.class, true);

    static {
        // Registers the XML type of the class and then one ElementDesc per property, in this
        // order. Each setFieldName must match a bean property name so the bean serializer can find
        // its getter and setter.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://api.workflow.pelletia.com", "WfFilter"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("comparison");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "comparison"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Strings and object references are nillable, so a null value is written as a nil element;
        // the int and boolean properties are non-nillable because they always hold a value.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Bound to isContext() and setContext(), which means the context field.
        elemField.setFieldName("context");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "context"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("emptyCon");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "emptyCon"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("filterLength");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "filterLength"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("filterString");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "filterString"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("filterType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "filterType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("firstField");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "firstField"));
        // Typed as WfFilter itself, so serialization recurses into the nested filter.
        elemField.setXmlType(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "WfFilter"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Bound to isIsContext() and setIsContext(), which means the separate isContext field.
        elemField.setFieldName("isContext");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "isContext"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parseResultSet");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "parseResultSet"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://query.api.workflow.pelletia.com", "ParseResultSet"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("processClosed");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "processClosed"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("secondField");
        elemField.setXmlName(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "secondField"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://ws.client.api.workflow.pelletia.com", "WfFilter"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single descriptor built in the static block; the serializer and deserializer
        // below use this same instance.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not consulted; each call returns a new BeanSerializer over typeDesc for the
        // requested Java and XML types.
        return 
          new org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: each call builds a new BeanDeserializer, which creates the object
        // and fills it through the setters that typeDesc names.
        return 
          new org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
