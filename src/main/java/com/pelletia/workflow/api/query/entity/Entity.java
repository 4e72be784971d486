package com.pelletia.workflow.api.query.entity;

import java.io.Serializable;

/**
 * Implements an entity to store the information of VIEWSQUEY statement
 *
 */
public class Entity implements Serializable {

  /**
   * The serialization version ID
   */
  private static final long serialVersionUID = -132163457118764037L;

  /**
   * The flag of string type
   */
  public static int STRINGTYPE = 1;

  /**
   * The flag of non string type
   */
  public static int NONSTRINGTYPE = 2;
  /** the mapping field. */
  private String field;
  /** the user defined attribute. */
  private String attribute;
  /** the field type: STRINGTYPE or NONSTRINGTYPE. */
  private int type;
  /**
   * A constructor for Entity
   */
  public Entity() {
  }
  /**
   * A constructor for Entity
   * @param attribute the user defined attribute
   * @param field the mapping field in database
   * @param type the field type
   */
  public Entity(String attribute, String field, int type) {
    // No validation: any of the three values may be null or any int, and all of them stay mutable
    // through the setters.
    this.field = field;
    this.attribute = attribute;
    this.type = type;
  }
  /**
   * get the mapping field
   * @return the mmaping field
   */
  public String getField() {
    // The field expression given at construction or by setField.
    return field;
  }

  /**
   * sets the mapping field
   * @param aField the mapping field
   */
  public void setField(String aField) {
    field = aField;
  }

  /**
   * gets the user defined attribute
   * @return the attribute
   */
  public String getAttribute() {
    return attribute;
  }

  /**
   * sets the attribute
   * @param aAttribute the attribute
   */
  public void setAttribute(String aAttribute) {
    attribute = aAttribute;
  }
  
  /**
   * gets the field type
   * @return the field type
   */
  public int getType() {
    // Expected to be STRINGTYPE (1) or NONSTRINGTYPE (2), but any int is accepted.
    return type;
  }

  /**
   * sets the field type
   * @param aType the field type
   */
  public void setType(int aType) {
    // Changing the type of an entity held in a shared static list changes it for every later
    // lookup of that attribute.
    type = aType;
  }

}
