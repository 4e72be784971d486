package com.pelletia.workflow.api.query.entity;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements an Calendar definition query entity
 *
 */
public class CalendarEntity
  implements Serializable
{
  /**
   * Changing this ID makes serialized CalendarEntity instances from earlier builds fail to
   * deserialize.
   */
  private static final long serialVersionUID = -4781118760082675330L;

  /**
   * Calendar logger
   */
  private static Logger logger =
    Logger.getLogger("com.pelletia.workflow.api.query.entity.CalendarEntity");

  /**
   * define property Calendar name WfCalendar.name
   */
  public static String CalendarName = "WfCalendar.name";
  
/**
   * define property Calendar isDefault WfCalendar.isDefault
   */
  public static String CalendarIsDefault = "WfCalendar.isDefault";
  
/**
   * define property Calendar id WfCalendar.id
   */
  public static String CalendarId = "WfCalendar.id";
  /**
   * The entities for calendar
   */
  private static List entities = new ArrayList();

  static {
    // Each entry pairs a public attribute name with a mapped field expression; getEntityByAttr
    // matches on the attribute only, so the field text is returned exactly as written here.
    entities.add(new Entity(CalendarName, "$T{c}.name", Entity.STRINGTYPE));
    entities.add(
      new Entity(CalendarIsDefault, "$T{c}.isDefault",Entity.STRINGTYPE));
     entities.add(
      new Entity(CalendarId, "$T{c}.id", Entity.NONSTRINGTYPE));
  }

  /**
   * Finds the property entity
   *
   * @param attribute the calendar property name
   * @return the property entity
   */
  public static Entity getEntityByAttr(String attribute)
    throws WfException
  {
    // Linear scan in insertion order; with duplicate attribute names, the first entry added wins.
    for (int i = 0; i < entities.size(); i++)
    {
      Entity en = (Entity) entities.get(i);
      // A null attribute argument never matches and falls through to the exception; an entry with
      // a null attribute would throw NullPointerException here.
      if (en.getAttribute().equals(attribute))
        return en;
    }
    // The message array names the method, exception type, argument label, the offending value
    // prefixed with "$V", and a message key; it is logged before being thrown.
    String message = logger.generateLocaleString(new String[] {
      "CalendarEntity.getEntityByAttr", "WfException", "Attribute",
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
