/*
 * Finds a route across a grid of width by height cells stored row-major in map, from the source
 * cell (x1, y1) to the target (x2, y2). Each compute method first fills value with a
 * cost-to-target field by relaxing neighbours in four directional sweeps, repeating until a whole
 * round changes nothing. It then walks downhill from the source, appending each cell to path and
 * recording in bendpoints the cell left before each change of direction. computer treats map value
 * 0 as free and counts every move as 1. computer_with_weight treats -1 as blocked, adds each
 * cell's map value plus 1 or 1.4 per move, and raises map along the chosen route.
 */
package com.pelletia.workflow.layout;

import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AStarStar {
	private static Logger logger = Logger.getLogger("com.pelletia.workflow.core.image.impl.WfMonitorImageUtilImpl");
	private int width;
	private int height;
	private int size;
	/**
	 * Grid cells indexed by x + y * width; the array is held by reference, so computer_with_weight
	 * writes into the caller's array.
	 */
	private int map[];
	/**
	 * Cost from each cell to the target; -1 marks a cell not reached yet.
	 */
	private float value[];
	private int x1, y1, x2, y2; // source and target
	/**
	 * Cells where the walk changed direction, each being the cell left just before the turn; the
	 * source can appear here, the target never does.
	 */
	private List bendpoints;
	/**
	 * Cells visited after the source, ending with the target; the source itself is not added.
	 */
	private List path;

	/**
	 * map needs at least width * height entries; value is sized from the same product and filled
	 * only by a compute method.
	 */
	public AStarStar(int width, int height, int map[], int x1, int y1, int x2, int y2) {
		this.width = width;
		this.height = height;
		this.map = map;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.size = this.width * this.height;
		value = new float[size];

		bendpoints = new ArrayList();
		path = new ArrayList();
	}

	/**
	 * Row-major offset of (x, y) shifted by j; every call here passes j = 0, so (3, 2) in a
	 * 10-wide grid maps to 23.
	 */
	private int index(final int j, final int x, final int y) {
		return j + x + y * width;
	}

	private int path_width = 1;

	public int getPathWidth() {
		return path_width;
	}

	public void setPathWidth(final int i) {
		path_width = i;
	}

	public void computer() {
		boolean changed = true;
		int i;

		// Every cell starts unreached and the target is seeded with 0, so costs grow outward from
		// the target.
		for (i = 0; i < size; i++)
			value[i] = -1;

		value[index(0, x2, y2)] = 0;
		// Each round runs four sweeps in different scan orders, each pushing costs in two
		// directions, so together they cover all eight neighbours; repeating until no cell
		// improves lets costs travel around obstacles that a single scan order cannot reach.
		while (changed) {
			changed = false;
			for (i = 0; i < width; i++)
				for (int j = 0; j < height; j++)
					if (value[index(0, i, j)] > -1)
						for (int k = 0; k < 3; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									y++;
									break;
								case 1:
									x++;
									y++;
									break;
							}
							// A neighbour takes this cell's cost + 1 when it is inside the grid,
							// free (map 0) and either unreached or currently dearer.
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] == 0 && (value[index(0, x, y)] == -1 || value[index(0, x, y)] > (value[index(0, i, j)] + 1))) {
								value[index(0, x, y)] = value[index(0, i, j)] + 1;
								changed = true;
							}
						}

			for (i = 0; i < width; i++)
				for (int j = height - 1; j >= 0; j--)
					if (value[index(0, i, j)] > -1)
						for (int k = 0; k < 3; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									x++;
									break;
								case 1:
									x++;
									y--;
									break;
							}
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] == 0 && (value[index(0, x, y)] == -1 || value[index(0, x, y)] > (value[index(0, i, j)] + 1))) {
								value[index(0, x, y)] = value[index(0, i, j)] + 1;
								changed = true;
							}
						}

			for (i = width - 1; i >= 0; i--)
				for (int j = 0; j < height; j++)
					if (value[index(0, i, j)] > -1)
						for (int k = 0; k < 3; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									x--;
									break;
								case 1:
									x--;
									y++;
									break;
							}
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] == 0 && (value[index(0, x, y)] == -1 || value[index(0, x, y)] > (value[index(0, i, j)] + 1))) {
								value[index(0, x, y)] = value[index(0, i, j)] + 1;
								changed = true;
							}
						}

			for (i = width - 1; i >= 0; i--)
				for (int j = height - 1; j >= 0; j--)
					if (value[index(0, i, j)] > -1)
						for (int k = 0; k < 3; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									y--;
									break;
								case 1:
									x--;
									y--;
									break;
							}
							if (x >= 0 && y >= 0 && x <= width && y <= height && map[index(0, x, y)] == 0 && (value[index(0, x, y)] == -1 || value[index(0, x, y)] > (value[index(0, i, j)] + 1))) {
								value[index(0, x, y)] = value[index(0, i, j)] + 1;
								changed = true;
							}
						}
		}

		// A cost of -1 at the source means no free route reached it from the target.
		if (value[index(0, x1, y1)] > -1) {
			System.out.println("Total step :" + value[index(0, x1, y1)]);
			i = x1;
			int j = y1;
			int incoming__slope;
			int pre_i = i;
			int pre_j = j;
			// Starting at 0 means a first horizontal move does not record the source as a bend
			// point.
			int pre_slope = 0;
			// Each step moves to the first neighbour, in k order, whose cost is exactly one less
			// than the current cell's.
			while (i != x2 || j != y2) {
				for (int k = 0; k < 8; k++) {
					int x = i;
					int y = j;
					switch (k) {
						case 0:
							x++;
							break;
						case 1:
							x--;
							break;
						case 2:
							y++;
							break;
						case 3:
							y--;
							break;
						case 4:
							x++;
							y++;
							break;
						case 5:
							x++;
							y--;
							break;
						case 6:
							x--;
							y++;
							break;
						case 7:
							x--;
							y--;
							break;
					}
					if (x >= 0 && y >= 0 && x < width && y < height && value[index(0, x, y)] == (value[index(0, i, j)] - 1)) {
						i = x;
						j = y;
						break;
					}
				}
				path.add(new Point(i, j));
				// Integer dy/dx gives 0 for horizontal moves and 1 or -1 for diagonals, and 9
				// stands for vertical. For example, (0,0) to (1,1) gives 1, unequal to the
				// starting 0, so (0,0) is recorded; a step on to (2,2) keeps 1 and adds nothing;
				// then (2,3) gives 9 and records (2,2).
				incoming__slope = (i - pre_i == 0) ? 9 : ((j - pre_j) / (i - pre_i));
				if (pre_slope != incoming__slope) {
					bendpoints.add(new Point(pre_i, pre_j));
					pre_slope = incoming__slope;
				}
				pre_i = i;
				pre_j = j;
			}
		} else
			System.out.println("No answer!\n");
	}

	/**
	 * Same two phases as computer, but costs are floats: entering a cell costs its map value plus
	 * 1 for a straight move or 1.4 for a diagonal one, and cells whose map value is -1 are
	 * impassable.
	 */
	public void computer_with_weight() {
		boolean changed = true;
		int i;

		for (i = 0; i < size; i++)
			value[i] = -1;

		value[index(0, x2, y2)] = 0;
		while (true) {
			if (changed == false)
				break;
			changed = false;

			boolean just_for_debug = false;
			float step = 1;

			for (i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (value[index(0, i, j)] > -1) {
						for (int k = 0; k < 2; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									y++;
									step = 1;
									break;

								case 1:
									x++;
									y++;
									step = 1.4F;
									break;
							}
							// Example: from a cell at cost 3 into a diagonal neighbour with map
							// value 2, the candidate is 3 + 2 + 1.4 = 6.4, stored only if the
							// neighbour is unreached or above 6.4.
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] != -1 && (value[index(0, x, y)] == -1 || (value[index(0, x, y)] > (value[index(0, i, j)] + map[index(0, x, y)] + step)))) {
								value[index(0, x, y)] = value[index(0, i, j)] + map[index(0, x, y)] + step;
								changed = true;
								just_for_debug = true;
							}
						}
					}
				}
			}

			if (just_for_debug)
				drawValue();
			just_for_debug = false;

			for (i = 0; i < width; i++) {
				for (int j = height - 1; j >= 0; j--) {
					if (value[index(0, i, j)] > -1) {
						for (int k = 0; k < 2; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									x++;
									step = 1;
									break;

								case 1:
									x++;
									y--;
									step = 1.4F;
									break;
							}
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] != -1 && (value[index(0, x, y)] == -1 || (value[index(0, x, y)] > (value[index(0, i, j)] + map[index(0, x, y)] + step)))) {
								value[index(0, x, y)] = value[index(0, i, j)] + map[index(0, x, y)] + step;
								changed = true;
								just_for_debug = true;
							}
						}
					}
				}
			}

			if (just_for_debug)
				drawValue();
			just_for_debug = false;

			for (i = width - 1; i >= 0; i--) {
				for (int j = 0; j < height; j++) {
					if (value[index(0, i, j)] > -1) {
						for (int k = 0; k < 2; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									x--;
									step = 1;
									break;

								case 1:
									x--;
									y++;
									step = 1.4F;
									break;
							}
							if (x >= 0 && y >= 0 && x < width && y < height && map[index(0, x, y)] != -1 && (value[index(0, x, y)] == -1 || (value[index(0, x, y)] > (value[index(0, i, j)] + map[index(0, x, y)] + step)))) {
								value[index(0, x, y)] = value[index(0, i, j)] + map[index(0, x, y)] + step;
								changed = true;
								just_for_debug = true;
							}
						}
					}
				}
			}

			if (just_for_debug)
				drawValue();
			just_for_debug = false;

			for (i = width - 1; i >= 0; i--) {
				for (int j = height - 1; j >= 0; j--) {
					if (value[index(0, i, j)] > -1) {
						for (int k = 0; k < 2; k++) {
							int x = i;
							int y = j;
							switch (k) {
								case 0:
									y--;
									step = 1;
									break;

								case 1:
									x--;
									y--;
									step = 1.4F;
									break;
							}
							if (x >= 0 && y >= 0 && x <= width && y <= height && map[index(0, x, y)] != -1 && (value[index(0, x, y)] == -1 || (value[index(0, x, y)] > (value[index(0, i, j)] + map[index(0, x, y)] + step)))) {
								value[index(0, x, y)] = value[index(0, i, j)] + map[index(0, x, y)] + step;
								changed = true;
								just_for_debug = true;
							}
						}
					}
				}
			}

			if (just_for_debug)
				drawValue();
			just_for_debug = false;

		}

		if (value[index(0, x1, y1)] > -1) {
			logger.debug("x1:" + x1 + ",y1:" + y1);
			logger.debug("Total step :" + value[index(0, x1, y1)]);
			i = x1;
			int j = y1;
			int incoming__slope;

			int pre_i = i;
			int pre_j = j;
			int pre_slope = 0;

			while (true) {
				if (i == x2 && j == y2)
					break;

				// pre_value holds the lowest cost seen so far, starting at the current cell's
				// cost, so the walk moves only to a strictly cheaper cell and takes the cheapest
				// allowed one, with ties going to the lower k.
				float pre_value = value[index(0, i, j)];
				// Neighbours are taken around init_i and init_j because i and j already change
				// inside the loop whenever a cheaper cell is found.
				int init_i = i;
				int init_j = j;
				for (int k = 0; k < 8; k++) {
					int x = init_i;
					int y = init_j;
					switch (k) {
						case 0:
							x++;
							break;
						case 1:
							x--;
							break;
						case 2:
							y++;
							break;
						case 3:
							y--;
							break;
						case 4:
							x++;
							y++;
							break;
						case 5:
							x++;
							y--;
							break;
						case 6:
							x--;
							y++;
							break;
						case 7:
							x--;
							y--;
							break;
					}
					// Except at the source, the next cell must keep the direction of the last
					// move: after a straight move only the same direction or a 45-degree turn,
					// after a diagonal move only neighbours sharing its horizontal or vertical
					// component. After moving right from (4,5) to (5,5), only (6,4), (6,5) and
					// (6,6) qualify.
					if (x >= 0 && y >= 0 && x < width && y < height && (((init_i == x1 && init_j == y1) || (init_i != pre_i + 1 || init_j != pre_j || x == init_i + 1) && (init_i != pre_i - 1 || init_j != pre_j || x == init_i - 1) && (init_i != pre_i || init_j != pre_j + 1 || y == init_j + 1) && (init_i != pre_i || init_j != pre_j - 1 || y == init_j - 1) && (init_i != pre_i + 1 || init_j != pre_j + 1 || y == init_j + 1 || x == init_i + 1) && (init_i != pre_i + 1 || init_j != pre_j - 1 || y == init_j - 1 || x == init_i + 1) && (init_i != pre_i - 1 || init_j != pre_j - 1 || y == init_j - 1 || x == init_i - 1) && (init_i != pre_i - 1 || init_j != pre_j + 1 || y == init_j + 1 || x == init_i - 1))) && value[index(0, x, y)] != -1 && value[index(0, x, y)] < pre_value) {
						pre_value = value[index(0, x, y)];
						i = x;
						j = y;
					}
				}

				path.add(new Point(i, j));
				// Raising the map value of each cell on the route, the target included, makes
				// later searches on the same array find these cells dearer.
				map[index(0, i, j)]++;
				incoming__slope = (i - pre_i == 0) ? 9 : ((j - pre_j) / (i - pre_i));
				// The second check records no bend when the step found no cheaper cell and did not
				// move.
				if (pre_slope != incoming__slope && (pre_i != i || pre_j != j))
					bendpoints.add(new Point(pre_i, pre_j));
				pre_slope = incoming__slope;
				pre_i = i;
				pre_j = j;
			}

		} else
			System.out.println("No answer!\n");

	}

	/**
	 * The list is filled by the compute methods and never cleared, so running a second compute on
	 * one instance appends another route.
	 */
	public List getPath() {
		return path;
	}

	public List getBendPoints() {
		return bendpoints;
	}

	private void drawValue() {
		return;
	}
}
