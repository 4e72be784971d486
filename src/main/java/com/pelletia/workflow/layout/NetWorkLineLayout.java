/*
 * Places connection lines between rectangular nodes using a grid scaled down by unitLength.
 * arrangeLines builds a NodeMapBuilder from the nodes, then gives each line source and target
 * anchor points on its nodes' borders. Each anchor is aimed at the line's nearest bend point, or
 * at the other node's center when there are none. arrangeBendPoints calls clearNode on both end
 * nodes, runs the weighted AStarStar search between their scaled centers, then calls resetNode. It
 * turns the grid bend points back into pixels and drops those strictly inside either end node.
 */
package com.pelletia.workflow.layout;

import java.util.ArrayList;
import java.util.List;

public class NetWorkLineLayout implements NetWorkManager {

	private List nodes;
	private List lines;

	private int mapWidth;
	private int mapHeight;
	private int unitLength;
	/**
	 * Grid array taken from layout in arrangeBendPoints and printed by drawMap.
	 */
	private int[] map;
	
	private NodeMapBuilder layout;

	public void setNodes(final List nodes) {
		this.nodes = nodes;
	}

	public void setLines(final List lines) {
		this.lines = lines;
	}

	public void setMapWidth(final int width, final int height) {
		mapWidth = width;
		mapHeight = height;
	}

	public void setUnitLength(int unit) {
		unitLength = unit;
	}

	/**
	 * The setters must run first, and lines must be non-null; each line is anchored using the bend
	 * points it already holds.
	 */
	public void arrangeLines() throws Exception {
		if (!validate()) {
			throw new Exception("data is invalidate!");
		}

		layout = new NodeMapBuilder(mapWidth, mapHeight, unitLength, nodes);

		for (int i = 0; i < lines.size(); i++) {
			Line line = (Line) lines.get(i);
			arrangeAnchorPoint(line);
		}
	}

	private void arrangeBendPoints(NodeMapBuilder layout, Line line) {
		Point startPoint = line.getSourceNode().getCenter();
		Point endPoint = line.getTargetNode().getCenter();

		layout.clearNode(line.getSourceNode());
		layout.clearNode(line.getTargetNode());

		List bendPoints;
		map = layout.getMap();

		// Centers become grid cells by integer division: with unitLength 10, a center at (75, 34)
		// becomes cell (7, 3).
		AStarStar ass = new AStarStar(layout.getWidth_Unit(), layout.getHeight_Unit(), map, startPoint.getX() / unitLength, startPoint.getY()
				/ unitLength, endPoint.getX() / unitLength, endPoint.getY() / unitLength);
		/**
		 * 是否需要重新实现A*算法找到一条由直线组成的路径？
		 */
		ass.computer_with_weight();
		List mapBendPoints = ass.getBendPoints();
		bendPoints = new ArrayList();
		
		if(mapBendPoints==null){
			mapBendPoints = new ArrayList();
		}
		/**
		 * 需要考虑用多个线段连接的情况。添加中间点。
		 */
		for (int i = 0; i < mapBendPoints.size(); i++) {
			Point point = (Point) mapBendPoints.get(i);
			// Grid points map back to cell corners in pixels, so cell (7, 3) with unitLength 10
			// becomes (70, 30).
			Point realPoint = new Point(point.getX() * unitLength, point.getY() * unitLength);
			/**
			 * 去掉落入节点内部的点！
			 */
			if (!includePoint(line.getSourceNode(), realPoint) && !includePoint(line.getTargetNode(), realPoint))
				bendPoints.add(realPoint);
		}
		line.setBendPoints(bendPoints);

		layout.resetNode(line.getSourceNode());
		layout.resetNode(line.getTargetNode());

	}

	/**
	 * 计算连线端点，设置连线的Source及Target
	 * 
	 * @param line
	 */
	private void arrangeAnchorPoint(Line line) {
		Point firstBend = null;
		Point lastBend = null;
		Node sourceNode = line.getSourceNode();
		Node targetNode = line.getTargetNode();
		List bendPoints = line.getBendPoints();

		// Without bend points, each end aims straight at the other node's center.
		if (bendPoints != null && !bendPoints.isEmpty()) {
			firstBend = (Point) bendPoints.get(0);
			lastBend = (Point) bendPoints.get(bendPoints.size() - 1);
		} else {
			firstBend = targetNode.getCenter();
			lastBend = sourceNode.getCenter();
		}
		line.setSourceAnchorPoint(computeAnchor(sourceNode, firstBend));
		line.setTargetAnchorPoint(computeAnchor(targetNode, lastBend));
	}

	private boolean includePoint(Node node, Point point) {

		// Strict comparisons mean a point on the node's border does not count as inside.
		if (point.getX() > node.getX() && point.getX() < (node.getX() + node.getWidth()) && point.getY() > node.getY()
				&& point.getY() < (node.getY() + node.getHeight()))
			return true;
		else
			return false;
	}

	/**
	 * 计算参考点与节点中心连线与节点外边框的交点
	 * @param node
	 * @param referencePoint
	 * @return
	 */
	private Point computeAnchor(Node node, Point referencePoint) {
		int midX = node.getCenter().getX();
		int midY = node.getCenter().getY();
		int deltaX = referencePoint.getX() - midX;
		int deltaY = referencePoint.getY() - midY;

		// Scaling the offset until its larger normalised part is one half lands the point on the
		// border. A 100 by 50 node centered at (50, 25) with reference (250, 25) gives scale 0.5 /
		// 2 = 0.25 and anchor (100, 25). A reference at the center gives an infinite scale times
		// 0, which is NaN, and Math.round turns NaN into 0, so the anchor is the center.
		float scale = 0.5f / Math.max(Math.abs(deltaX)/(node.getWidth()+0.0f), Math.abs(deltaY)/(node.getHeight()+0.0f));
		Point p = new Point(Math.round(scale*deltaX) + midX, Math.round(scale*deltaY) + midY);
		return p;
	}

	private boolean validate() {
		return true;
	}

	public void drawMap() {
		int t;

		// Prints one row per grid line after a two-character row number: * for -1, a blank for 0,
		// otherwise the cell's number; it needs layout from arrangeLines and map from
		// arrangeBendPoints.
		for (int i = 0; i < layout.getHeight_Unit(); i++) {
			System.out.print((i < 10 ? " " + i : "" + i) + ":");
			for (int j = 0; j < layout.getWidth_Unit(); j++) {
				t = map[j + i * layout.getWidth_Unit()];
				System.out.print(t == -1 ? "*" : (t == 0 ? " " : t + ""));
			}
			System.out.println();
		}
	}

}
