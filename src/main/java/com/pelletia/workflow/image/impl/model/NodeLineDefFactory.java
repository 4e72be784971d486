/*
 * Turns a process's activity and transition definitions into drawable nodes and connecting lines.
 * The node builders make an ImageNode for each activity the image manager lets show, store it in
 * actDefMap by activity id, and widen the running min/max bounds; if a minimum is negative, every
 * node is shifted so the picture starts at zero, and the shifted positions go into actPositonMap.
 * The line builders look up both ends in actDefMap, so they must run after a node builder on the
 * same instance. Bounds and maps are never reset, so calls on one instance build on each other.
 */
package com.pelletia.workflow.image.impl.model;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.image.ImageManager;
import com.pelletia.workflow.api.image.impl.ActivityPositionImpl;
import com.pelletia.workflow.image.impl.WfMonitorImageUtilImpl;
import com.pelletia.workflow.layout.Line;
import com.pelletia.workflow.layout.Node;
import com.pelletia.workflow.layout.Point;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.elements.Activity;
import com.pelletia.workflow.xpdl.elements.ExtendedAttribute;
import com.pelletia.workflow.xpdl.elements.ExtendedAttributes;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;
import com.pelletia.workflow.xpdl.model.ProcessModel;
import com.pelletia.workflow.xpdl.model.TransitionModel;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 
 * 
 * 根据流程定义创造出节点列表和连接线列表
 * 
 *
 */
public class NodeLineDefFactory{

	/**
	 * Comes from the WorkflowConfig bean "ImageManager"; it decides which activities are drawn and
	 * what label each one gets.
	 */
	private ImageManager imageManager = (ImageManager) WorkflowConfig
			.getBean("ImageManager");

	/**
	 * Margin in pixels on each side of an icon: an icon of 32x32 at offset (100,50) becomes a node
	 * at (97,47) sized 38x38.
	 */
	private int aroundWeight = 3;

	// 记录整个图的最大边界值
	private int max_x = 0, max_y = 0;

	// 记录整个图的最小边界值
	private int min_x = 0, min_y = 0;

	// 活动定义ID到节点的映射
	private Map actDefMap = new HashMap();
	// 保存关键节点的位置信息
	private Map actPositonMap = new HashMap();

	/**
	 * @return Returns the max_x.
	 */
	public int getMax_x() {
		// After createNodes this already includes the shift that removes negative coordinates.
		return max_x;
	}

	/**
	 * @return Returns the max_y.
	 */
	public int getMax_y() {
		return max_y;
	}

	/**
	 * 根据Node设置activity的位置信息
	 * 
	 * @param node
	 */
	public void modifyActPositionMap(ImageNode node) {
		// Besides recording the position, this widens the bounds again, so the map and max_x/max_y
		// stay consistent for the shifted coordinates.
		int x = node.getX();
		int y = node.getY();

		// An activity id seen twice keeps only the last position.
		actPositonMap.put(node.getActDefId(), new ActivityPositionImpl(x, y,
				node.getWidth(), node.getHeight()));
		setMax(x + node.getWidth(), y + node.getHeight());

		setMin(x, y);
	}

	/**
	 * 
	 * 生成流程定义的节点列表
	 * 
	 * @param processModelId
	 * @param actDefs
	 * @return
	 */
	public List createNodes(String processModelId, Collection actDefs) {
		List list = new ArrayList();

		Iterator iter = actDefs.iterator();

		while (iter.hasNext()) {

			WfActivityDefinition actDef = (WfActivityDefinition) iter.next();
			String actId = actDef.getId();

			Node node = createNode(processModelId, actDef);

			// Hidden activities are left out of actDefMap too, so any transition that touches them
			// is dropped later.
			if (node == null)
				continue;

			// 存放流程定义节点的列表
			list.add(node);
			actDefMap.put(actId, node);
		}

		// Example: with min_x = -13 and max_x = 200, max_x becomes 213 and a node at x = -13 moves
		// to 0.
		if (min_x < 0) {
			max_x -= min_x;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Node node = (Node) list.get(i);
				node.setX(node.getX() - min_x);
			}
		}

