package com.pelletia.workflow.layout.model;

/**
 * A line of the network model from a source node to a target node.
 */
public class LineModel {
	private Object source;
	private Object target;

	/**
	 * Both ends are fixed here and are matched by equals in NetworkModel.
	 */
	public LineModel(Object source, Object target) {
		this.source = source;
		this.target = target;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}
}
