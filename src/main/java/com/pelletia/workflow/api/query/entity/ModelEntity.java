/*
 * Maps process-model query attribute names such as "ProcessModel.Version" to Entity records that
 * give the mapped field and a string or non-string type. A static list is filled once when the
 * class loads. getEntityByAttr first turns any "ProcessModel.$E{" attribute into a string-typed
 * entity, then scans the list for an exact match, and otherwise logs and throws WfException.
 * getEntities hands out the shared list itself, so a caller's change to it affects every later
 * lookup.
 */
package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>流程模版静态查询实体</p>
 */
 
public class ModelEntity implements Serializable{

	private static final long serialVersionUID = 3773542393525736387L;

	/**
	 * 流程模版的日志实现
	 */
	private static Logger logger = Logger.getLogger("com.pelletia.workflow" +
	".api.query.entity.RunningEntity");
		
	/**
	 * 定义流程模版ID属性
	 */
	public static String Id = "ProcessModel" + ".Id";

	/**
	 * 定义流程模版包内部定义ID属性
	 */
	public static String DefId="ProcessModel" + ".DefId";
	/**
	 * 定义流程模版版本号属性
	 */
	public static String Version= "ProcessModel" + ".Version";

	/**
	 *定义流程模版运行状态属性
	 */
	public static String State = "ProcessModel" + ".State";

	/**
	 *定义流程模版类型属性
	 */
	public static String ModelType = "ProcessModel" + ".ModelType";

	/**
	 *定义流程模版启用时间属性
	 */
	public static String ImportTime= "ProcessModel" + ".ImportTime";

	/**
	 * 定义流程模版最后修改时间属性
	 */
	public static String LastChangeTime = "ProcessModel" + ".LastChangeTime";
	
	/**
	 * 定义流程模版生效时间属性
	 */
	public static String Validity = "ProcessModel" + ".Validity";
	
	/**
	 * 定义流程模版所属部门属性
	 */
	public static String DepartId = "ProcessModel" + ".DepartId";
	
	/**
	 * 定义流程模版实体连接属性
	 */
	private static List entities = new ArrayList();

	static{
		
		// Each attribute appears once, so the lookup scan finds at most one match; the order of
		// these adds is the order getEntities returns.
		entities.add(new Entity(Id, "id",Entity.NONSTRINGTYPE));
		entities.add(new Entity(DefId, "defId",Entity.STRINGTYPE));
		entities.add(new Entity(Version, "version",Entity.NONSTRINGTYPE));
		entities.add(new Entity(State, "state",Entity.NONSTRINGTYPE));
		entities.add(new Entity(ModelType, "flag",Entity.STRINGTYPE));
		entities.add(new Entity(Validity, "validity",Entity.NONSTRINGTYPE));
		entities.add(new Entity(DepartId, "departId",Entity.STRINGTYPE));
		entities.add(new Entity(LastChangeTime, "lastChangeTime",Entity.STRINGTYPE));
		entities.add(new Entity(ImportTime, "importTime",Entity.STRINGTYPE));
		
	}
	
	/**
	 * 根据属性返回真实数据表中的字段
	 * @param attribute 属性
	 * @return 实体属性
	 * @throws WfException
	 */
	public static Entity getEntityByAttr(String attribute)
	throws WfException
	{
		
		// This check runs before the list scan, so attributes with this prefix never reach the
		// exception.
		if (attribute.startsWith("ProcessModel" + ".$E{"))	{
			
			// The field is the text after the 13-character prefix "ProcessModel.", so
			// "ProcessModel.$E{x}" gives field "$E{x}".
			Entity en = new Entity(attribute, attribute.substring("ProcessModel.".length(),
					attribute.length()),Entity.STRINGTYPE);
			return en;
		
		}
		
		//在所有运行态表字段中找到对应的field
		for (int i = 0; i < entities.size(); i++)
		{
			Entity en = (Entity) entities.get(i);
			if (en.getAttribute().equals(attribute))
				return en;
		}
		
		//抛出无字段的异常
		
		String message = logger.generateLocaleString(new String[] {
				"RunningEntity.getEntityByAttr", "WfException", "Attribute",
				"$V" + attribute, "Error.attribute"
		});
		
		// The message is logged before it is thrown, so a caller that catches the exception still
		// leaves a log entry.
		logger.error(message);
		
		throw new WfException(message);
	}
	
	//得到实体连接属性
	public static List getEntities()
	{
		return entities;
	}
}
