package com.pelletia.workflow.api.image.impl;

import com.pelletia.workflow.api.image.ActivityPosition;

/**
 * The box an activity takes in a monitor image, with the activity's id and name when known.
 */
public class ActivityPositionImpl implements ActivityPosition {
	private static final long serialVersionUID = 1L;

	private int x;
	private int y;
	private int width;
	private int height;
	private String id;
	private String name;

	/**
	 * This constructor leaves id and name null, so getId and getName return null for boxes made
	 * this way.
	 */
	public ActivityPositionImpl(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public ActivityPositionImpl(int x, int y, int width, int height, String id, String name) {
		this(x, y, width, height);
		this.id = id;
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The coords of an HTML image map rectangle: left,top,right,bottom.
	 */
	public String toAreaString() {
		// Example: x=10, y=20, width=100, height=40 gives "10,20,110,60". The sums are int, so
		// values near Integer.MAX_VALUE wrap to negative.
		return x + "," + y + "," + (x + width) + "," + (y + height);
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
