package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements an executor query entity
 *
 */
public class ModelerExecutorEntity
  implements Serializable
{
  /**
   * Changing this ID makes serialized ModelerExecutorEntity instances from earlier builds fail to
   * deserialize.
   */
  private static final long serialVersionUID = -4663599591758994922L;

  /**
   * WfExecutor logger
   */
  private static Logger logger =
    Logger.getLogger("com.pelletia.workflow.api.query.entity.ModelerExecutorEntity");

  /**
   * define property executor id
   */
  public static String id = "WDEXECUTOR.id";

  /**
   * define property executor name
   */
  public static String name = "WDEXECUTOR.name";
  
  /**
   * define property executor description
   */
  public static String description = "WDEXECUTOR.description";
  
  /**
   * define property executor type
   */
  public static String type = "WDEXECUTOR.type";
  
  /**
   * define property xpdl the executor belongs to
   */
  public static String xpdlIdBelong = "WDEXECUTOR.xpdlIdBelong";
  
  /**
   * Unlike the surrounding constants, these three have no Javadoc; they are still registered in
   * the table below.
   */
  public static String executorId = "WDEXECUTOR.executorId";
  
  public static String emailAddress = "WDEXECUTOR.emailAddress";
  
  public static String mobileNumber = "WDEXECUTOR.mobileNumber";

  

  /**
   * The entities for executor
   */
  private static List entities = new ArrayList();

  static
  {
	// Every entry is STRINGTYPE, including the id fields.
	entities.add(new Entity(id, "$T{wde}.id",Entity.STRINGTYPE));
	entities.add(new Entity(name, "$T{wde}.name",Entity.STRINGTYPE));
	entities.add(new Entity(description, "$T{wde}.description",Entity.STRINGTYPE));
    entities.add(new Entity(type, "$T{wde}.type",Entity.STRINGTYPE));
    // This is the only entry mapped under the $T{wdc} prefix; all the others use $T{wde}.
    entities.add(new Entity(xpdlIdBelong, "$T{wdc}.xpdlIdBelong",Entity.STRINGTYPE));
    entities.add(new Entity(executorId, "$T{wde}.executorId",Entity.STRINGTYPE));
    entities.add(new Entity(emailAddress, "$T{wde}.emailAddress",Entity.STRINGTYPE));
    entities.add(new Entity(mobileNumber, "$T{wde}.mobileNumber",Entity.STRINGTYPE));
  }

  /**
   * Finds the property entity
   *
   * @param attribute the executor property name
   * @return the property entity
   */
  public static Entity getEntityByAttr(String attribute)
    throws WfException
  {
    // 在所有表字段中找到对应的field
    for (int i = 0; i < entities.size(); i++)
    {
      // The first entry with an equal attribute wins, and a null argument falls through to the
      // exception.
      Entity en = (Entity) entities.get(i);
      if (en.getAttribute().equals(attribute))
        return en;
    }
    // The message array names the method, exception type, argument label, the value prefixed with
    // "$V", and a message key; it is logged before being thrown.
    String message = logger.generateLocaleString(new String[] {
      "ModelerExecutorEntity.getEntityByAttr", "WfException", "Attribute",
      "$V" + attribute, "Error.attribute"
    });
    logger.error(message);
    throw new WfException(message);
  }

  /**
   * Gets all valid property entities
   *
   * @return valid property entities
   */
  public static List getEntities()
  {
    // Returns the shared static list itself, so any change a caller makes to it affects every
    // later lookup.
    return entities;
  }

}
