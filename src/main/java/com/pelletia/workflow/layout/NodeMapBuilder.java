/*
 * Rasterizes rectangular roadblocks onto a grid of unit-sized cells, stored row-major in one int
 * array. Each covered cell holds the weight of the last roadblock painted there, and free cells
 * hold 0. The constructor paints the given nodes; resetNode and clearNode repaint or erase one
 * afterwards.
 */
package com.pelletia.workflow.layout;

import java.util.List;

public class NodeMapBuilder {
  private int width = 1020;
  private int height = 760;
  private int width_unit;
  private int height_unit;
  private int unit = 10;
  private int[] map;
  /**
   * The nodes list must hold Roadblock instances; any other element fails the cast.
   */
  public NodeMapBuilder(int w,int h,int unit,List nodes) {
    this.width = w;
    this.height = h;
    this.unit = unit;
    // Cell counts round up: width 1020 at unit 10 gives 102 columns, and 765 would give 77.
    if(w%unit == 0) width_unit = w/unit;
    else width_unit = w/unit+1;

    if(h%unit == 0) height_unit = h/unit;
    else height_unit = h/unit+1;

    map = new int[width_unit*height_unit];
    for(int i=0;i<nodes.size();i++) {
      Roadblock node = (Roadblock)nodes.get(i);
      resetNode(node);
    }

  }

  public int[] getMap() {return map;}

  public int[] resetNode(Roadblock node) {
    return resetNode(node,node.getWeight());
  }
  /**
   * Overwrites weights rather than combining them, so where nodes overlap the later one wins.
   * Coordinates are taken as non-negative, since only the upper bounds are clipped. Example: x 25,
   * width 30, unit 10 covers columns 2 through 6.
   */
  public int[] resetNode(Roadblock node,int weight) {
    int start_x = node.getX()/unit;
    int start_y = node.getY()/unit;
    // The end cell rounds up and the loops include it, so a node covers one cell beyond its right
    // and bottom edges, up to the last column and row of the grid.
    int end_x = node.getX()+node.getWidth();
    if(end_x%unit == 0) end_x = end_x/unit;
    else end_x = end_x/unit+1;
    int end_y = node.getY()+node.getHeight();
    if(end_y%unit == 0) end_y = end_y/unit;
    else end_y = end_y/unit+1;
    for(int m=start_x;m<=end_x && m<width_unit;m++) {
      for(int n=start_y;n<=end_y && n<height_unit;n++) {
        map[m+n*width_unit] = weight;
      }
    }
    return map;
  }

  /**
   * Zeroes the same cells resetNode covers, including any it shares with neighbouring roadblocks.
   */
  public void clearNode(Roadblock node) {
    int start_x = node.getX()/unit;
    int start_y = node.getY()/unit;
    int end_x = node.getX()+node.getWidth();
    if(end_x%unit == 0) end_x = end_x/unit;
    else end_x = end_x/unit+1;
    int end_y = node.getY()+node.getHeight();
    if(end_y%unit == 0) end_y = end_y/unit;
    else end_y = end_y/unit+1;
    for(int m=start_x;m<=end_x && m<width_unit;m++) {
      for(int n=start_y;n<=end_y && n<height_unit;n++) {
        map[m+n*width_unit] = 0;
      }
    }
  }

  public int getWidth() {return width;}
  public int getHeight() {return height;}
  public int getUnit() {return unit;}
  public int getWidth_Unit() {return width_unit;}
  public int getHeight_Unit() {return height_unit;}
}
