/*
 * Contract for a line router: callers supply nodes, lines, map size and grid unit, then call
 * arrangeLines.
 */
package com.pelletia.workflow.layout;

import java.util.List;

public interface NetWorkManager {
	void setNodes(final List nodes);

	void setLines(final List lines);

	void setMapWidth(final int width, final int height);

	void setUnitLength(final int unit);

	void arrangeLines() throws Exception;
}
