package com.pelletia.workflow.layout;

/**
 * An integer point in pixels or grid cells.
 */
public class Point {
	private int x;
	private int y;

	/**
	 * Immutable; with no equals of its own, two points compare by identity.
	 */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
