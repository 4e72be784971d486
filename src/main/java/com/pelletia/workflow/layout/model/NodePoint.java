package com.pelletia.workflow.layout.model;

/**
 * A node's place in the network layout; equal when x and y are equal.
 */
public class NodePoint {
	public int x;
	public int y;

	public NodePoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NodePoint)) {
			return false;
		}
		NodePoint p = (NodePoint) obj;
		return x == p.x && y == p.y;
	}

	/**
	 * Agrees with equals: (2,3) gives 65. Changing x or y while the point sits in a hash set loses
	 * the entry.
	 */
	public int hashCode() {
		return x * 31 + y;
	}
}
