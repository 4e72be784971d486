/*
 * Describes where one activity sits in a monitor image: its bounding box, name, id and an
 * area-string form.
 */
package com.pelletia.workflow.api.image;

import java.io.Serializable;

public interface ActivityPosition extends Serializable {

  int getX();
  
  int getY();
    
  int getWidth();
    
  int getHeight();
  
  String toAreaString();

  String getName();
  
  String getId();
  
}
