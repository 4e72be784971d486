/*
 * Renders workflow diagrams as encoded images of process definitions, block activities, running or
 * historical process instances, and models parsed from stored XPDL. Every render path follows the
 * same order: a node factory turns definitions or instances into ImageNode objects,
 * NetWorkLineLayout receives the nodes and the map size, the nodes are drawn, and then the lines
 * are built, arranged and drawn. The encoded bytes are wrapped in a WfMonitorImageImpl together
 * with the factory's activity position map. The default icons and the icon directory prefix are
 * static state filled by setIconsRepository, which drawNode falls back on for nodes that have no
 * image of their own. connect and disconnect register and remove sessions in SessionManager and
 * WfTxManager.
 */
package com.pelletia.workflow.image.impl;

import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.difinition.WfActivitySet;
import com.pelletia.workflow.api.difinition.WfBlockActivityDefinition;
import com.pelletia.workflow.api.exception.WfConnectException;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.image.WfMonitorImageConfiguration;
import com.pelletia.workflow.api.image.impl.WfMonitorImageImpl;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionImpl;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WorkflowManagerFactory;
import com.pelletia.workflow.core.WorkflowResourceManager;
import com.pelletia.workflow.core.instance.ActivityInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.core.instance.WHActivityInstance;
import com.pelletia.workflow.core.instance.WHProcessInstance;
import com.pelletia.workflow.image.WfMonitorImageUtil;
import com.pelletia.workflow.image.impl.model.ImageNode;
import com.pelletia.workflow.image.impl.model.NodeLineDefFactory;
import com.pelletia.workflow.image.impl.model.NodeLineFactory;
import com.pelletia.workflow.image.impl.util.ImageDrawUtil;
import com.pelletia.workflow.image.impl.util.ImageOutputUtil;
import com.pelletia.workflow.image.impl.util.WfManagerUtil;
import com.pelletia.workflow.layout.Line;
import com.pelletia.workflow.layout.NetWorkLineLayout;
import com.pelletia.workflow.layout.NetWorkManager;
import com.pelletia.workflow.layout.Point;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.transaction.WfTxManager;
import com.pelletia.workflow.util.StrAndList;
import com.pelletia.workflow.util.WorkflowConfig;
import com.pelletia.workflow.xpdl.model.ActivityModel;
import com.pelletia.workflow.xpdl.model.ProcessModel;
import com.pelletia.workflow.xpdl.model.TransitionModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.BeanFactory;
import org.xml.sax.SAXException;

public class WfMonitorImageUtilImpl implements WfMonitorImageUtil {
	private static Logger logger = Logger
	.getLogger("com.pelletia.workflow.core.image.impl.WfMonitorImageUtilImpl");
	/**
	 * Default node icons loaded from the icon directory by setIconsRepository and null until then;
	 * being static, they are shared by every instance.
	 */
	private static BufferedImage DEFAULT_TOOL_ICON = null;
	
	private static BufferedImage DEFAULT_ROUTE_ICON = null;

	private static BufferedImage DEFAULT_SUBFLOW_ICON = null;
	
	private static BufferedImage DEFAULT_BLOCK_ICON = null;

	private static BufferedImage DEFAULT_START_ICON = null;

	private static BufferedImage DEFAULT_END_ICON = null;
	
	private static BufferedImage DEFAULT_AUTO_ICON = null;
	
	/**
	 * Maps activity type codes, held as strings, to default icons; filled by setIconsRepository
	 * and read by getDefaultImage. Codes 1, 3 and 7 share the tool icon, and 8 uses the tool icon
	 * when no auto icon file exists.
	 */
	private static Map DEFAULT_IMAGE_MAP = new HashMap();
	
	//获取图标储存目录
	private String iconsRepository; 
	
	/**
	 * Canonical icon directory ending in the file separator, static so that getImage can resolve
	 * names without an instance; null until setIconsRepository runs.
	 */
	private static String prefix = null;
	private static WfMonitorImageUtil instance;
	private static BeanFactory factory;

	private String sessionId;
	
	/**
	 * Replaced by each XPDLStringToModel call, so getProcessModel returns whatever the most recent
	 * parse produced.
	 */
	public ProcessModel processModel;
	
	// 私有的默认构造子，保证外界无法直接实例化
	private WfMonitorImageUtilImpl(){
		
	}
	
	/**
	 * Creates the singleton lazily on the first call: init first asks WorkflowConfig for a bean
	 * named WfMonitorImageUtilImpl and constructs one directly only when that lookup yields null.
	 */
	public static  WfMonitorImageUtil getInstance(){
		if(instance==null) init();
		return instance;
	}
	
	private synchronized static void init(){
		instance = (WfMonitorImageUtilImpl)WorkflowConfig.getBean("WfMonitorImageUtilImpl");
		if(instance==null) instance = new WfMonitorImageUtilImpl();
	}
	
	/**
	 * Returns null for a type code without an entry, and for every code before setIconsRepository
	 * has filled the map.
	 */
	public static BufferedImage getDefaultImage(String actType){		
		return (BufferedImage) DEFAULT_IMAGE_MAP.get(actType);
	}	
	
