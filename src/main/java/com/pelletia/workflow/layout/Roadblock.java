/*
 * Axis-aligned rectangle with a weight, painted into NodeMapBuilder's grid.
 */
package com.pelletia.workflow.layout;

public interface Roadblock {
  public int getX();

  public int getY();

  public int getWidth();

  public int getHeight();

  public int getWeight();

  public Point getCenter();
}
