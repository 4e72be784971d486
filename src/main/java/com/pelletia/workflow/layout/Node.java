package com.pelletia.workflow.layout;

/**
 * A rectangular node of the network; as a Roadblock it blocks the line routing grid.
 */
public class Node implements Roadblock {
	private int x;
	private int y;
	private int width;
	private int height;
	private String actDefId;
	private String name;

	/**
	 * Width and height start at 0 until set.
	 */
	public Node(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Nodes block the routing grid: -1 is the weight AStarStar never enters.
	 */
	public int getWeight() {
		return -1;
	}

	/**
	 * Integer division rounds down: x=10 and width=5 give a centre x of 12.
	 */
	public Point getCenter() {
		return new Point(x + width / 2, y + height / 2);
	}

	public String getActDefId() {
		return actDefId;
	}

	public void setActDefId(String actDefId) {
		this.actDefId = actDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