		if (min_y < 0) {
			max_y -= min_y;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Node node = (Node) list.get(i);
				node.setY(node.getY() - min_y);
			}
		}
		// Positions are taken after the shift, where the nodes are drawn.
		for (int i = 0; i < list.size(); i++)
			modifyActPositionMap((ImageNode) list.get(i));
		return list;
	}

	/**
	 * Works like createNodes over the model's activity models, but records positions with the
	 * activity id and name directly instead of through modifyActPositionMap, so the bounds are not
	 * touched after the shift.
	 */
	public List createProcessModelNodes(String procModelId, ProcessModel processModel) {
		Collection actDefs = processModel.getActivityModels();
		List list = new ArrayList();

		Iterator iter = actDefs.iterator();
		while (iter.hasNext()) {

			WfActivityDefinition actDef = (WfActivityDefinition) iter.next();
			String actId = actDef.getId();

			Node node = createNode(procModelId, actDef);

			if (node == null)
				continue;

			// 存放流程定义节点的列表
			list.add(node);
			actDefMap.put(actId, node);
		}

		if (min_x < 0) {
			max_x -= min_x;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Node node = (Node) list.get(i);
				node.setX(node.getX() - min_x);
			}
		}

		if (min_y < 0) {
			max_y -= min_y;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Node node = (Node) list.get(i);
				node.setY(node.getY() - min_y);
			}
		}
		// Positions are taken after the shift, where the nodes are drawn.
		for (int i = 0; i < list.size(); i++) {
			ImageNode node = (ImageNode) list.get(i);
			actPositonMap.put(node.getActDefId(), new ActivityPositionImpl(node.getX(),
					node.getY(), node.getWidth(), node.getHeight(), node
							.getActDefId(), node.getName()));
		}
		return list;
	}

	/**
	 * 根据流程定义ID和活动定义创造一个节点
	 * 
	 * @param procModelId
	 * @param actDef
	 * @return
	 */
	private ImageNode createNode(String procModelId, WfActivityDefinition actDef) {
		// Returns null for activities the image manager hides; callers skip them.
		if (!imageManager
				.showActivityDef(procModelId, actDef.getId())) {
			return null;
		}

		BufferedImage image = null;
		// Offsets are raw definition coordinates; any negative shift happens later in the caller.
		int x = actDef.getXOffset();
		int y = actDef.getYOffset();

		// 修改为实际坐标
		x -= aroundWeight;
		y -= aroundWeight;

		ImageNode node = new ImageNode(x, y);

		String nodeType = actDef.getType();

		node.setActDefId(actDef.getId());
		node.setType(nodeType);
		node.setLabel(imageManager.getActivityDefShowName(procModelId, actDef.getId()));
		node.setState("NOT_CREATED");
		node.setName(actDef.getName());
		// Width and height below are read from this image, so every node type needs a default
		// image.
		image = WfMonitorImageUtilImpl.getDefaultImage(nodeType);

		node.setImage(image);
		node.setNodeColor(null);

		node.setHeight(image.getHeight() + 2 * aroundWeight);
		node.setWidth(image.getWidth() + 2 * aroundWeight);

		// Bounds are taken in unshifted coordinates; the callers use min_x/min_y to move them.
		setMax(x + node.getWidth(), y + node.getHeight());
		setMin(x, y);

		return node;
	}

	/**
	 * 
	 * 生成流程定义的连接线列表
	 * 
	 * @param trans
	 *            流程定义中所有transtions
	 * @return
	 */
	public List createProcessModelLines(Collection trans) {
		// Bend points here come from the transition model as strings, not from extended
		// attributes.
		List list = new ArrayList();
		Node src;
		Node dest;
		List bendPoints;
		List bendpointList;

		Iterator iter = trans.iterator();
		while (iter.hasNext()) {

			TransitionModel tran = (TransitionModel) iter.next();

			// Ends are matched by activity id against nodes built earlier; a missing end skips the
			// transition.
			src = (Node) getActDefMap().get(tran.getFrom());
			dest = (Node) getActDefMap().get(tran.getTo());

			if (src == null || dest == null) {
				continue;
			}
			bendpointList = tran.getBendPoints();
			bendPoints = new ArrayList();
			int i1;
			for (i1 = 0; i1 < bendpointList.size(); i1++) {
				String bendpointString = (String) bendpointList.get(i1);
				String x = "", y = "";
				String tempValue = null;
				// Accepts "(12,34)", whose text inside the parentheses is split on commas, or
				// "12;34", split on semicolons; either way, fewer than two tokens or non-integer
				// text throws.
				int a = bendpointString.indexOf("(");
				int b = bendpointString.indexOf(")");
				if (a > -1 && b > 0) {
					tempValue = bendpointString.substring(a + 1, b);

					List xy = StringToList(tempValue, ",");
					x = (String) xy.get(0);
					y = (String) xy.get(1);
				} else {
					List xy = StringToList(bendpointString, ";");
					x = (String) xy.get(0);
					y = (String) xy.get(1);
				}
				Point point = new Point(Integer.parseInt(x), Integer
						.parseInt(y));
				bendPoints.add(point);
			}

			// The line holds the same Node objects stored in actDefMap, so it follows their
			// already shifted positions.
			Line line = new Line(src, dest);
			line.setBendPoints(bendPoints);
			line.setCondition(tran.getConditionXPression());

			list.add(line);
		}
		return list;
	}

	/**
	 * 
	 * 生成流程定义的连接线列表
	 * 
	 * @param trans
	 *            流程定义中所有transtions
	 * @return
	 */
	public List createLines(Collection trans) {
		// Bend points are read, in order, from extended attributes whose name matches "Bendpoint"
		// ignoring case.
		List list = new ArrayList();
		Node src;
		Node dest;
		List exts;
		List bendPoints;

		Iterator iter = trans.iterator();
		while (iter.hasNext()) {

			WfTransitionDefinition tran = (WfTransitionDefinition) iter.next();
			
			// Ends are taken from the transition's activity objects by id and looked up among the
			// nodes built earlier.
			src = (Node) getActDefMap().get(tran.getFrom().getId());
			dest = (Node) getActDefMap().get(tran.getTo().getId());

			// 如果from 和to不在流程中显示的话，就忽略该line的显示
			if (src == null || dest == null) {
				continue;
			}

			exts = tran.getExtendedAttributes();
			bendPoints = new ArrayList();

			// return back arc.
			// 如果同一条边的to和from节点是相同的，说明是一个返回的线条，
			// 就个性化设置2个坐标点
			if (src != dest) {
				for (int i = 0; i < exts.size(); i++) {
					ExtendedAttributeEntity ea = (ExtendedAttributeEntity) exts.get(i);

					if ("Bendpoint".equalsIgnoreCase(ea.getName())) {
						String value = ea.getValue();
						// Bendpoint attributes with no value are ignored rather than failing.
						if (value != null) {
							String x = "", y = "";
							String tempValue = null;
							int a = value.indexOf("(");
							int b = value.indexOf(")");
							if (a > -1 && b > 0) {
								tempValue = value.substring(a + 1, b);

								List xy = StrAndList.StringToList(tempValue, ",");
								x = (String) xy.get(0);
								y = (String) xy.get(1);
							} else {
								List xy = StrAndList.StringToList(value, ";");
								x = (String) xy.get(0);
								y = (String) xy.get(1);
							}
							Point point = new Point(Integer.parseInt(x), Integer
									.parseInt(y));
							bendPoints.add(point);
						}
					}
				}
			} else {
				// For a transition from a node to itself, two points are made 20 pixels to its
				// left: a node at (97,47) gets (77,67) and then (77,40).
				int x = src.getX(), y = src.getY();

				Point point1 = new Point(x - 20, y - 7);
				Point point2 = new Point(x - 20, y + 20);

				bendPoints.add(point2);
				bendPoints.add(point1);
			}

			Line line = new Line(src, dest);
			line.setBendPoints(bendPoints);
			line.setCondition(tran.getConditionXPression());

			list.add(line);
		}
		return list;
	}

	/**
	 * 根据流程定义ID和XPDL活动创造一个节点
	 * 
	 * @param procModelId
	 * @param actDef
	 * @return
	 */
	private ImageNode createNode(String procModelId, Activity actDef) {
		// Same as the other createNode, but for XPDL activities: the type comes from getNodeType
		// and no name is set on the node.
		if (!imageManager
				.showActivityDef(procModelId, actDef.getID())) {
			return null;
		}

		BufferedImage image = null;
		int x = actDef.getXOffset();
		int y = actDef.getYOffset();

		// 修改为实际坐标
		x -= aroundWeight;
		y -= aroundWeight;

		ImageNode node = new ImageNode(x, y);

		String nodeType = getNodeType(actDef);

		node.setActDefId(actDef.getID());
		node.setType(nodeType);

		// 设置节点状态
		node.setState("NOT_CREATED");
		// 设置节点标签
		node.setLabel(imageManager.getActivityDefShowName(procModelId, actDef.getID()));

		image = WfMonitorImageUtilImpl.getDefaultImage(nodeType);

		node.setImage(image);
		node.setNodeColor(null);

		node.setHeight(image.getHeight() + 2 * aroundWeight);
		node.setWidth(image.getWidth() + 2 * aroundWeight);

		setMax(x + node.getWidth(), y + node.getHeight());
		setMin(x, y);

		return node;
	}

	/**
	 * 设置最大的边界值，用来确定整个流程定义的尺寸大小
	 * 
	 * @param x
	 * @param y
	 */
	private void setMax(int x, int y) {
		// Only grows; the values passed are right and bottom edges, so max_x/max_y end up as the
		// overall drawing size.
		if (max_x < x) {
			max_x = x;
		}
		if (max_y < y) {
			max_y = y;
		}

	}

	/**
	 * 因某些节点的定义坐标的最小值为负数，而转换为图形就需要减去该最小值，设置该最小值可以改变原始点的位置
	 * 
	 * @param x
	 * @param y
	 */
	private void setMin(int x, int y) {
		// Because min_x and min_y start at 0, only negative coordinates are ever recorded here.
		if (min_x > x) {
			min_x = x;
		}
		if (min_y > y) {
			min_y = y;
		}
	}

	private Map getActDefMap() {
		return actDefMap;
	}

	/**
	 * 返回该Activity的类型，不同的类型对应不同的图标
	 */
	private String getNodeType(Activity activity) {
		// Maps the XPDL activity type to an icon type string: 0 depends on RouteType (blank or "3"
		// gives "2", "5" gives "5", "6" gives "6", anything else "1"); 1 gives "1"; 2 gives "7"
		// for OutputType NONE, "8" for AUTO, else "3"; 3 gives "0"; 4 gives "4"; any other type
		// gives "1".
		int type = activity.getType();
		switch (type) {
		case 0: {
			ExtendedAttributes eas = (ExtendedAttributes) activity
					.get("ExtendedAttributes");
			// An activity of type 0 or 2 must carry an ExtendedAttributes element, since eas is
			// used without a check.
			ExtendedAttribute typeEA = eas.getExtendedAttribute("RouteType");
			if (typeEA == null || typeEA.get("Value") == null
					|| typeEA.get("Value").toString() == null
					|| typeEA.get("Value").toString().trim().length() == 0) {
				return "2";
			} else if (typeEA.get("Value").toString().trim().equalsIgnoreCase(
					"3")) {
				return "2";
			} else if (typeEA.get("Value").toString().trim().equalsIgnoreCase(
					"5")) {
				return "5";
			} else if (typeEA.get("Value").toString().trim().equalsIgnoreCase(
					"6")) {
				return "6";
			} else {
				return "1";
			}
		}
		case 1:
			return "1";
		case 2: {
			ExtendedAttributes eas = (ExtendedAttributes) activity
					.get("ExtendedAttributes");
			ExtendedAttribute typeEA = eas.getExtendedAttribute("OutputType");
			if (typeEA != null) {
				if (typeEA.get("Value").toString().trim()
						.equalsIgnoreCase("NONE")) {
					return "7";
				} else if (typeEA.get("Value").toString().trim()
						.equalsIgnoreCase("AUTO")) {
					return "8";
				}
			}
			return "3";
		}
		case 3:
			return "0";
		case 4:
			return "4";
		}
		return "1";
	}

	/**
	 * @return Returns the actPositonMap.
	 */
	public Map getActPositonMap() {
		// Returns the live map, so callers see later updates and their changes affect this
		// factory.
		return actPositonMap;
	}

	/**
	 * Every character in split acts as a delimiter and empty tokens are skipped, so "12;;34" gives
	 * ["12","34"]; null input gives an empty list.
	 */
	public static List StringToList(String from, String split) {
		List to = new ArrayList();
		if (from == null)
			return to;
		StringTokenizer st = new StringTokenizer(from, split);
		while (st.hasMoreElements()) {
			to.add((String) st.nextElement());
		}
		return to;
	}
}
