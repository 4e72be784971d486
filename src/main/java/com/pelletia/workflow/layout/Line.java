/*
 * Holds one routed connection between two layout nodes: the endpoints are fixed at construction,
 * while bend points, anchor points and condition text stay null until set.
 */
package com.pelletia.workflow.layout;

import java.util.List;

/**
 * A line from a source node to a target node, through its bend points.
 */
public class Line {
	private Node sourceNode;
	private Node targetNode;
	/**
	 * Raw list whose element type is left to callers; it stays null until setBendPoints.
	 */
	private List bendPoints;
	/**
	 * Null until set, since the constructor sets only the two nodes.
	 */
	private Point sourceAnchorPoint;
	private Point targetAnchorPoint;
	private String condition;

	public Line(Node source, Node target) {
		this.sourceNode = source;
		this.targetNode = target;
	}

	public Node getSourceNode() {
		return sourceNode;
	}

	public Node getTargetNode() {
		return targetNode;
	}

	public List getBendPoints() {
		return bendPoints;
	}

	public void setBendPoints(List bendPoints) {
		this.bendPoints = bendPoints;
	}

	public Point getSourceAnchorPoint() {
		return sourceAnchorPoint;
	}

	public void setSourceAnchorPoint(Point sourceAnchorPoint) {
		this.sourceAnchorPoint = sourceAnchorPoint;
	}

	public Point getTargetAnchorPoint() {
		return targetAnchorPoint;
	}

	public void setTargetAnchorPoint(Point targetAnchorPoint) {
		this.targetAnchorPoint = targetAnchorPoint;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
