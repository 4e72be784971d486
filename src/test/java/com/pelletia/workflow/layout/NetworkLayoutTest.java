/*
 * Checks three layout pieces. NetworkLayout places nodes from a model of node names and lines.
 * NetWorkLineLayout sets where lines leave and enter 40x40 nodes. NodeMapBuilder and AStarStar
 * route across a grid of cells with a wall marked blocked. Each test checks coordinates worked out
 * for small fixed inputs.
 */
package com.pelletia.workflow.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.layout.model.Bendpoint;
import com.pelletia.workflow.layout.model.LineModel;
import com.pelletia.workflow.layout.model.NetworkModel;
import com.pelletia.workflow.layout.model.NodePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The network layout places nodes in columns, the line layout anchors lines on node edges and
 * AStarStar routes around blocked cells.
 */
public class NetworkLayoutTest {

	@Test
	public void layoutPlacesBranchesInColumnsCentred() {
		List lines = Arrays.asList(new LineModel("A", "B"), new LineModel("A", "C"),
				new LineModel("B", "D"), new LineModel("C", "D"));
		// The nodes are listed in reverse order, yet A still lands in the first column.
		NetworkLayout layout = new NetworkLayout(new NetworkModel(Arrays.asList("D", "C", "B", "A"), lines));
		Map points = layout.getNodesPointMap();
		// A is the only node no line ends at, so it starts column 1; B and C share column 2
		assertEquals(new NodePoint(180, 130), points.get("A"));
		assertEquals(new NodePoint(360, 90), points.get("B"));
		assertEquals(new NodePoint(360, 210), points.get("C"));
		assertEquals(new NodePoint(540, 130), points.get("D"));
	}

	@Test
	public void bendPointsLiftSkippingLinesAndDropBackLines() {
		LineModel skip = new LineModel("A", "C");
		LineModel back = new LineModel("D", "B");
		LineModel next = new LineModel("A", "B");
		List lines = Arrays.asList(next, new LineModel("B", "C"), new LineModel("C", "D"), skip, back);
		NetworkLayout layout = new NetworkLayout(new NetworkModel(Arrays.asList("A", "B", "C", "D"), lines));
		// Bend points are computed only by this call; the map read next is filled by it.
		layout.setBendPoint();
		Map bends = layout.getBendPointOfLinesMap();
		// A to B joins neighbouring nodes, so it gets no bend points.
		assertEquals(0, ((List) bends.get(next)).size());
		// The skipping line A to C bends at y -360; the back line D to B bends at y 60.
		assertBends((List) bends.get(skip), 45, -360, 270, -360);
		assertBends((List) bends.get(back), -45, 60, -270, 60);
	}

	/**
	 * Expects exactly two bend points and compares only their first dimension.
	 */
	private void assertBends(List bps, int x1, int y1, int x2, int y2) {
		assertEquals(2, bps.size());
		assertEquals(new NodePoint(x1, y1), ((Bendpoint) bps.get(0)).getFirstDimension());
		assertEquals(new NodePoint(x2, y2), ((Bendpoint) bps.get(1)).getFirstDimension());
	}

	@Test
	public void lineAnchorsSitOnNodeEdgesFacingTheNextPoint() throws Exception {
		// A covers x 100 to 140 and B covers x 300 to 340, both from y 100 to 140. The straight
		// line therefore leaves A's right edge at (140, 120), mid-height, and enters B's left edge
		// at (300, 120).
		Node a = node(100, 100);
		Node b = node(300, 100);
		Line straight = new Line(a, b);
		Line bent = new Line(a, b);
		// The bend at (120, 300) lies below A, so the bent line leaves A's bottom edge at (120,
		// 140).
		bent.setBendPoints(new ArrayList(Arrays.asList(new Point(120, 300))));
		NetWorkLineLayout manager = new NetWorkLineLayout();
		manager.setNodes(Arrays.asList(a, b));
		manager.setLines(Arrays.asList(straight, bent));
		manager.setMapWidth(400, 400);
		manager.setUnitLength(10);
		// Called after nodes, lines, map size and unit length are set; it fills in the anchor
		// points read below.
		manager.arrangeLines();
		assertPoint(140, 120, straight.getSourceAnchorPoint());
		assertPoint(300, 120, straight.getTargetAnchorPoint());
		// the bent line leaves A downwards and enters B on its left edge
		assertPoint(120, 140, bent.getSourceAnchorPoint());
		assertPoint(300, 138, bent.getTargetAnchorPoint());
	}

	@Test
	public void routeGoesAroundTheRoadblock() {
		// With 10-pixel cells on a 100x100 map, the wall covers column 4, rows 0 to 5.
		Node wall = new Node(40, 0);
		wall.setWidth(10);
		wall.setHeight(60);
		NodeMapBuilder builder = new NodeMapBuilder(100, 100, 10, Arrays.asList(wall));
		int[] map = builder.getMap();
		// Cells are stored row by row at x + y * 10, so index 34 is cell (4, 3) inside the wall,
		// marked -1.
		assertEquals(-1, map[4 + 3 * 10]);
		AStarStar router = new AStarStar(10, 10, map, 1, 2, 8, 2);
		router.computer_with_weight();
		List path = router.getPath();
		// The route's last cell is (8, 2), on the far side of the wall.
		Point last = (Point) path.get(path.size() - 1);
		assertEquals(8, last.getX());
		assertEquals(2, last.getY());
		boolean below = false;
		for (int i = 0; i < path.size(); i++) {
			Point p = (Point) path.get(i);
			// No cell of the route may be a blocked one.
			assertNotEquals(-1, map[p.getX() + p.getY() * 10]);
			// The wall runs from the top edge, so the route has to pass beneath it; at least one
			// cell must lie below row 6.
			below |= p.getY() > 6;
		}
		assertTrue(below);
		// Going around the wall makes the route turn, so bend points exist.
		assertFalse(router.getBendPoints().isEmpty());
	}

	private Node node(int x, int y) {
		Node n = new Node(x, y);
		n.setWidth(40);
		n.setHeight(40);
		return n;
	}

	private void assertPoint(int x, int y, Point p) {
		assertEquals(x, p.getX());
		assertEquals(y, p.getY());
	}
}