	/**
	 * The overloads fill in defaults and all lead to the five-argument getWfMonitorImage: no block
	 * id means the whole process, the default configuration is used when none is given, and
	 * isHistory is false, so these read the live instance.
	 */
	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId) {
		return getWfMonitorImage(sessionId, processInstanceId,
				WfMonitorImageConfiguration.getDefault());
	}

	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, WfMonitorImageConfiguration configuration) {
		return getWfMonitorImage(sessionId, processInstanceId, null,
				configuration);
	}

	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, String blockId) {
		return getWfMonitorImage(sessionId, processInstanceId, blockId,
				WfMonitorImageConfiguration.getDefault());
	}

	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, String blockId,
			WfMonitorImageConfiguration configuration) {
		return getWfMonitorImage(sessionId, processInstanceId, blockId,
				configuration, false);
	}

	/**
	 * Draws one instance node: a rounded box in the node's own colour or in the configuration's
	 * colour for its state, then the icon, then the label lines beneath the icon. When the widest
	 * label line is wider than the inner box, the node is moved right and its new x is written
	 * back into the factory's position map.
	 */
	private void drawNode(Graphics2D g, ImageNode src,
			WfMonitorImageConfiguration configuration, NodeLineFactory factory) {
		int x = src.getX();
		int y = src.getY();
		int width = src.getWidth();
		int height = src.getHeight();

		// weight
		int aroundWeight = configuration.getAroundWeight();

		// color
		if (src.getNodeColor() != null) {
			g.setColor(src.getNodeColor());
		} else {
			g.setColor(configuration.getStateColor(src.getState()));
		}

		// x,y,width,height modify
		x += aroundWeight;
		// With x also moved in, the coordinates describe the inner area inset by aroundWeight on
		// each side; the box is later filled back out by the same margin, so it keeps the node's
		// outer size.
		y += aroundWeight;
		width -= 2 * aroundWeight;
		height -= 2 * aroundWeight;

		// default activity image
		BufferedImage image = src.getImage();
		// Icon lookup order is the node's own image, then the configuration's image for the node
		// type, then the default map; when all three are missing, rendering stops with a
		// WfException.
		if (image == null) {
			image = configuration.getActivityImage(src.getType());
		}
		if (image == null) {
			image = getDefaultImage(src.getType());
		}
		if (image == null) {
			String message = logger.generateLocaleString(new String[] {
					"WfMonitorImageUtilImpl.drawNode", "WfException",
					"Error.validateResourceFailure","请确保您已经配置好了相关的配置文件" });
			logger.error(message);
			throw new WfException(message);
		}
		
		// set Font
		Font font = configuration.getFont();
		String label = src.getLabel();
		label = replaceName(label);
		
		// Only the line with the most characters is measured, and that width is used to centre
		// every line; because the loop runs from the last line backward and needs a strictly
		// greater length, a tie keeps the later line.
		List labels = StrAndList.StringToList(label, "\n");
		String maxLabel = "";
		for (int i = labels.size() - 1; i >= 0; i--) {
			String lb = (String) labels.get(i);
			if (lb.length() > maxLabel.length()) {
				maxLabel = lb;
			}
		}

		int strWidth = new Double(font.getStringBounds(maxLabel, g.getFontRenderContext())
				.getWidth()).intValue();// 实际长度
		// The measured width is divided by 1.05 and rounded, so a measured width of 105 becomes
		// 100.
		strWidth = Math.round(strWidth / 1.05f);

		// Example with aroundWeight 3, node x 10 and width 80: the inner x is 13 and the inner
		// width 74. A label of width 100 gives x = 13 + 26/2 + 3 = 29, and the node's stored x
		// becomes 26. The icon therefore moves 16 pixels right, and the label starts at 29 + (74 -
		// 100)/2 = 16.
		if (strWidth > width) {
			x = x + (strWidth - width) / 2 + aroundWeight;
			src.setX(x - aroundWeight);
			// 重新refresh actPosition
			factory.modifyActPositionMap(src);
		}

		// draw box
		 g.fill(new RoundRectangle2D.Double(x - aroundWeight, y
		 - aroundWeight, width + 2 * aroundWeight, height + 2
		 * aroundWeight, aroundWeight + 10, aroundWeight + 10));
		 
		// draw default image
		g.drawImage(image, x, y, null);// 把图片画上去


		// draw label
		g.setFont(font);
		// Half the text height, rounded, is the line step: a height of 15 gives 8. With
		// aroundWeight 3 and a 32-pixel icon, the first baseline is at y + 32 + 8 + 3, and each
		// further line is 11 pixels lower.
		int strHeight = new Double(font.getStringBounds(maxLabel, g
				.getFontRenderContext()).getHeight()).intValue();
		strHeight = Math.round(strHeight / 2.0f);
	
		g.setColor(Color.BLACK);	
		for (int j = 0; labels.size() > j; j++) {
			String newLabel = (String) labels.get(j);
			g.drawString(newLabel, x + (width - strWidth) / 2, y + image.getHeight() + (j + 1) * strHeight + (j + 1) * aroundWeight);
		}
		
	}
	
	/**
	 * Turns every two-character sequence of a backslash followed by n in a stored label into a
	 * real newline, so such a label splits into separate lines; each pass searches again from the
	 * start until no such sequence is left.
	 */
	private String replaceName(String s){

		int i ;
		while (s.indexOf("\\n") >= 0) {
			i = s.indexOf("\\n");
			s = s.substring(0, i) + "\n" + s.substring(i + 2);
		}
		return s;
	}
	
	/**
	 * Draws one transition of an instance image as a polyline from the source anchor through each
	 * bend point to the target anchor, coloured by whether the transition was taken.
	 */
	private void drawLine(Graphics2D g, Line line,
			WfMonitorImageConfiguration configuration) {
		List list = line.getBendPoints();
		int x0 = line.getSourceAnchorPoint().getX();
		int y0 = line.getSourceAnchorPoint().getY();

		ImageNode dest = (ImageNode) line.getTargetNode();
		ImageNode src = (ImageNode) line.getSourceNode();
		// 根据两端实例状态判断线条颜色
		if(src.getState()==null||dest.getState()==null||"NOT_CREATED".equals(src.getState())||"NOT_CREATED".equals(dest.getState())){
			g.setColor(configuration.getTodoLineColor());		
		}else{			
			List fromNodes = dest.getFromNodes();
			List curActInsts = src.getCurActInsts();
			boolean doneTure = false;
			for(int ii = 0; ii < curActInsts.size(); ii ++){
				String curActInstId = (String)curActInsts.get(ii);
				if(fromNodes.contains(curActInstId)) {
					g.setColor(configuration.getDoneLineColor());		
					doneTure = true;
					break;
				}
			}
			if(!doneTure) {
				g.setColor(configuration.getTodoLineColor());
			}
		}
		
		// Each bend point ends one segment and starts the next, and only the segment ending at the
		// target anchor is drawn with the last argument true. With no bend points, that single
		// segment is the whole line.
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Point point = (Point) list.get(i);
			int x1 = point.getX();
			int y1 = point.getY();
			ImageDrawUtil.drawLine(g, x0, y0, x1, y1, false);			
			logger.debug("[" + x0 + "," + y0 + "]" + "[" + x1 + "," + y1
					+ "]");
			
			x0 = x1;
			y0 = y1;
		}
		
		ImageDrawUtil.drawLine(g, x0, y0, line.getTargetAnchorPoint().getX(),
				line.getTargetAnchorPoint().getY(), true);
		
		logger.debug("[" + x0 + "," + y0 + "]" + "["
				+ line.getTargetAnchorPoint().getX() + ","
				+ line.getTargetAnchorPoint().getY() + "]");		
	}

	/**
	 * 连接工作流系统
	 * @return String sessionId
	 * @exception WfConnectException
	 */
	public String connect(WfConnectInfo connectInfo) throws WfConnectException {
		// Checks the credentials through the resource manager, then creates and registers a
		// session and binds it in the transaction manager with the connection carried by
		// connectInfo. The returned id is the sessionId the other methods take.
		String sessionId = null;

	    if (connectInfo == null) {
	      String message = logger.generateLocaleString(new String[] { 
	      "WfMonitorImageUtil.connect", "WfConnectException", 
	      "Error.InvalidParameter.ConnectInfo" });
	      logger.error(message);
	      throw new WfConnectException(message);
	    }

	    String userId = connectInfo.getUserId();
	    String password = connectInfo.getPassword();    
	    
	    WorkflowResourceManager rm = WorkflowManagerFactory.getResourceManager();

	    // A null user id fails without calling validateResource; any failure throws
	    // WfConnectException before a session is created.
	    if ((userId == null) || (!(rm.validateResource(userId, password)))) {
	      String message = logger.generateLocaleString(new String[] { 
	      "WfMonitorImageUtilImpl.connect", 
	      "WfConnectException", "Error.validateResourceFailure" });
	      logger.error(message);
	      throw new WfConnectException(message);
	    }
	     
	    sessionId = generateSessionId(connectInfo);	     
	    WfTxManager.getInstance().connect(sessionId, connectInfo.getCon());

		return sessionId;
	}
		
	
	/**
	 * 断开连接
	 * @param sessionId
	 */
	public void disconnect(String sessionId) {	
		// Releases the transaction binding before removing the session from SessionManager, the
		// reverse of the order connect uses.
		WfTxManager.getInstance().disConnect(sessionId);
	    SessionManager.clearSession(sessionId);

	}

	/**
	 * generate sessionId
	 * @param connectInfo
	 * @return
	 */
	private static synchronized String generateSessionId(
			WfConnectInfo connectInfo) {
		// Calls are serialized on the class, so generating an id and registering its session
		// happen together. The session wraps the caller's base session id and stores connectInfo
		// under CONNECTINFO. Only a session without a base session id gets its own workflow
		// context, for connectInfo's transaction type, under TRANSACTIONCONTEXT.
		String s = SessionManager.generateSessionId();

		Session currentSession = new SessionImpl(connectInfo.getBaseSessionId());
		currentSession.put("CONNECTINFO", connectInfo);

		if (currentSession.getBaseSessionId() == null) {
			// 添加工作流上下文
			currentSession.put("TRANSACTIONCONTEXT", WfTxManager.getInstance()
					.getWorkflowContext(connectInfo.getTxType()));
		}

		SessionManager.putSession(s, currentSession);
		return s;
	}	
	
	public String getSessionId() {
		return sessionId;
	}

	public String getIconsRepository() {
		return iconsRepository;
	}

	/**
	 * 保存图标存放文件夹并读取所有相关图标
	 * 其余的getWfMonitorImage方法都依赖于此方法
	 * 应用在调用其余方法前须先调用
	 */
	public void setIconsRepository(String iconsRepository) {
	    // A relative path is resolved against the INFORFLOW_HOME system property when that
	    // property is set and non-empty, and a separator is added only if the property lacks one;
	    // for example, a home of /opt/wf and a path of icons give /opt/wf/icons. Without the
	    // property, the path stays relative to the working directory.
	    this.iconsRepository = iconsRepository;
	    try {
		File file = new File(this.iconsRepository);
		if (!file.isAbsolute()) {
		    String INFORFLOW_HOME = System.getProperty("INFORFLOW_HOME");
		    if (INFORFLOW_HOME != null && INFORFLOW_HOME.length() > 0) {
		        if (!INFORFLOW_HOME.endsWith(System.getProperty("file.separator").trim())) {
				this.iconsRepository = INFORFLOW_HOME
				    +System.getProperty("file.separator").trim()
				    +this.iconsRepository;
		        } else {
				this.iconsRepository = INFORFLOW_HOME
				    +this.iconsRepository;
		        }
		        file = new File(this.iconsRepository);
		    }
		}
		// The canonical path is made to end in the separator so that icon file names can be
		// appended directly, both here and in getImage.
		prefix = file.getCanonicalPath();
		//如果传入路径的最后一个字符是\或者/，则不需要再追加\或者/
		if(!prefix.endsWith(System.getProperty("file.separator").trim())){
			prefix += System.getProperty("file.separator").trim();
		}
			
		logger.info(new String[]{"WfMonitorImageUtilImpl.iconPosition",prefix});
		
		//读取相关人工节点图标
		DEFAULT_TOOL_ICON = ImageIO.read(new File(prefix+"process_edit_tool.gif"));
		
		//读取相关路由节点图标 
		DEFAULT_ROUTE_ICON = ImageIO.read(new File(prefix+"process_edit_route.gif"));

		//读取相关子流程节点图标 
		DEFAULT_SUBFLOW_ICON = ImageIO.read(new File(prefix+"process_edit_subflow.gif"));
		
		//读取相关块节点图标 
		DEFAULT_BLOCK_ICON = ImageIO.read(new File(prefix+"process_edit_block.gif"));

		//读取相关开始节点图标 
		DEFAULT_START_ICON = ImageIO.read(new File(prefix+"process_edit_start.gif"));

		//读取相关结束节点图标 
		DEFAULT_END_ICON = ImageIO.read(new File(prefix+"process_edit_end.gif"));		

	
		//读取相关自动节点图标 
		
		File autoIcon = new File(prefix+"process_edit_auto.gif");
		// The auto icon is optional: the six other files are read unconditionally, and any failure
		// aborts through the IOException handler, whereas a missing auto icon only leaves type 8
		// on the tool icon.
		if(autoIcon.exists()) {
		    DEFAULT_AUTO_ICON =  ImageIO.read(autoIcon);
		}
		
		//放入图标Map集合
		DEFAULT_IMAGE_MAP.put("1", DEFAULT_TOOL_ICON);
		DEFAULT_IMAGE_MAP.put("3", DEFAULT_TOOL_ICON);
		DEFAULT_IMAGE_MAP.put("4", DEFAULT_BLOCK_ICON);		
		DEFAULT_IMAGE_MAP.put("0", DEFAULT_SUBFLOW_ICON);
		DEFAULT_IMAGE_MAP.put("2", DEFAULT_ROUTE_ICON);
		DEFAULT_IMAGE_MAP.put("5", DEFAULT_START_ICON);
		DEFAULT_IMAGE_MAP.put("6", DEFAULT_END_ICON);
		DEFAULT_IMAGE_MAP.put("7", DEFAULT_TOOL_ICON);
		
		
		if(DEFAULT_AUTO_ICON == null) {
		    DEFAULT_IMAGE_MAP.put("8", DEFAULT_TOOL_ICON);
		} else {
		    DEFAULT_IMAGE_MAP.put("8", DEFAULT_AUTO_ICON);
		}

	    } catch (IOException e) {
		// Any IOException, including one from canonicalisation, is logged with the prefix and
		// rethrown as an unchecked WfException; icons read before the failure stay in their static
		// fields, but the map is not updated.
		String msg = logger.generateLocaleString(new String[]{"WfMonitorImageUtilImpl.specifyIconPosition[1]", prefix, "WfMonitorImageUtilImpl.specifyIconPosition[2]"});
		logger.error(msg);
		throw new WfException(msg, e);
	    }

	}

	/**
	 * 根据图标名称获取图标
	 */
	public static BufferedImage getImage(String imageName) {
		// Reads the named file from the icon directory on every call, with no caching; an
		// unreadable file prints its stack trace and yields null.
		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(prefix+imageName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 获得指定环节定义中出入口相关的流程图
	 * @param sessionId
	 * @param processModelId
	 * @param blockActDefId
	 * @return WfImage
	 */
	public WfMonitorImage getBlockActDefImage(String sessionId,String processModelId, String blockActDefId){
	    // Without a block id, this falls back to the whole-process definition image.
	    if (blockActDefId == null) {
			return getProcessDefImage(sessionId, processModelId);
		}

		WfProcessDefinition definition = WfManagerUtil
		.getProcessDefinition(sessionId, Long.valueOf(processModelId));

		NodeLineDefFactory factory = new NodeLineDefFactory();

		NetWorkManager manager = new NetWorkLineLayout();

		// Only the activities inside the block become nodes, and only the transitions of the
		// block's activity set become lines; blockActDefId must name a block activity, because the
		// cast below requires a WfBlockActivityDefinition.
		List nodes = factory.createNodes(processModelId, WfManagerUtil
		.getActivityDefinations(sessionId, definition, blockActDefId));

		WfActivitySet as = ((WfBlockActivityDefinition) definition.getActivity(blockActDefId))
		.getActivitySet();

		manager.setNodes(nodes);

		// The layout map is the furthest node position plus a 50-pixel margin, and the canvas adds
		// another 50 on each axis; for example, max_x 600 gives a 650-pixel map and a
		// 700-pixel-wide image.
		int width = factory.getMax_x() + 50;
		int height = factory.getMax_y() + 50;
		manager.setMapWidth(width, height);
		manager.setUnitLength(10);

		BufferedImage bImage = new BufferedImage(width + 50, height + 50,
			BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bImage.createGraphics();

		RenderingHints renderHints = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		g.setRenderingHints(renderHints);

		g.setColor(Color.white);
		g.fillRect(0, 0, bImage.getWidth(), bImage.getHeight());

		// Every node is drawn before the lines are built and arranged, so any label-width shift
		// that drawNode applies to a node's x has already been made when the layout runs.
		int n = nodes.size();
		for (int i = 0; i < n; i++) {
				drawNode(g, (ImageNode) nodes.get(i),factory);
		}				
			
		List lines = factory.createLines(as.getTransitions());
		manager.setLines(lines);
		// A layout failure only prints its stack trace; the lines are still drawn with whatever
		// anchors and bend points they hold.
		try {
			manager.arrangeLines();
		} catch (Exception e) {
			e.printStackTrace();
		}

		n = lines.size();
		for (int i = 0; i < n; i++) {
			    // Block images always draw the transition conditions.
			    drawLine(g, (Line) lines.get(i), true);
			
		}
		
		// The image is encoded with the fixed arguments 0 and 0.618 in the positions where the
		// instance image passes the configuration's image type and quality. The position map
		// includes any shifts made by drawNode.
		WfMonitorImageImpl wfImage = new WfMonitorImageImpl(ImageOutputUtil.getBytes(bImage, 0, 0.618f), factory.getActPositonMap());
		return wfImage;
 
	}
	
	/**
	 * 获得指定流程定义的流程图
	 * @param sessionId
	 * @param processModelId
	 * @return WfImage
	 */
	public WfMonitorImage getProcessDefImage(String sessionId,
			String processModelId) {
		// Conditions are shown by default.
		return getProcessDefImage(sessionId, processModelId, true);
	}
	
	/**
	 * 获得指定流程定义的流程图
	 * @param sessionId
	 * @param processModelId
	 * @param isShowExpression
	 * @return WfImage
	 */
	public WfMonitorImage getProcessDefImage(String sessionId,
		String processModelId,boolean isShowExpression) {
		// Uses the same pipeline as the block variant, but over every activity definition of the
		// model and all of the definition's transitions. processModelId must be a decimal number,
		// because Long.valueOf throws NumberFormatException otherwise.
		WfProcessDefinition definition = WfManagerUtil.getProcessDefinition(sessionId,
				Long.valueOf(processModelId));

		NodeLineDefFactory factory = new NodeLineDefFactory();

		NetWorkManager manager = new NetWorkLineLayout();

		List nodes = factory.createNodes(processModelId, WfManagerUtil
				.getActivityDefinations(sessionId, processModelId));
		manager.setNodes(nodes);

		int width = factory.getMax_x() + 50;
		int height = factory.getMax_y() + 50;

		manager.setMapWidth(width, height);
		manager.setUnitLength(10);

		BufferedImage bImage = new BufferedImage(width + 50, height + 50,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bImage.createGraphics();

		RenderingHints renderHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g.setRenderingHints(renderHints);

		g.setColor(Color.white);
		g.fillRect(0, 0, bImage.getWidth(), bImage.getHeight());

		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			drawNode(g, (ImageNode) nodes.get(i),factory);
		}
		
			
		List lines = factory.createLines(definition.getTransitions());
		manager.setLines(lines);

		try {
			manager.arrangeLines();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		n = lines.size();
		for (int i = 0; i < n; i++) {			
			    drawLine(g, (Line) lines.get(i), isShowExpression);
			
		}
		WfMonitorImageImpl wfImage = new WfMonitorImageImpl(ImageOutputUtil.getBytes(bImage, 0, 0.618f), factory.getActPositonMap());
		return wfImage;
	}
	/**
	 * Definition-image variant of drawNode: it uses a fixed 12-point plain font and a 3-pixel
	 * margin, fills a white box at the node's full outer bounds before the inset, and takes icons
	 * only from the node or the default map, never from a configuration.
	 */
	private void drawNode(Graphics2D g, ImageNode src, NodeLineDefFactory factory) {
		Font font = new Font("default", Font.PLAIN, 12);
		
		int x = src.getX();
		int y = src.getY();
		int width = src.getWidth();
		int height = src.getHeight();

		// weight
		int aroundWeight = 3;
		
		g.setColor(Color.WHITE);
		g.fill(new RoundRectangle2D.Double(x, y, width, height,aroundWeight + 10, aroundWeight + 10 ));
		
		x += aroundWeight;
		y += aroundWeight;
		width -= 2 * aroundWeight;
		height -= 2 * aroundWeight;
		
		BufferedImage image = src.getImage();
		if (image == null) {
			image = getDefaultImage(src.getType());
		}
		if (image == null) {
			String message = logger.generateLocaleString(new String[] {
					"WfMonitorImageUtilImpl.drawNode", "WfException",
					"Error.validateResourceFailure","请确保您已经配置好了相关的配置文件" });
			logger.error(message);
			throw new WfException(message);
		}

		String label = src.getLabel();
		label = replaceName(label);
		
		List labels = StrAndList.StringToList(label, "\n");
		String maxLabel = "";
		for (int i = labels.size() - 1; i >= 0; i--) {
			String lb = (String) labels.get(i);
			if (lb.length() > maxLabel.length()) {
				maxLabel = lb;
			}
		}

		// This is the same label-width shift as in the instance variant, except that the box has
		// already been filled at the old position, so only the icon and the label move.
		int strWidth = new Double(font.getStringBounds(maxLabel, g.getFontRenderContext())
				.getWidth()).intValue();//实际长度
		strWidth = Math.round(strWidth/1.05f);

		if (strWidth > width) {
			x = x + (strWidth - width) / 2 + aroundWeight;

			src.setX(x - aroundWeight);

			// 重新refresh actPosition
			factory.modifyActPositionMap(src);
		}
		
		// draw default image
		g.drawImage(image, x, y, null);// 把图片画上去
		
		// draw label
		g.setFont(font);
		int strHeight = new Double(font.getStringBounds(maxLabel, g
				.getFontRenderContext()).getHeight()).intValue();
		strHeight = Math.round(strHeight / 2.0f);
		
		g.setColor(Color.BLACK);	
		for (int j = 0; labels.size() > j; j++) {
			String newLabel = (String) labels.get(j);
			g.drawString(newLabel, x + (width - strWidth) / 2, y + image.getHeight() + (j + 1) * strHeight + (j + 1) * aroundWeight);
		}
		
	}
	
	/**
	 * Draws a definition transition in black, segment by segment as in the instance variant, and
	 * can add the condition text in gray.
	 */
	private void drawLine(Graphics2D g, Line line, boolean isShowExpression) {
		Font font = new Font("default", Font.PLAIN, 12);
		
		List list = line.getBendPoints();
		int x0 = line.getSourceAnchorPoint().getX();
		int y0 = line.getSourceAnchorPoint().getY();

		ImageNode dest = (ImageNode) line.getTargetNode();
		ImageNode src = (ImageNode) line.getSourceNode();
	    
		g.setColor(Color.black);
		
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Point point = (Point) list.get(i);
			int x1 = point.getX();
			int y1 = point.getY();
			ImageDrawUtil.drawLine(g, x0, y0, x1, y1, false);			
			logger.debug("[" + x0 + "," + y0 + "]" + "[" + x1 + "," + y1
					+ "]");
			
			x0 = x1;
			y0 = y1;
		}
		
		ImageDrawUtil.drawLine(g, x0, y0, line.getTargetAnchorPoint().getX(),
				line.getTargetAnchorPoint().getY(), true);
		
		logger.debug("[" + x0 + "," + y0 + "]" + "["
				+ line.getTargetAnchorPoint().getX() + ","
				+ line.getTargetAnchorPoint().getY() + "]");
		
		// The condition is centred on the midpoint of the last segment and measured with the same
		// 1.05 and half-height adjustments as node labels; for example, a last segment from x 100
		// to x 200 with a 40-pixel condition starts the text at (100 + 200 - 40)/2 = 130.
		if(isShowExpression){
			String condition = line.getCondition();
			
			int strWidth = new Double(font.getStringBounds(condition, g
					.getFontRenderContext()).getWidth()).intValue();// 实际长度
			strWidth = Math.round(strWidth / 1.05f);
			
			int strHeight = new Double(font.getStringBounds(condition, g
					.getFontRenderContext()).getHeight()).intValue();
			strHeight = Math.round(strHeight / 2.0f);
			
			g.setColor(Color.GRAY);	
			g.drawString(condition, (x0 + line.getTargetAnchorPoint().getX() - strWidth)/2, (y0 + line.getTargetAnchorPoint().getY())/2 + strHeight);
		}
	}
	
	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId,
			WfMonitorImageConfiguration configuration, boolean isHistory) {
		return getWfMonitorImage(sessionId, processInstanceId, null,
				configuration, isHistory);
	}

	/**
	 * Builds the monitoring image for a process instance. isHistory selects the WH instance and
	 * activity lookups instead of the live ones, and in both cases the definition is found through
	 * the instance's model id. A blockId is an activity instance id: its activity definition
	 * selects the block's activities and its activity set's transitions, and the activities are
	 * fetched with that block id.
	 */
	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, String blockId,
			WfMonitorImageConfiguration configuration, boolean isHistory) {
		
		List nodes = new ArrayList();
		List lines = new ArrayList();

		NodeLineFactory factory = new NodeLineFactory(configuration);

		NetWorkManager manager = new NetWorkLineLayout();

		if (isHistory) {
			WHProcessInstance instance = WfManagerUtil
					.getWHProcessInstance(sessionId, processInstanceId);

			WfProcessDefinition definition = WfManagerUtil
					.getProcessDefinition(sessionId, instance.getProcModelId());

			if (blockId != null) { // block图
				WHActivityInstance acInt = WfManagerUtil
						.getWHActivityInstance(sessionId, blockId);

				nodes = factory.createWHNodes(processInstanceId, WfManagerUtil
						.getActivityDefinations(sessionId, definition, acInt
								.getActDefId()), WfManagerUtil.getWHActivities(
						sessionId, processInstanceId, blockId));

				WfActivitySet as = ((WfBlockActivityDefinition) definition.getActivity(acInt.getActDefId()))
						.getActivitySet();

				lines = factory.createLines(as.getTransitions());
			} else {
				nodes = factory.createWHNodes(processInstanceId, WfManagerUtil
						.getActivityDefinations(sessionId, instance),
						WfManagerUtil.getWHActivities(sessionId,
								processInstanceId));
				lines = factory.createLines(definition.getTransitions());
			}

		} else {
			ProcessInstance instance = WfManagerUtil.getProcessInstance(
					sessionId, processInstanceId);

			WfProcessDefinition definition = WfManagerUtil
					.getProcessDefinition(sessionId, instance.getProcModelId());

			if (blockId != null) {
				ActivityInstance acInt = WfManagerUtil.getActivityInstance(
						sessionId, blockId);

				nodes = factory.createNodes(processInstanceId, WfManagerUtil
						.getActivityDefinations(sessionId, definition, acInt
								.getActDefId()), WfManagerUtil.getActivities(
						sessionId, processInstanceId, blockId));

				WfActivitySet as = ((WfBlockActivityDefinition) definition.getActivity(acInt.getActDefId()))
						.getActivitySet();

				lines = factory.createLines(as.getTransitions());
			} else {
				nodes = factory.createNodes(processInstanceId, WfManagerUtil
						.getActivityDefinations(sessionId, instance),
						WfManagerUtil.getActivities(sessionId,
								processInstanceId));

				lines = factory.createLines(definition.getTransitions());
			}
		}

		manager.setNodes(nodes);

		// The canvas is 150 pixels wider than the layout map, against 50 in the definition images,
		// and it is painted with the configuration's background colour.
		int width = factory.getMax_x() + 50;
		int height = factory.getMax_y() + 50;

		manager.setMapWidth(width, height);
		manager.setUnitLength(10);

		BufferedImage bImage = new BufferedImage(width + 150, height + 50,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bImage.createGraphics();

		RenderingHints renderHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g.setRenderingHints(renderHints);

		g.setColor(configuration.getBackground());
		g.fillRect(0, 0, bImage.getWidth(), bImage.getHeight());

		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			drawNode(g, (ImageNode) nodes.get(i), configuration, factory);
		}
		
		manager.setLines(lines);

		try {
			manager.arrangeLines();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		n = lines.size();
		for (int i = 0; i < n; i++) {
			drawLine(g, (Line) lines.get(i), configuration);
		}
		
		
		// Unlike the definition images, the encoding here follows the configuration's image type
		// and quality.
		WfMonitorImageImpl wfImage = new WfMonitorImageImpl(ImageOutputUtil.getBytes(bImage, configuration.getImageType(), configuration
				.getImageQuanlity()), factory.getActPositonMap());
		return wfImage;
		
	}

	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, String blockId, boolean isHistory) {
		return getWfMonitorImage(sessionId, processInstanceId, blockId,
				WfMonitorImageConfiguration.getDefault(), isHistory);
	}

	public WfMonitorImage getWfMonitorImage(String sessionId,
			String processInstanceId, boolean isHistory) {
		return getWfMonitorImage(sessionId, processInstanceId, null,
				WfMonitorImageConfiguration.getDefault(), isHistory);
	}

	public ProcessModel getProcessModel() {
		return processModel;
	}
	
	/**
	 * Renders a model from its stored XPDL rather than from the loaded definition: the XML is
	 * fetched by model id, parsed into a ProcessModel and drawn at its saved offsets, with
	 * conditions always shown.
	 */
	public WfMonitorImage getProcessModelDefImage(String sessionId,String processModelId){
		// This parses into the shared processModel field under a lock and keeps a local copy, so
		// concurrent calls on the singleton each draw their own model.
		String xpdlString = getXPDLString(sessionId ,processModelId);	
		ProcessModel model;
		synchronized (this) {
			XPDLStringToModel(xpdlString);
			model = processModel;
		}
		NodeLineDefFactory factory = new NodeLineDefFactory();

		NetWorkManager manager = new NetWorkLineLayout();

		List nodes = factory.createProcessModelNodes(processModelId, model);
		manager.setNodes(nodes);

		int width = factory.getMax_x() + 50;
		int height = factory.getMax_y() + 50;

		manager.setMapWidth(width, height);
		manager.setUnitLength(10);
		
		BufferedImage bImage = new BufferedImage(width + 50, height + 50,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bImage.createGraphics();

		RenderingHints renderHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g.setRenderingHints(renderHints);

		g.setColor(Color.white);
		g.fillRect(0, 0, bImage.getWidth(), bImage.getHeight());

		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			drawNode(g, (ImageNode) nodes.get(i),factory);
		}
		
			
		// The lines come from the parsed transition models, whose bend points were read from the
		// XPDL as strings.
		List lines = factory.createProcessModelLines(model.getTransitionModels());
		manager.setLines(lines);

		try {
			manager.arrangeLines();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		n = lines.size();
		for (int i = 0; i < n; i++) {			
			    drawLine(g, (Line) lines.get(i), true);
			
		}
		WfMonitorImageImpl wfImage = new WfMonitorImageImpl(ImageOutputUtil.getBytes(bImage, 0, 0.618f), factory.getActPositonMap());
		return wfImage;
	}


	/**
	 * Reads the DEFXPDL column of wd_modeldefine for the model id while the session is associated
	 * with the transaction manager, and the finally block always disassociates it. Returns null
	 * when no row matches or when any exception occurs, after logging it.
	 */
	public String getXPDLString(String sessionId,String modelId){	
		WfTxManager.getInstance().associated(sessionId);
		Connection conn = null;
		conn = WfTxManager.getInstance().currentSession().connection(); 
		String sql = " select DEFXPDL from wd_modeldefine where ModelID=?";
		PreparedStatement ps = null;
		try{
			ps = conn.prepareStatement(sql);
			ps.setString(1,modelId);
			ResultSet rs = ps.executeQuery(); 
			// The column is read twice: the first pass reads only the XML declaration, with the
			// platform default charset, to find the encoding, and the query then runs again so
			// that the whole stream can be decoded with that encoding.
			String encoding = "";
			if(rs.next()) {
				InputStream is=rs.getBinaryStream("defXPDL");			
				InputStreamReader read = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(read);	
				String  firstLine = br.readLine();
				// Example: for the declaration <?xml version="1.0" encoding="UTF-8"?>, the start
				// index skips encoding= and the opening quote, and the end index stops before the
				// quote that precedes ?>, which yields UTF-8.
				encoding = firstLine.substring(firstLine.indexOf("encoding=")+10, firstLine.indexOf("?>")-1);
				br.close();
				read.close();
			}
			
			rs = ps.executeQuery();
			if(rs.next()) {			
				InputStream is=rs.getBinaryStream("defXPDL");				
				InputStreamReader read = new InputStreamReader(is,encoding);
				BufferedReader br = new BufferedReader(read);	
				
				String str="";
				StringBuffer sb = new StringBuffer();
				
				// Lines are joined without newline characters, so the returned XML has no line
				// breaks.
				while((str=br.readLine())!=null){
					sb.append(str);
				}
				br.close();
				read.close();
				
				return sb.toString();
			}
			return null;
		}catch(SQLException e){
			logger.error(e) ;
			return null;
		}catch(Exception e){
			logger.error(e) ;
			return null;
		}finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			WfTxManager.getInstance().disAssociated(sessionId); 
		}
	}
	
	/**
	 * Builds a new ProcessModel in processModel from an XPDL string: the package id and name come
	 * from the root, then the first WorkflowProcess supplies its activities and transitions.
	 */
	public void XPDLStringToModel(String XPDLString) {
		Document document = null;
		try {
			// 禁止加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = reader.read(new StringReader(XPDLString));
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Element root = document.getRootElement();
		processModel =new ProcessModel();
		String packageId = root.attributeValue("Id");
		packageId = root.valueOf("@Id");
	
		String packageName = root.attributeValue("Name");
		packageName = root.valueOf("@Name");
		processModel.setPackageId(packageId);
		processModel.setPackageName(packageName);
		Element workflowProcesses = root.element("WorkflowProcesses");
		// Only the first WorkflowProcess element is read; any further processes in the package are
		// ignored.
		Element workflowProcess = workflowProcesses.element("WorkflowProcess");
		processModel.setId(workflowProcess.attributeValue("Id"));
		processModel.setName(workflowProcess.valueOf("@Name"));
		Element activities = workflowProcess.element("Activities");
		Iterator ita = activities.elementIterator("Activity");
		List<ActivityModel> activityModels = new ArrayList<ActivityModel>();
		List<TransitionModel> transitionModels = new ArrayList<TransitionModel>();
		// The type is resolved in this order: a BlockActivity element sets 4, a SubFlow
		// implementation then overrides it with 0, and extended attributes can override it again.
		// isRoute and isAct record whether the Route check and the final default of 3 still apply.
		while (ita.hasNext()) {
			
			boolean isRoute = true;
			boolean isAct = true;
			
			Element activity = (Element) ita.next();
			ActivityModel activityModel = new ActivityModel();
			activityModel.setId(activity.valueOf("@Id"));
			activityModel.setName(activity.attributeValue("Name"));
			Element extendedAttributes = activity.element("ExtendedAttributes");
		
			if(activity.element("BlockActivity")!=null){
				Element blockActivity = activity.element("BlockActivity");
				isAct = false;
				activityModel.setType("4");
			}
			Element implementation = activity.element("Implementation");
			if(implementation!=null && implementation.element("SubFlow")!=null){
				isAct = false;
				activityModel.setType("0");
			}
			
			Iterator extendedAttributeIterator = extendedAttributes
					.elementIterator("ExtendedAttribute");
			while (extendedAttributeIterator.hasNext()) {
				Element extendedAttribute = (Element) extendedAttributeIterator
						.next();
				String nameExt = extendedAttribute.valueOf("@Name");
				// XOffset and YOffset must be integer strings, because Integer.parseInt throws
				// NumberFormatException otherwise.
				if(nameExt.equals("XOffset"))
					activityModel.setX(Integer.parseInt(extendedAttribute.valueOf("@Value")));
				if(nameExt.equals("YOffset"))
					activityModel.setY(Integer.parseInt(extendedAttribute.valueOf("@Value")));
				// RouteType 5 or 6 becomes the type directly and turns off both later fallbacks.
				// RouteType 2 maps to type 3 and turns off only the Route check, so such an
				// activity ends as 3 even when it has a Route element. Other RouteType values
				// change nothing.
				if(nameExt.equals("RouteType")) {					
					String routeType = extendedAttribute.attributeValue("Value");
					if("5".equals(routeType)){
						activityModel.setType(routeType);
						isRoute = false;
						isAct =false;
						// The continue skips only the OutputType test for this same attribute,
						// which cannot match once the name is RouteType.
						continue;
					}
						
					if("6".equals(routeType)){
						activityModel.setType(routeType);
						isRoute = false;
						isAct =false;
						continue;
					}					
					
					if("2".equals(routeType)){
					    activityModel.setType("3");
					    isRoute = false;
					}					
				}
				
				// OutputType sets type 7 and cancels the default, but a later RouteType 5 or 6
				// attribute would still override it, because attributes are applied in document
				// order.
				if(nameExt.equals("OutputType")) {
					isAct =false;
					activityModel.setType("7");
				}
			}
			
			// Example: an activity whose only marker is a Route element ends as type 2, and one
			// with none of these markers ends as 3.
			if(isRoute){
				Element route = activity.element("Route");
				if(route!=null){
					isAct = false;
					activityModel.setType("2");
				}
			}
			if(isAct){
				activityModel.setType("3");
			}
			activityModels.add(activityModel);
		}
		processModel.setActivityModels(activityModels);
		Element transitions = workflowProcess.element("Transitions");
		// A missing Transitions element leaves the transition list empty.
		if(transitions!=null) {
			Iterator transitionsita = transitions.elementIterator("Transition");			
			while (transitionsita.hasNext()) {
				TransitionModel transitionModel = new TransitionModel();
				Element transition = (Element) transitionsita.next();
				transitionModel.setId(transition.valueOf("@Id"));
				transitionModel.setFrom(transition.attributeValue("From"));
				transitionModel.setTo(transition.attributeValue("To"));
				Element condition = transition.element("Condition");
				// Condition types are mapped to display words. An unrecognised Type leaves the
				// condition type unset while the expression text is still stored, and a transition
				// without a Condition element counts as Condition with an empty expression.
				if(condition!=null) {
					String conditionType = condition.valueOf("@Type");
					if ("CONDITION".equals(conditionType)) {
						transitionModel.setConditionType("Condition");
					}					
					else if ("OTHERWISE".equals(conditionType)) {
						transitionModel.setConditionType("Otherwise");
					} else if ("EXCEPTION".equals(conditionType)) {
						transitionModel.setConditionType("Exception");
					} else if ("DEFAULTEXCEPTION".equals(conditionType)) {
						transitionModel.setConditionType("Default exception");
					}else if ("".equals(conditionType)){
						transitionModel.setConditionType("");
					} 
					
					transitionModel.setConditionXPression(condition.getText());
				}else{
					transitionModel.setConditionType("Condition");
					transitionModel.setConditionXPression("");
				}
			
							
				Element extendedAttributes = transition.element("ExtendedAttributes");
				// Bendpoint values are kept as raw strings in document order; a transition without
				// them gets an empty list.
				List<String> bendpointStringList = new ArrayList<String>();
				if(extendedAttributes!=null){
					Iterator extendedAttributeIterator = extendedAttributes.elementIterator("ExtendedAttribute");	
					while (extendedAttributeIterator.hasNext()) {
						Element extendedAttribute = (Element) extendedAttributeIterator.next();
						if (extendedAttribute!=null&&"Bendpoint".equals(extendedAttribute.valueOf("@Name"))) {
							bendpointStringList.add(extendedAttribute.attributeValue("Value"));
						}							
					}
				}
				transitionModel.setBendPoints(bendpointStringList);
				transitionModels.add(transitionModel);
			}
		}
		processModel.setTransitionModels(transitionModels);
	}
}
