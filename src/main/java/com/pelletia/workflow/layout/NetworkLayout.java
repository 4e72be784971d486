/*
 * Computes a column-and-row layout for a workflow graph, then bendpoints for its lines. The
 * constructor walks the graph depth-first from a start node and groups nodes into numbered columns
 * in xMap. It then turns each column index and row order into pixel positions in nodesPointMap.
 * setBendPoint must run after construction: it reads those positions and fills bendPointOfLinesMap
 * with bendpoint lists for each line, using linesMap to mark lines already handled. Spacing fields
 * and alignment only affect steps that run after they are set.
 */
package com.pelletia.workflow.layout;

import com.pelletia.workflow.layout.model.Bendpoint;
import com.pelletia.workflow.layout.model.LineModel;
import com.pelletia.workflow.layout.model.NetworkModel;
import com.pelletia.workflow.layout.model.NodePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkLayout
{
	//存储所有节点，节点坐标存储
	private Map nodesPointMap = new HashMap();
	//存储所有节点，格式<节点,节点>
	private Map nodesMap = new HashMap();
	// bendpoints already taken, keyed by "x_y"
	private Map bendPointInfoMap = new HashMap();

	//存储初始X值
	int x = 1;

	//保存每一层的Y节点
	Map xMap = new HashMap();
	//保存每条线起始的X坐标X值
	Map xLineMap = new HashMap();
	//定义开始节点
	private Object firstNode;


	private NetworkModel networkModel;
	/**
	 * 布局算法的构造函数，需要传入流程数据结构，负责布局算法的初始化
	 *
	 */

	public NetworkLayout(NetworkModel networkModel)
	{
		// Field initializers, including spacing and alignment, run before this body even though
		// they are declared below, so the layout uses their defaults.
		this.networkModel = networkModel;
		setNodesToMap(this.networkModel);
	}


	/**
	 * Any exception is printed and swallowed and null is returned; the constructor ignores the
	 * return value, so a failed layout leaves nodesPointMap partly filled or empty.
	 */
	private Map setNodesToMap(NetworkModel gm)
	{
		nodesMap.clear();
		try
		{ //set nodesMap
			this.networkModel = gm;
			List nodes = gm.getNodes();
			for (int i = 0; i < nodes.size(); i++)
			{
				Object node = nodes.get(i);
				nodesMap.put(node,node);
			}
			//set Map
			nodesPointMap.clear();
			xMap.clear();
			//通过递归,取得每个流程节点的x,y对应关系
			setFirstNode( networkModel ); //获取第一个节点
			// Columns are assigned by a depth-first walk from firstNode; nodes that cannot be
			// reached from it start further walks in later columns.
			setNodePoint( firstNode ); //递归获取所有节点在x,y坐标中的位置
			for (int i = 0; i < nodes.size(); i++)
			{
				Object node = nodes.get(i);
				if (isSetInMap(node)==false)
				{
					// Each node still unplaced after the main walk opens a new column after the
					// current one.
					x++;
					setNodePoint(node);
				}
			}
			//设置到网络图中
			setPointFromMap();
			return nodesPointMap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/********************** the first to run ************************/

	/**
	 * 设置第一个节点
	 * @param networkModel
	 */
	private void setFirstNode(final NetworkModel networkModel)
	{
		// Picks the first node, in list order, that no line targets; if every node is a target, it
		// falls back to the first node, and on an empty list firstNode keeps its old value.
		if(networkModel!=null)
		{
			List nodes = networkModel.getNodes();
			if(nodes.size()>0)
			{
				firstNode = nodes.get(0);
			}
			//主动判断
			for(int i=0;i<nodes.size();i++)
			{
				Object node = nodes.get(i);
				boolean b = false;
				//获取所有线
				List lines = networkModel.getLines();
				for(int j=0;j<lines.size();j++)
				{
					LineModel line = (LineModel)lines.get(j);
					if(node.equals(line.getTarget()))
					{
						b = true;
						break;
					}
				}
				if(!b)
				{
					firstNode = node;
					return;
				}
			}
		}
	}

	/**
	 * 获取流程中每垂直方向上节点数最多的
	 * @return int
	 */
	private int getMaxNodesOfY()
	{
		// Starting at 2 makes the minimum two rows, so short columns in CENTER and BOTTOM modes
		// are spaced as if the tallest column held at least two nodes.
		int maxY = 2;
		// Assumes column keys run contiguously from 1 to xMap.size().
		for (int i = 1; i < xMap.size() + 1; i++)
		{
			ArrayList ymap = (ArrayList) xMap.get(String.valueOf(i));

			if (ymap != null && ymap.size() > maxY)
			{
				maxY = ymap.size();
			}
		}
		return maxY;
	}

	/**
	 * 设置每个节点在网络图中位置
	 *
	 */
	private void setPointFromMap()
	{
		int maxy = getMaxNodesOfY();

		for (int i = 1; i < xMap.size() + 1; i++)
		{
			ArrayList yArray = (ArrayList) xMap.get(String.valueOf(i));
			if (yArray != null)
			{
				for (int j = 0; j < yArray.size(); j++)
				{
					Object def = (Object) yArray.get(j);
					if (nodesPointMap.get(def) == null)
					{
						// y position depends on the chosen alignment
						int _y = 0;
						// Integer division truncates each step. With maxy 3 and one node in the
						// column, CENTER gives 1*(120*5/3) - 30 = 170. TOP gives (j+1)*Y_ADD
						// whatever the column size, and BOTTOM spreads the column over maxy rows.
						switch (alignment)
						{
							case alignment_TOP :
								_y = (j + 1) * Y_ADD;
								break;
							case alignment_BOTTOM :
								_y = (j + 1) * (Y_ADD * maxy / yArray.size());
								break;
							case alignment_CENTER :
								_y = (j + 1) * (Y_ADD * (maxy + 2) / (yArray.size() + 2)) - node_width / 2;
								break;
							default :
								break;
						}
						// x is the column number times X_ADD, so column 1 sits at 180 with the
						// defaults.
						nodesPointMap.put(def, new NodePoint(i * X_ADD, _y));
					}
				}
			}
		}
	}

	/**
	 * 处理每个节点在网络图中的位置,递归处理该问题
	 * @param fNode Object
	 */
	private void setNodePoint(final Object fNode)
	{
		// If a predecessor already has a column, the node goes one column right of the first such
		// predecessor, overriding the running counter. Example: for A->B and A->C, B and C both
		// land in A's column plus one and stack as rows.
		if (networkModel.getTargetLines(fNode)!=null)
		{
			List connMap = networkModel.getTargetLines(fNode);
			for (Iterator it = connMap.iterator(); it.hasNext(); )
			{
				LineModel tran = (LineModel) it.next();
				Object node = tran.getSource();
				if (xLineMap.get(node)!=null)
				{
					Integer ii = (Integer) xLineMap.get(node);
					x = ii.intValue()+1;
					break;
				}
			}
		}
		ArrayList ySet = new ArrayList();
		if (xMap.get(String.valueOf(x))!=null)
		{
			ySet = (ArrayList) xMap.get(String.valueOf(x));
		}
		ySet.add(fNode);
		xMap.put(String.valueOf(x), ySet);
		// Only the first placement of a node is recorded.
		if (xLineMap.get(fNode)==null)
		{
			xLineMap.put(fNode,new Integer(x)) ;
		}

		if(networkModel.getSourceLines(fNode).size()>0)
		{
			List connMap = networkModel.getSourceLines(fNode);
			for (Iterator it = connMap.iterator(); it.hasNext(); )
			{
				LineModel tran = (LineModel) it.next();
				Object node = tran.getTarget();
				// The placed check prevents revisits, so cycles terminate; x is bumped before each
				// descent and stays wherever the deepest call left it.
				if (isSetInMap( node)==false)
				{
					x++;
					setNodePoint( node);
				}
			}
		}
	}

	/**
	 * Scans every column and compares by identity (==), whereas nodesMap, being a HashMap, matches
	 * keys with equals.
	 */
	private boolean isSetInMap(Object definition)
	{
		for (Iterator iter = xMap.values().iterator(); iter.hasNext(); )
		{
			ArrayList set = (ArrayList) iter.next();
			for (Iterator it = set.iterator(); it.hasNext(); )
			{
				Object def = it.next();
				if (definition==def)
				{
					return true;
				}
			}
		}
		return false;
	}

	public Map getNodesPointMap()
	{
		return nodesPointMap;
	}

	Map linesMap = new HashMap();
	Map bendPointOfLinesMap = new HashMap();

	/**
	 * Every line endpoint must have a position in nodesPointMap; a missing one throws
	 * NullPointerException when its x is read.
	 */
	public void setBendPoint()
	{
		List lines = networkModel.getLines();
		bendPointOfLinesMap.clear();
		linesMap.clear();
		//设置开始通过的点
		for(int i=0;i<lines.size();i++)
		{
			LineModel line = (LineModel)lines.get(i);
			Object source = line.getSource();
			Object target = line.getTarget();
			NodePoint s_Point = (NodePoint) nodesPointMap.get(source);
			NodePoint t_Point = (NodePoint) nodesPointMap.get(target);
			int _xx = t_Point.x - s_Point.x;
			int _yy = t_Point.y - s_Point.y;
			// Lines returned together by getAllLinesOfTwoPoints are marked in linesMap, so later
			// lines of the same pair skip this block.
			if(linesMap.get(line)==null)
			{
				List linesOfTwoPoints = networkModel.getAllLinesOfTwoPoints(source,target);
				int lineSize = linesOfTwoPoints.size();
				if(source.equals(target))
				{
					// Self-loops get two bendpoints scaled by loop index and count; with k=2 and
					// j=1 they are (180*2/4*2, -60*2/4*2) = (180, -60) and (180, 60).
					for(int j=0;j<linesOfTwoPoints.size();j++)
					{
						LineModel firstLine = (LineModel)linesOfTwoPoints.get(j);
						//设置线
						ArrayList bps = new ArrayList();
						Bendpoint bp1 = new Bendpoint();
						int k=linesOfTwoPoints.size();
						bp1.setFirstDimension(X_ADD*(j+1)/4*k,-node_height*(j+1)/4*k);
						bps.add(bp1);
						Bendpoint bp2 = new Bendpoint();
						bp2.setFirstDimension(X_ADD*(j+1)/4*k,node_height*(j+1)/4*k);
						bps.add(bp2);
						//存储已完成的线坐标
						linesMap.put(firstLine,"1");
						//存储已完成的线的拐点信息
						bendPointOfLinesMap.put(firstLine,bps);
					}
				}
				else
				{
					for(int j=0;j<linesOfTwoPoints.size();j++)
					{
						LineModel firstLine = (LineModel)linesOfTwoPoints.get(j);
						//设置后退线
						if(_xx<=X_ADD && _xx>=-X_ADD)
						{
							// Lines spanning at most one column are marked here, yet the pair
							// handling below still assigns their bendpoints.
							linesMap.put(firstLine,"1");
						}
						else if(_xx>0 && _yy>0)
						{
							//从上节点向左境行画线
							//第一条
							Bendpoint bp1 = new Bendpoint();
							int old_x = X_ADD/2+widthOfLine;
							NodePoint point1 = getBendPointOfXY( old_x , node_height/2, RIGHT_TOP );
							bp1.setFirstDimension( point1 );
							//第二条
							Bendpoint bp2 = new Bendpoint();
							bp2.setFirstDimension(point1.x,s_Point.x-Y_ADD/2+(point1.x-old_x));
							//第三条
							Bendpoint bp3 = new Bendpoint();
							bp3.setFirstDimension(_xx-X_ADD/2,s_Point.x-Y_ADD/2+(point1.x-old_x));
							//第四条
							Bendpoint bp4 = new Bendpoint();
							bp4.setFirstDimension(point1);
						}
					}
					// A single line between the pair gets a detour only in the cases
					// SetOneLinePoint checks; two or more lines get parallel offsets.
					if(lineSize==1)
					{
						SetOneLinePoint(linesOfTwoPoints, _xx);
					}
					else if(lineSize>=2)
					{
						setTwoLinePoint(source, linesOfTwoPoints, _xx, lineSize);
					}
				}
			}
		}
	}

	private void setTwoLinePoint(Object source,List linesOfTwoPoints,int _xx,int lineSize)
	{
		// The first line runs at row offset 0, with bendpoints a quarter column in from each end.
		// Each further line j is shifted by Y_ADD*j/lineSize, e.g. 40 and 80 for three lines, with
		// the sign chosen by the check below.
		LineModel firstLine = (LineModel)linesOfTwoPoints.get(0);
		ArrayList bps = new ArrayList();
		Bendpoint bp1 = new Bendpoint();
		bp1.setFirstDimension(X_ADD/4,0);
		bps.add(bp1);
		Bendpoint bp2 = new Bendpoint();
		bp2.setFirstDimension(_xx-X_ADD/4,0);
		bps.add(bp2);
		//存储已完成的线坐标
		linesMap.put(firstLine,"1");
		//存储已完成的线的拐点信息
		bendPointOfLinesMap.put(firstLine,bps);
		//设置其他平行线路
		for(int j=1;j<linesOfTwoPoints.size();j++)
		{
			LineModel atLine = ( LineModel)linesOfTwoPoints.get(j) ;
			NodePoint BPoint = (NodePoint)nodesPointMap.get(atLine.getSource());
			if(BPoint.equals(source))
			{
				bps = new ArrayList();
				Bendpoint bp3 = new Bendpoint();
				bp3.setFirstDimension(X_ADD/4,Y_ADD*j/lineSize);
				bps.add(bp3);
				Bendpoint bp4 = new Bendpoint();
				bp4.setFirstDimension(_xx-X_ADD/4,Y_ADD*j/lineSize);
				bps.add(bp4);
				//存储已完成的线坐标
				linesMap.put(atLine,"1");
				//存储已完成的线的拐点信息
				bendPointOfLinesMap.put(atLine,bps);
			}
			else
			{
				bps = new ArrayList();
				//第三条平行线
				Bendpoint bp3 = new Bendpoint();
				bp3.setFirstDimension(X_ADD/4,-Y_ADD*j/lineSize);
				bps.add(bp3);
				Bendpoint bp4 = new Bendpoint();
				bp4.setFirstDimension(_xx-X_ADD/4,-Y_ADD*j/lineSize);
				bps.add(bp4);
				//存储已完成的线坐标
				linesMap.put(atLine,"1");
				//存储已完成的线的拐点信息
				bendPointOfLinesMap.put(atLine,bps);
			}
		}
	}

	private void SetOneLinePoint(List linesOfTwoPoints,int _xx)
	{
		LineModel firstLine = (LineModel)linesOfTwoPoints.get(0);
		NodePoint APoint = (NodePoint)nodesPointMap.get(firstLine.getSource());
		NodePoint BPoint = (NodePoint)nodesPointMap.get(firstLine.getTarget());
		//搜索Y节点并且向后返回连接线
		//搜索应存在的点
		if( APoint.y==BPoint.y && APoint.x>BPoint.x )
		{
			ArrayList bps = new ArrayList();
			Bendpoint bp1 = new Bendpoint();
			bp1.setFirstDimension(_xx/8,Y_ADD/2);
			bps.add(bp1);
			Bendpoint bp2 = new Bendpoint();
			bp2.setFirstDimension(3*_xx/4,Y_ADD/2);
			bps.add(bp2);
			linesMap.put(firstLine,"1");
			bendPointOfLinesMap.put(firstLine,bps);
		}
		else if( APoint.y==BPoint.y && BPoint.x-APoint.x>X_ADD)
		{
			// For a forward line that skips columns, yy counts the columns spanned and the rise
			// grows with it; yy=2 gives -120*3/2*2 = -360.
			int yy = (BPoint.x-APoint.x)/X_ADD;
			ArrayList bps = new ArrayList();
			Bendpoint bp1 = new Bendpoint();
			bp1.setFirstDimension(_xx/8,-Y_ADD*(2*yy-1)/2*yy);
			bps.add(bp1);
			Bendpoint bp2 = new Bendpoint();
			bp2.setFirstDimension(3*_xx/4,-Y_ADD*(2*yy-1)/2*yy);
			bps.add(bp2);
			linesMap.put(firstLine,"1");
			bendPointOfLinesMap.put(firstLine,bps);
		}
		else
		{
			// Other lines get an empty list, which means no bendpoints.
			ArrayList bps = new ArrayList();
			linesMap.put(firstLine,"1");
			bendPointOfLinesMap.put(firstLine,bps);
		}
	}

	public Map getBendPointOfLinesMap()
	{
		return bendPointOfLinesMap;
	}

	/**
	 * Styles passed to getBendPointOfXY; only LEFT_BOTTOM and RIGHT_TOP cause shifting.
	 */
	private final int LEFT_TOP = 1;
	private final int LEFT_BOTTOM = 2;
	private final int RIGHT_TOP = 3;
	private final int RIGHT_BOTTOM = 4;

	/**
	 * Returns (x, y) unless the key "x_y" is already in bendPointInfoMap; then LEFT_BOTTOM and
	 * RIGHT_TOP retry widthOfLine further right until a free key is found.
	 */
	private NodePoint getBendPointOfXY(int x, int y, int Style)
	{
		NodePoint point = new NodePoint( x, y);
		String key = String.valueOf(x) + "_" + String.valueOf(y);
		if( bendPointInfoMap.get(key)!=null )
		{
			switch(Style)
			{
				case LEFT_BOTTOM :
					point = getBendPointOfXY( x + widthOfLine, y, Style);
					break;
				case RIGHT_TOP :
					point = getBendPointOfXY( x + widthOfLine, y, Style);
					break;
				default :
					break;
			}
		}
		return point;
	}



	/**
	 * Row spacing, column spacing and node size in pixels; public and mutable, read whenever
	 * positions or bendpoints are computed.
	 */
	public int Y_ADD = 120;
	public int X_ADD = 180;
	public int node_width = 60;
	public int node_height = 60;
	public int widthOfLine = 5;
	//对齐方式 上对齐 底部对齐 居中对齐
	public final int alignment_TOP = 1;
	public final int alignment_BOTTOM = 2;
	public final int alignment_CENTER = 3;
	private int alignment = alignment_CENTER;
	/**
	 * Node positions are computed in the constructor, so a value set here does not move them.
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
}
