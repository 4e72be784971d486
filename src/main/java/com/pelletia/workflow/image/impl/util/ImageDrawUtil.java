package com.pelletia.workflow.image.impl.util;

import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Drawing helpers for the monitor images.
 */
public class ImageDrawUtil {

	private static final int ARROW_LENGTH = 10;

	/**
	 * The head's half angle on each side of the line. For a left-to-right line its corners fall at
	 * (x2-9, y2-4) and (x2-9, y2+4).
	 */
	private static final double ARROW_ANGLE = Math.PI / 7;

	/**
	 * Draws a line from (x1,y1) to (x2,y2); with arrow set, a filled arrow head points at (x2,y2).
	 */
	public static void drawLine(Graphics2D g, int x1, int y1, int x2, int y2, boolean arrow) {
		g.drawLine(x1, y1, x2, y2);
		// A zero-length line has no direction, so it gets no head.
		if (!arrow || (x1 == x2 && y1 == y2)) {
			return;
		}
		double angle = Math.atan2(y2 - y1, x2 - x1);
		Polygon head = new Polygon();
		head.addPoint(x2, y2);
		head.addPoint((int) Math.round(x2 - ARROW_LENGTH * Math.cos(angle - ARROW_ANGLE)),
				(int) Math.round(y2 - ARROW_LENGTH * Math.sin(angle - ARROW_ANGLE)));
		head.addPoint((int) Math.round(x2 - ARROW_LENGTH * Math.cos(angle + ARROW_ANGLE)),
				(int) Math.round(y2 - ARROW_LENGTH * Math.sin(angle + ARROW_ANGLE)));
		g.fillPolygon(head);
	}
}
