/*
 * Turns workflow activity definitions and their runtime instances into positioned image nodes, and
 * transitions into lines between those nodes, for drawing a process monitor image. createNodes or
 * createWHNodes must run before createLines, because lines find their end nodes through actDefMap,
 * and only the node builders fill that map. Each box is folded into running min/max bounds as
 * nodes are built. If any box sits at a negative coordinate, the whole node set is shifted so the
 * smallest coordinate becomes zero, and the final boxes are recorded in actPositonMap. The bounds
 * and maps are instance fields that are never cleared, so each call adds to what earlier calls on
 * the same factory left.
 */
package com.pelletia.workflow.image.impl.model;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfExtendedAttribute;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.image.ImageManager;
import com.pelletia.workflow.api.image.WfMonitorImageConfiguration;
import com.pelletia.workflow.api.image.impl.ActivityPositionImpl;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.image.impl.WfMonitorImageUtilImpl;
import com.pelletia.workflow.layout.Line;
import com.pelletia.workflow.layout.Node;
import com.pelletia.workflow.layout.Point;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.entity.ExtendedAttributeEntity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeLineFactory {

	/**
	 * Supplies the margin (getAroundWeight) drawn round each node image, plus per-instance image
	 * names and colours and per-type images.
	 */
	WfMonitorImageConfiguration configuration;
	
	/**
	 * Looked up once per factory from the workflow configuration; it decides which activities are
	 * shown and what labels they carry.
	 */
	private ImageManager imageManager = (ImageManager) WorkflowConfig.getBean("ImageManager");

	/**
	 * Running drawing bounds. All start at 0, so the max values never fall below 0 and the min
	 * values only record how far nodes reach into negative coordinates.
	 */
	private int max_x = 0, max_y = 0, min_x = 0, min_y = 0;

	/**
	 * Maps an activity definition id to its node; createLines reads it to find the two ends of
	 * each transition.
	 */
	private Map actDefMap = new HashMap();

	/**
	 * Maps an activity definition id to an ActivityPositionImpl holding the node's final box.
	 */
	private Map actPositonMap = new HashMap();

	public int getMax_x() {
		
		return max_x;
		
	}

	public int getMax_y() {
		
		return max_y;
		
	}

	public NodeLineFactory(WfMonitorImageConfiguration configuration) {
		
		this.configuration = configuration;
		
	}
	
	
	
	// 修改节点位置信息
	public void modifyActPositionMap(ImageNode node){
		// Records the node's box as it stands now and widens the bounds to include it; createNodes
		// and createWHNodes call it after the negative-coordinate shift.
		int x = node.getX();
		int y = node.getY();
		actPositonMap.put(node.getActDefId(), new ActivityPositionImpl(x, y, node.getWidth(), node.getHeight()));
		setMax(x + node.getWidth(), y + node.getHeight());
		setMin(x , y);
	}
	
	
	
	// 根据活动定义和活动实例，生成节点
	public List createNodes(String processInstanceId, Collection actDefs,Map actInts) {

		// Nodes keep the iteration order of actDefs. Activities that imageManager hides come back
		// as null and are left out of both the list and actDefMap.
		List list = new ArrayList();

		for (Iterator iter = actDefs.iterator(); iter.hasNext();) {

			WfActivityDefinition actDef = (WfActivityDefinition) iter.next();

			String actId = actDef.getId();
			List actInstList = (List)actInts.get(actId);
			Node node = createNode(processInstanceId, actDef, actInstList);

			
			if (node != null) {
				list.add(node);
				actDefMap.put(actId, node);
			}

		}

		// 如果存在负坐标值，则将整个图像右移/下移
	      if (min_x<0) {
	           // Example: min_x -20 and max_x 300 give a width of 320, and a node at x -20 moves
	           // to 0. min_x itself stays negative.
	           max_x = max_x - min_x;
	         //将负坐标转变为正
	         int n = list.size();
	         for (int i=0;i<n;i++) {
	           Node node = (Node)list.get(i);
	           node.setX(node.getX()-min_x);
	         }    
	      }
	      if (min_y<0) {
	           max_y = max_y - min_y;
	         int n = list.size();
	         for (int i=0;i<n;i++) {
	           Node node = (Node)list.get(i);
	           node.setY(node.getY()-min_y);
	         }    
	      }
		// Positions are taken after the shift, where the nodes are drawn.
		for (int i = 0; i < list.size(); i++)
			modifyActPositionMap((ImageNode) list.get(i));
		return list;
	}
	
	// 根据活动定义和WH活动实例，生成节点
	public List createWHNodes(String processInstanceId, Collection actDefs,Map actInts) {

		// Same flow as createNodes, but node states come from WHActivityInstance objects.
		List list = new ArrayList();

		for (Iterator iter = actDefs.iterator(); iter.hasNext();) {

			WfActivityDefinition actDef = (WfActivityDefinition) iter.next();

			String actId = actDef.getId();
			List actInstList = (List)actInts.get(actId);
			Node node = createWHNode(processInstanceId, actDef, actInstList);
			
			if (node != null) {
				list.add(node);
				actDefMap.put(actId, node);
			}

		}

		// 如果存在负坐标值，则将整个图像右移/下移
	      if (min_x<0) {
	           max_x = max_x - min_x;
	         //将负坐标转变为正
	         int n = list.size();
	         for (int i=0;i<n;i++) {
	           Node node = (Node)list.get(i);
	           node.setX(node.getX()-min_x);
	         }    
	      }
	      if (min_y<0) {
	           max_y = max_y - min_y;
	         int n = list.size();
	         for (int i=0;i<n;i++) {
	           Node node = (Node)list.get(i);
	           node.setY(node.getY()-min_y);
	         }    
	      }
		// Positions are taken after the shift, where the nodes are drawn.
		for (int i = 0; i < list.size(); i++)
			modifyActPositionMap((ImageNode) list.get(i));
		return list;
	}


	public List createLines(Collection trans) {

		List list = new ArrayList();

		for (Iterator iter = trans.iterator(); iter.hasNext();) {

			WfTransitionDefinition tran = (WfTransitionDefinition) iter.next();

			// A transition gets no line if its source or target has no node, either because the
			// activity is hidden or because it is not in actDefs.
			Node src = (Node) getActDefMap().get(tran.getFrom().getId());
			Node dest = (Node) getActDefMap().get(tran.getTo().getId());

			if (src != null && dest != null) {
				List exts = tran.getExtendedAttributes();
				List bendPoints = new ArrayList();
				for(int i = 0; i < exts.size(); i++) {
					ExtendedAttributeEntity ea = (ExtendedAttributeEntity)exts.get(i);
					if("Bendpoint".equalsIgnoreCase(ea.getName())) {
						String value = ea.getValue();
						if(value != null) {
							String x = "";
							String y = "";
							// A Bendpoint value is read in one of two forms. "(12,34)" takes the
							// text between the first parentheses and splits it on commas; "12;34"
							// is split on semicolons. Both give the point (12, 34). Values with
							// fewer than two parts, or with non-numeric parts, throw.
							int start = value.indexOf("(");
							int end = value.indexOf(")");
							if (start > -1 && end > 0) {
								String tempValue = value.substring(start + 1, end);
								List xy = StrAndList.StringToList(tempValue, ",");
								x = (String) xy.get(0);
								y = (String) xy.get(1);
							} else {
								List xy = StrAndList.StringToList(value,";");
								x = (String) xy.get(0);
								y = (String) xy.get(1);
							}
							Point point = new Point(Integer.parseInt(x),Integer.parseInt(y));
							bendPoints.add(point);
						}
					}
				}
				// Bend points keep the order of the extended attributes, and attributes with a
				// null value are skipped.
				Line line = new Line(src, dest);
				line.setBendPoints(bendPoints);
				list.add(line);
			}
		}

		return list;
	}


	// 创建节点，计算坐标信息
	private ImageNode createNode(final String procInstId, final WfActivityDefinition actDef,List actInsts) {

		String actDefId = actDef.getId();
		
		// 不显示的活动不生成节点
		if(!imageManager.showActivity(procInstId, actDefId)) {
			return null;
		}
		
		String imageName = null;
		BufferedImage image = null;
		Color color=null;

		// 计算图形位置
		int x = actDef.getXOffset();
		int y = actDef.getYOffset();
		
		 // The top-left corner moves up and left by the margin, and the width and height below
		 // grow by twice the margin, so the image stays at the defined offset. Example: offset x
		 // 10 and margin 5 give node x 5, and a 40-wide image gives width 50.
		 x = x - configuration.getAroundWeight();
		 y = y - configuration.getAroundWeight();

		ImageNode node = new ImageNode(x, y);
		String nodeType = getNodeType(actDef);

		node.setActDefId(actDefId);
		node.setType(nodeType);
		
		node.setLabel(this.imageManager.getActivityShowName(procInstId, actDefId));
		
		// With no instances, the node gets state NOT_CREATED and takes no from-nodes, image name
		// or colour from an instance.
		if (actInsts != null && actInsts.size() >= 1) {
			
			List fromNodes = new ArrayList();
			List curActInsts = new ArrayList();
			ActivityInstance actInst = null;
			long ID=0;
			for (int i = 0; i < actInsts.size(); i++) {
				actInst = (ActivityInstance)actInsts.get(i);
				fromNodes.addAll(actInst.getFromNodes());
			//	此处判断如果存在多个节点实例时，不能呈现错误图形	
				curActInsts.add((actInst.getId()));

				// An instance replaces the state when none is set yet, when its state starts with
				// "open", or when its id is above the id of the instance last chosen. Example: ids
				// 7 "closed" then 5 "open.running" pick 7 first, then 5 because it is open. Ids
				// must parse as longs.
				if(node.getState()==null||actInst.getCurState().startsWith("open")||Long.parseLong(actInst.getId())>ID) {
					node.setState(actInst.getCurState());
					ID=Long.parseLong(actInst.getId());
				}
			}
			node.setFromNodes(fromNodes);
			node.setCurActInsts(curActInsts);
			// Image name and colour come from the last instance in the list, which need not be the
			// one whose state was chosen.
			imageName = this.configuration.getActivityImageName(actInst.getId());
			color=this.configuration.getActivityColor(actInst.getId());
		} else {
			node.setState("NOT_CREATED");
		}

		// Images are looked up in order: the named image for the instance, then the configuration
		// image for the node type, then the default image for the type.
		if (imageName != null) {
			image = WfMonitorImageUtilImpl.getImage(imageName);
		}

		if (image == null) {
			image = this.configuration.getActivityImage(nodeType);
		}
		
		if (image == null) {
			image = WfMonitorImageUtilImpl.getDefaultImage(nodeType);
		}
		
		node.setImage(image);
		node.setNodeColor(color);
		
		// Node size is the image size plus the margin on each side.
		node.setHeight(image.getHeight()+configuration.getAroundWeight()*2 );
		node.setWidth(image.getWidth()+configuration.getAroundWeight()*2);		
		
		setMax(x + node.getWidth(), y + node.getHeight());
	     setMin(x ,y);

		return node;

	}
	
	
	// 根据WH活动实例创建节点，计算坐标信息
	private ImageNode createWHNode(final String procInstId, final WfActivityDefinition actDef,List actInsts) {

		String actDefId = actDef.getId();
		
		// 不显示的活动不生成节点
		if(!imageManager.showActivity(procInstId, actDefId)) {
			return null;
		}
		
		String imageName = null;
		BufferedImage image = null;
		Color color=null;

		// 计算图形位置
		int x = actDef.getXOffset();
		int y = actDef.getYOffset();
		
		 x = x - configuration.getAroundWeight();
		 y = y - configuration.getAroundWeight();

		ImageNode node = new ImageNode(x, y);
		String nodeType = getNodeType(actDef);

		node.setActDefId(actDefId);
		node.setType(nodeType);
		
		node.setLabel(this.imageManager.getActivityShowName(procInstId, actDefId));
		
		if (actInsts != null && actInsts.size() >= 1) {
			WHActivityInstance actInst = null;
			List fromNodes = new ArrayList();
			List curActInsts = new ArrayList();

			long ID=0;
			for (int i = 0; i < actInsts.size(); i++) {
				 actInst = (WHActivityInstance)actInsts.get(i);
				fromNodes.addAll(actInst.getFromNodes());

				curActInsts.add((actInst.getId()));
				// Unlike createNode, there is no null-state check here, so the first instance sets
				// the state only if its state starts with "open" or its id is above 0.
				if(actInst.getHowClosed().startsWith("open")||Long.parseLong(actInst.getId())>ID) {
					node.setState(actInst.getHowClosed());
					ID=Long.parseLong(actInst.getId());
				}
			}
			node.setFromNodes(fromNodes);
			node.setCurActInsts(curActInsts);

			imageName = this.configuration.getActivityImageName(actInst.getId());
			color=this.configuration.getActivityColor(actInst.getId());
		} else {
			node.setState("NOT_CREATED");
		}

		
		if (imageName != null) {
			image = WfMonitorImageUtilImpl.getImage(imageName);
		}
		
		if (image == null) {
			image = this.configuration.getActivityImage(nodeType);
		}
		
		if (image == null) {
			image = WfMonitorImageUtilImpl.getDefaultImage(nodeType);
		}
		
		node.setImage(image);
		node.setNodeColor(color);
		node.setHeight(image.getHeight()+configuration.getAroundWeight()*2 );
		node.setWidth(image.getWidth()+configuration.getAroundWeight()*2 );

		
		setMax(x + node.getWidth(), y + node.getHeight());
	     setMin(x,y);

		return node;

	}

	/**
	 * Only ever raises the maxima.
	 */
	private void setMax(int x, int y) {

		if (max_x < x) {
			max_x = x;
		}

		if (max_y < y) {
			max_y = y;
		}

	}
	
	/**
	 * Only ever lowers the minima, which never rise above their starting 0.
	 */
	private void setMin(int x, int y) {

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

	private String getNodeType(WfActivityDefinition activity) {

		// The activity type must be numeric text, or this throws NumberFormatException. Types
		// outside 0 to 4 map to "1".
		int type = Integer.parseInt(activity.getType());

		switch (type) {

			case 0: {
				
				return "0";
				}
				
			case 1: {
			
				return "1";
				}
				
			case 2: {

				String routeType = getExtendedAttribute(activity.getExtendedAttributes(),
						"RouteType");

				// For type 2, the RouteType attribute decides the result: missing, empty or "3"
				// gives "2", "5" and "6" pass through, and any other value gives "1".
				if(routeType == null || routeType.length() == 0 || routeType.equalsIgnoreCase("3")) { //routetype未定义或为3
				
					return "2";

				} else if(routeType.equalsIgnoreCase("5")) {

					return "5";

				} else if(routeType.equalsIgnoreCase("6")) {

					return "6";

				} else {
				
					return "1";				

				}
			
			}
			
			case 3: {
			
				return "3";
			
			}
			
			case 4: {

				return "4";
				}

		}

		return "1";

	}

	private String getExtendedAttribute(List extendedAttrList, String name) {
			// Returns the value of the first attribute whose name starts with name, so a longer
			// name sharing that prefix also matches. With no match it returns an empty string.
			String attrValue = "";

			for (int i = 0; i < extendedAttrList.size(); i++) {
				WfExtendedAttribute ea = (WfExtendedAttribute) extendedAttrList.get(i);
				if (ea.getName().startsWith(name)) {
					attrValue = ea.getValue();
					break;
				}
			}
			return attrValue;
	}
	
	/**
	 * Only modifyActPositionMap fills this map, so it is empty until nodes have been created.
	 */
	public Map getActPositonMap() {
		return actPositonMap;
	}

}
