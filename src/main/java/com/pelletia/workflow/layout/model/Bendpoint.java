package com.pelletia.workflow.layout.model;

/**
 * A bend point of a line, given as its offset from the line's source node.
 */
public class Bendpoint {
	private NodePoint firstDimension;

	public Bendpoint() {
	}

	public void setFirstDimension(int x, int y) {
		firstDimension = new NodePoint(x, y);
	}

	/**
	 * Keeps the given NodePoint itself, so its public fields stay shared with the caller.
	 */
	public void setFirstDimension(NodePoint point) {
		firstDimension = point;
	}

	public NodePoint getFirstDimension() {
		return firstDimension;
	}
}
