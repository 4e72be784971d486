package com.pelletia.workflow.image.impl.model;

import com.pelletia.workflow.layout.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A layout node drawn for one activity: its icon, label, state and colour, and for instance
 * images the activity instances it stands for and those they came from.
 */
public class ImageNode extends Node {
	private String type;
	private String label;
	private String state;
	private BufferedImage image;
	private Color nodeColor;
	/**
	 * Both lists are kept as given, not copied, so later changes by the caller show here.
	 */
	private List fromNodes;
	private List curActInsts;

	/**
	 * Width and height start at 0 until set; being a Node, it also blocks the routing grid.
	 */
	public ImageNode(int x, int y) {
		super(x, y);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public Color getNodeColor() {
		return nodeColor;
	}

	public void setNodeColor(Color nodeColor) {
		this.nodeColor = nodeColor;
	}

	public List getFromNodes() {
		return fromNodes;
	}

	public void setFromNodes(List fromNodes) {
		this.fromNodes = fromNodes;
	}

	public List getCurActInsts() {
		return curActInsts;
	}

	public void setCurActInsts(List curActInsts) {
		this.curActInsts = curActInsts;
	}
}
