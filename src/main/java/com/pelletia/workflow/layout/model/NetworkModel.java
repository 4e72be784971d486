package com.pelletia.workflow.layout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes and lines (LineModel) that NetworkLayout places; nodes are matched with equals.
 */
public class NetworkModel {
	private List nodes;
	private List lines;

	/**
	 * Both lists are kept as given; lines must hold only LineModel objects.
	 */
	public NetworkModel(List nodes, List lines) {
		this.nodes = nodes;
		this.lines = lines;
	}

	public List getNodes() {
		return nodes;
	}

	public List getLines() {
		return lines;
	}

	/**
	 * The lines that end at the node.
	 */
	public List getTargetLines(Object node) {
		// Scans every line on each call; node must not be null, since equals is called on it.
		List list = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			LineModel line = (LineModel) lines.get(i);
			if (node.equals(line.getTarget())) {
				list.add(line);
			}
		}
		return list;
	}

	/**
	 * The lines that start at the node.
	 */
	public List getSourceLines(Object node) {
		List list = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			LineModel line = (LineModel) lines.get(i);
			if (node.equals(line.getSource())) {
				list.add(line);
			}
		}
		return list;
	}

	/**
	 * The lines between the two nodes, in either direction, in line order.
	 */
	public List getAllLinesOfTwoPoints(Object source, Object target) {
		List list = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			LineModel line = (LineModel) lines.get(i);
			// A line from a node to itself matches once, not twice.
			if ((source.equals(line.getSource()) && target.equals(line.getTarget()))
					|| (target.equals(line.getSource()) && source.equals(line.getTarget()))) {
				list.add(line);
			}
		}
		return list;
	}
}
