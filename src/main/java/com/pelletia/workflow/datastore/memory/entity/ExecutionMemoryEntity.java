/*
 * Holds the state shared by in-memory execution objects, such as names, states, times, process ids
 * and five extended fields, along with helpers that subclasses use for typed data. Times are kept
 * as strings through TimeAndStr and converted back to Timestamp on each read. Most strings are
 * trimmed on read rather than on write. convertValueToBasicObject rebuilds a typed value from its
 * string form, and getObjectDataFieldValue saves an object-valued data field and returns the
 * string that identifies the object.
 */
package com.pelletia.workflow.datastore.memory.entity;

import com.pelletia.workflow.api.DataFieldFactory;
import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.exception.WorkflowStoreException;
import com.pelletia.workflow.core.DataFieldFactoryManager;
import com.pelletia.workflow.core.instance.ExecutionObject;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.StringUtil;
import com.pelletia.workflow.util.TimeAndStr;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public abstract class ExecutionMemoryEntity extends EntityBase implements ExecutionObject {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.datastore.db.entity.ExecutionEntity");

	private String name;

	private Long procModelId;
	private String description;
	/**
	 * Times are stored in TimeAndStr's string form; their Timestamp getters and setters convert on
	 * every call.
	 */
	private String createTime;
	private String startTime;
	private String startPerformer;

	private String lastStateChangeTime;
	private String completeTime;
	private String curState;

	private String priority;
	private String previousState;
	private Integer versionControl;
	private String howClosed;
	private String instCode;
	private String procDefId;
	private String executionLimit;
	
	private String extendedField1;
	private String extendedField2;
	private String extendedField3;
	private String extendedField4;
	private String extendedField5;

	@Override
	public String getDescription() {
		return StringUtil.trim(description);
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Timestamp getCompleteTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(completeTime));
	}

	@Override
	public void setCompleteTime(Timestamp completeTime) {
		this.completeTime = TimeAndStr.TimeToString(completeTime);
	}

	@Override
	public Timestamp getCreateTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(createTime));
	}

	@Override
	public void setCreateTime(Timestamp createTime) {
		this.createTime = TimeAndStr.TimeToString(createTime);
	}

	@Override
	public String getCurState() {
		return StringUtil.trim(curState);
	}

	@Override
	public void setCurState(String curState) {
		this.curState = curState;
	}

	@Override
	public Timestamp getLastStateChangeTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(lastStateChangeTime));
	}

	@Override
	public void setLastStateChangeTime(Timestamp lastStateChangeTime) {
		this.lastStateChangeTime = TimeAndStr.TimeToString(lastStateChangeTime);
	}

	@Override
	public String getName() {
		return StringUtil.trim(name);
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getPriority() {
		return StringUtil.trim(priority);
	}

	@Override
	public void setPriority(String priority) {
		this.priority = priority;
	}

	@Override
	public String getPreviousState() {
		return StringUtil.trim(previousState);
	}

	@Override
	public void setPreviousState(String previousState) {
		this.previousState = previousState;
	}

	public Integer getVersionControl() {
		return versionControl;
	}

	public void setVersionControl(Integer versionControl) {
		this.versionControl = versionControl;
	}
  
	
	@Override
	public String getStartPerformer() {
		return StringUtil.trim(startPerformer);
	}

	@Override
	public void setStartPerformer(String startPerformer) {
		this.startPerformer = startPerformer;
	}

	public Timestamp getStartTime() {
		return TimeAndStr.StringToTime(StringUtil.trim(startTime));
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = TimeAndStr.TimeToString(startTime);
	}
	
	@Override
	public Long getProcModelId() {
		return procModelId;
	}

	@Override
	public void setProcModelId(Long procModelId) {
		this.procModelId = procModelId;
	}

	public String getProcDefId() {
		return StringUtil.trim(procDefId);
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getHowClosed() {
		return StringUtil.trim(howClosed);
	}

	public void setHowClosed(String howClosed) {
		this.howClosed = howClosed;
	}
	
	public String getInstCode() {
		return StringUtil.trim(instCode);
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}
	
	/**
	 * Unlike most getters here, this one and the extended-field getters return the stored value
	 * untrimmed.
	 */
	public String getExecutionLimit() {
		return executionLimit;
	}

	public void setExecutionLimit(String executionLimit) {
		this.executionLimit = executionLimit;
	}

	/**
	 * Rebuilds a value of the class named by its full name from a string. The three date types are
	 * parsed by TimeAndStr; any other class needs a public constructor taking one String, e.g. 42
	 * with java.lang.Integer gives Integer 42 and true with java.lang.Boolean gives Boolean true.
	 */
	protected Object convertValueToBasicObject(String value, String classType) {

		if (classType.equals("java.sql.Timestamp"))
			return TimeAndStr.StringToTime(value);

		// Both date branches go through a Timestamp and keep its milliseconds in the new Date.
		if (classType.equals("java.sql.Date"))
			return new Date(TimeAndStr.StringToTime(value).getTime());
		if (classType.equals("java.util.Date"))
			return new java.util.Date(TimeAndStr.StringToTime(value).getTime());

		Object object = null;
		Class basicTypeClass = null;
		try {
			// A primitive name such as int is not found by Class.forName and ends as WfException.
			basicTypeClass = Class.forName(classType);
		} catch (ClassNotFoundException e) {
			logger.error(e);
			throw new WfException(e);

		}
		Class[] classArray = { String.class };

		// find the constructor taking a single String
		Constructor con = null;
		try {
			// A class without a public String constructor ends as WorkflowStoreException.
			con = basicTypeClass.getConstructor(classArray);
		} catch (SecurityException e1) {
			logger.error(e1.getMessage());
			throw new WorkflowStoreException(e1);
		} catch (NoSuchMethodException e1) {
			logger.error(e1.getMessage());
			throw new WorkflowStoreException(e1);
		}

		// create the object by calling constructor
		Object[] objectArray = { value };
		try {
			// Errors thrown inside the constructor arrive wrapped in InvocationTargetException and
			// are rethrown as WorkflowStoreException, e.g. abc with java.lang.Integer.
			object = con.newInstance(objectArray);
		} catch (IllegalArgumentException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (InstantiationException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (IllegalAccessException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		} catch (InvocationTargetException e2) {
			logger.error(e2.getMessage());
			throw new WorkflowStoreException(e2);
		}

		return object;

	}
	
	/**
	 * The data field's extended attributes name the object's class (class) and its identifying
	 * property (identity); that property's getter is called on the value by reflection, e.g.
	 * identity orderId calls getOrderId() and 1001 comes back as the string 1001.
	 */
	protected String getObjectDataFieldValue(WfDataField dataField,String type,Object value) {

		List l = dataField.getExtendedAttributes();
		String clz = null;
		String identity = null;
		int i = 0;

		// The first scan stops at the class attribute and records an identity met before it; if
		// none was met, the second scan resumes from the class position, so identity may stand
		// before or after class.
		for (; i < l.size(); i++) {
			WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
			if ("class".equals(ea.getName())) {
				clz = ea.getValue();
				break;
			} else if ("identity".equals(ea.getName())) {
				identity = ea.getValue();
			}
		}

		// Only reached when the first scan hit the class attribute or the end of the list.
		if (identity == null) {
			for (; i < l.size(); i++) {
				WfExtendedAttribute ea = (WfExtendedAttribute) l.get(i);
				if ("identity".equals(ea.getName())) {
					identity = ea.getValue();
					break;
				}
			}
		}

		// A missing or blank class attribute is an error whose message names the field id after
		// $V.
		if (clz == null || clz.trim().length() == 0) {
			String message = logger
					.generateLocaleString(new String[] {
							"Error.ExecutionMemoryEntity.NotDefineFirst",
							"$V"+dataField.getId(),
							"Error.ExecutionMemoryEntity.NotDefineSecond" });
			logger.error(message);
			throw new WfException(message);
		}

		String identityValue = null;
		try {
			// Any failure here is logged and reported as WfException for this field, such as a
			// missing or empty identity, an unknown class, no matching getter, a value of another
			// class, a null value or a getter returning null.
			Class cls = Class.forName(clz);

			// read the identity property through its getter
			identity = identity.substring(0, 1).toUpperCase()
					+ identity.substring(1);
			Method m = cls.getMethod("get" + identity, null);

			Object val = m.invoke(value, null);
			identityValue = val.toString();
		} catch (Exception ex) {
			String message3 = ex.getMessage();
			logger.error(message3);
			String message2 = logger
					.generateLocaleString(new String[] {
							"Error.ExecutionMemoryEntity.CatchExceptionFirst",
							"$V"+dataField.getId(),
							"Error.ExecutionMemoryEntity.CatchExceptionSecond" });
			
			throw new WfException(message2,ex);
		}

		// Saving comes after the identity is read, so a value whose identity cannot be read is
		// never stored; the factory is chosen per data field.
		DataFieldFactory dff = DataFieldFactoryManager
				.getDataFieldFactory(dataField);
		
		// save the dataField
		dff.saveDataField(dataField, value);

		return identityValue;

	}

	/**
	 * Extended fields are string slots passed through unchanged.
	 */
	@Override
	public String getExtendedField1() {
		return extendedField1;
	}

	@Override
	public void setExtendedField1(String extendedField1) {
		this.extendedField1 = extendedField1;
	}

	@Override
	public String getExtendedField2() {
		return extendedField2;
	}

	@Override
	public void setExtendedField2(String extendedField2) {
		this.extendedField2 = extendedField2;
	}

	@Override
	public String getExtendedField3() {
		return extendedField3;
	}

	@Override
	public void setExtendedField3(String extendedField3) {
		this.extendedField3 = extendedField3;
	}

	@Override
	public String getExtendedField4() {
		return extendedField4;
	}

	@Override
	public void setExtendedField4(String extendedField4) {
		this.extendedField4 = extendedField4;
	}

	@Override
	public String getExtendedField5() {
		return extendedField5;
	}

	@Override
	public void setExtendedField5(String extendedField5) {
		this.extendedField5 = extendedField5;
	}

}
