package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements an xpdl query entity
 *
 */
public class ModelDefinitionEntity
  implements Serializable
{
  /**
   * Changing this ID makes serialized ModelDefinitionEntity instances from earlier builds fail to
   * deserialize.
   */
  private static final long serialVersionUID = 695877736853890241L;

  /**
   * xpdl logger
   */
  private static Logger logger =
    Logger.getLogger("com.pelletia.workflow.api.query.entity.ModelDefinitionEntity");

  /**
   * define property xpdl id
   */
  public static String id = "ModelDef.ID";
  
  /**
   * define property xpdl DefId
   */
  public static String defId = "ModelDef.DEFID";

  /**
   * define property xpdl name
   */
  public static String defName = "ModelDef.DEFNAME";
  
  /**
   * define property xpdl description
   */
  public static String description = "ModelDef.DESCRIPTION";
  
  /**
   * define property xpdl state
   */
  public static String state = "ModelDef.STATE";
  
  /**
   * define property xpdl version
   */
  public static String version = "ModelDef.VERSION";

  /**
   * define property xpdl versionIllustration
   */
  public static String versionIllustration = "ModelDef.VERSIONILLUSTRATION";

  /**
   * define property xpdl catalogId
   */
  public static String catalogId = "ModelDef.CATALOGID";

  /**
   * define property xpdl creator
   */
  public static String creator = "ModelDef.CREATOR";
  
  /**
   * define property xpdl createTime
   */
  public static String createTime = "ModelDef.CREATETIME";
  
  /**
   * define property xpdl publishTime
   */
  public static String publishTime = "ModelDef.PUBLISHTIME";
  
  /**
   * define property xpdl lastModifier
   */
  public static String lastModifier = "ModelDef.LASTMODIFIER";
  
  /**
   * define property xpdl lastchangeTime
   */
  public static String lastchangeTime = "ModelDef.LASTCHANGETIME";


  /**
   * define property xpdl defXPDLString
   */
  public static String defXPDLString = "ModelDef.DefXPDLString";

  /**
   * The entities for xpdl
   */
  private static List entities = new ArrayList();

  /**
   * Unlike the other entity tables, these fields are plain property names with no $T{...} prefix.
   */
  static
  {
    // The id, version and catalogId fields are NONSTRINGTYPE.
    entities.add(new Entity(id, "id",Entity.NONSTRINGTYPE));
    entities.add(new Entity(defId, "defId",Entity.STRINGTYPE));
    entities.add(new Entity(defName, "defName",Entity.STRINGTYPE));
    entities.add(new Entity(description, "description",Entity.STRINGTYPE));
    entities.add(new Entity(state, "state",Entity.STRINGTYPE));
    entities.add(new Entity(version, "version",Entity.NONSTRINGTYPE));
    entities.add(new Entity(versionIllustration, "versionIllustration",Entity.STRINGTYPE));
    entities.add(new Entity(catalogId, "catalogId",Entity.NONSTRINGTYPE));
    entities.add(new Entity(creator, "creator",Entity.STRINGTYPE));
    entities.add(new Entity(createTime, "createTime",Entity.STRINGTYPE));
    entities.add(new Entity(publishTime, "publishTime",Entity.STRINGTYPE));
    entities.add(new Entity(lastModifier, "lastModifier",Entity.STRINGTYPE));
    entities.add(new Entity(lastchangeTime, "lastchangeTime",Entity.STRINGTYPE));    
    // defXPDLString is registered as NONSTRINGTYPE although its name suggests text; callers
    // receive that type as written.
    entities.add(new Entity(defXPDLString, "defXPDLString",Entity.NONSTRINGTYPE));
  }

  /**
   * Finds the property entity
   *
   * @param attribute the xpdl property name
   * @return the property entity
   */
  public static Entity getEntityByAttr(String attribute)
    throws WfException
  {
    // 在所有表字段中找到对应的field
    for (int i = 0; i < entities.size(); i++)
    {
      // The first entry with an equal attribute wins. The attribute strings are case-sensitive,
      // such as "ModelDef.DEFID" against "ModelDef.DefXPDLString".
      Entity en = (Entity) entities.get(i);
      if (en.getAttribute().equals(attribute))
        return en;
    }
    // The message array names the method, exception type, argument label, the value prefixed with
    // "$V", and a message key; it is logged before being thrown.
    String message = logger.generateLocaleString(new String[] {
      "ModelDefinitionEntity.getEntityByAttr", "WfException", "Attribute",
      "$V" + attribute, "Error.attribute"
    });
    logger.error(message);
    // An unknown attribute always throws; there is no null return.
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
