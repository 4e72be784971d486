/*
 * Holds the settings a monitor picture is drawn with: image type and quality, line and background
 * colours, node border width, font, a node image per activity type and a fill colour per activity
 * state. The constructor fills the state-to-colour map with seven state keys, and setStateColor
 * can only change those keys. getStateColor falls back to the background colour when a state has
 * no entry, and getActivityImage falls back to the tool-type image when a type has none. Node
 * images are kept as SerializableBufferedImage, so the object can be serialized and each picture
 * is decoded only when it is first asked for.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.image.impl.SerializableBufferedImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 控制监控面板图形配置信息
 * todo: read & write
 *
 */
public class WfMonitorImageConfiguration implements Serializable {
    private static final long serialVersionUID = -3724379925895474425L;

    /**
     * 子流程
     */
    public static final String ACTIVITY_TYPE_BLOCK = "4";
    
    /**
     * 路由	(连接点)
     * 包括XOR、OR、AND等
     */
    public static final String ACTIVITY_TYPE_ROUTE = "2";
    
    /**
     * 子流程	(流程模型中的子流程)
     */
    public static final String ACTIVITY_TYPE_SUBFLOW = "0";
    
    /**
     * 活动,任务	(指工作流引擎中的Routing, Instance()用户交互性任务)
     */
    public static final String ACTIVITY_TYPE_NO = "1";
    
    /**
     * 活动未创建状态
     */
    public static final String ACTIVITY_STATE_NOT_CREATED = "NOT_CREATED";
    
    /**
     * 活动,工具	(指工作流引擎中的User, Instance()用户应用性任务)
     */
    public static final String ACTIVITY_TYPE_TOOL = "3";
    
    /**
     * 活动,手工工具
     * 表示手工工具，与现有的工具不同
     */
    public static final String ACTIVITY_TYPE_TOOL_NONE = "7";
    
    /**
     * 活动,自动工具
     * 表示自动工具，与现有的工具不同
     */
    public static final String ACTIVITY_TYPE_TOOL_AUTO = "8";
    
    /**
     * 开始
     */
    public static final String ACTIVITY_TYPE_START = "5";
    
   	/**
     * 结束
     */
	public static final String ACTIVITY_TYPE_END = "6";
	
	/**
	 * 流程图节点
	 */
	public static final HashSet ACTIVITY_TYPES = new HashSet();
	static {
		// Type "7" (ACTIVITY_TYPE_TOOL_NONE) is not added, so setActivityImages ignores it, while
		// the other eight type codes are accepted.
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_BLOCK);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_ROUTE);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_SUBFLOW);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_NO);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_TOOL);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_START);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_END);
		ACTIVITY_TYPES.add(ACTIVITY_TYPE_TOOL_AUTO);
	}

    /**
     * 监控面板默认配置
     */
    private static WfMonitorImageConfiguration DEFAULT = null;

    /**
     * 设定流程图默认生成的图片格式
     */
    private  int imageType = 0;
    
    /**
     * 设定流程图默认生成的图片质量
     */
    private  float imageQuanlity = 0.618f; /* default as 0.618f */


    /**
     * 设定流程图已流转线条的颜色
     */
    private Color doneLineColor = Color.RED;

    /**
     * 设定流程图未流转线条的颜色
     */
    private Color todoLineColor = Color.BLACK;

    /**
     * 设定流程图的背景色
     */
    private Color background = Color.WHITE;

    /**
     * 设定节点凸起的宽度
     */
    private int aroundWeight = 3;
    
    /**
     * 设定字体，默认为12号
     */
    private Font font = new Font("default", Font.PLAIN, 12);

    /**
     * 根据活动类型设定的节点图像
     */
    private HashMap activityImages = new HashMap();

    /**
     * 根据状态设定节点的背景颜色
     */
    private HashMap stateColors = new HashMap();

    /**
     * @return imageQuanlity
     */
    public float getImageQuanlity() {
		return imageQuanlity;
	}
    /**
     * @param imageQuanlity 图片压缩质量
     */
	public void setImageQuanlity(float imageQuanlity) {
		this.imageQuanlity = imageQuanlity;
	}
	
	/**
	 * @return imageType default as 0
	 */
	public int getImageType() {
		return imageType;
	}

	/**
	 * @param imageType BufferedImage.TYPE_INT_RGB etc...
	 */
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	/**
	 * These seven keys are the only states setStateColor will accept, so a state missing here can
	 * never be given its own colour.
	 */
	public WfMonitorImageConfiguration() {
        // The background value is copied here when the object is built, so a later setBackground
        // does not change this entry; NOT_CREATED stays white unless setStateColor is called for
        // it.
        stateColors.put("NOT_CREATED", this.background);
        stateColors.put("open.not_running.not_started", Color.GREEN);
        stateColors.put("open.running", Color.RED);
        stateColors.put("open.not_running.suspended", Color.GRAY);
        stateColors.put("closed.completed", Color.YELLOW);
        stateColors.put("closed.terminated", Color.BLUE);
        stateColors.put("closed.aborted", Color.ORANGE);
    }

    /**
     * 根据状态获取活动背景颜色
     *
     * @param activityState 活动状态
     * @return
     */
    public Color getStateColor(String activityState) {
        // A state with no entry, including null, gets the current background colour: for example,
        // "open.running" gives red, while "foo" gives whatever getBackground returns.
        Object obj = stateColors.get(activityState);
        //未配置时返回背景色
        if (obj != null && obj instanceof Color) {
            return (Color) obj;
        }
        return getBackground();
    }

    /**
     * 根据ID获得自定义特定活动颜色
     * todo 调用 Interoperate API 获得
     *
     * @param actInstId
     * @return
     */
    public Color getActivityColor(String actInstId) {

        // Always returns null, so this object supplies no colour for a single activity instance.
        return null;
    }

    /**
     * 设定状态对应的背景颜色，仅限已配置的状态
     *
     * @param state 状态
     * @param color 对应的背景颜色
     */
    public void setStateColor(String state, Color color) {
        // A state that the constructor did not add is dropped without any error.
        if (stateColors.keySet().contains(state)) {
            stateColors.put(state, color);
        }
    }

    /**
     * 根据活动类型获得节点图像，未配置时使用工具类型的图像
     *
     * @param activityType
     * @return
     */
    public BufferedImage getActivityImage(String activityType) {
        // A type with no image, including null, falls back to the image stored for
        // ACTIVITY_TYPE_TOOL ("3"); if that is missing too, obj stays null and the method returns
        // null.
        Object obj = activityImages.get(activityType);
        if(obj==null)
        {
        	obj = activityImages.get(ACTIVITY_TYPE_TOOL);
        }
        // Plain BufferedImage values are returned as they are, while entries added by
        // setActivityImages are wrappers that decode their bytes on the first getImage call.
        if (obj instanceof BufferedImage) {
            return (BufferedImage) obj;
        }
        if (obj instanceof SerializableBufferedImage) {
            return ((SerializableBufferedImage)obj).getImage();
        }
        return null;
    }

    /**
     * 根据ID获得特定活动图像名称
     * todo 调用 Interoperate API 获得
     *
     * @param actInstId
     * @return
     */
    public String getActivityImageName(String actInstId) {
        // Always returns null.
        return null;
    }

    /**
     * 设定活动背景图像
     *
     * @param activityType 活动类型
     * @param image   对应的背景图像文件
     * @throws IOException 
     * @throws FileNotFoundException 
     */
    public void setActivityImages(String activityType, File image) throws FileNotFoundException, IOException {
        // Codes outside ACTIVITY_TYPES, such as "7", are ignored and the file is never opened.
        if(ACTIVITY_TYPES.contains(activityType))
        {
        	// The file is read right away, so a missing file throws here, and any earlier image
        	// stored for the same type is replaced.
        	activityImages.put(activityType, new SerializableBufferedImage(image));
        }
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getDoneLineColor() {
        return doneLineColor;
    }

    public void setDoneLineColor(Color doneColor) {
        this.doneLineColor = doneColor;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getTodoLineColor() {
        return todoLineColor;
    }

    public void setTodoLineColor(Color todoColor) {
        this.todoLineColor = todoColor;
    }

    /**
     * 获得默认图形化监控配置
     *
     * @return
     */
    public static synchronized WfMonitorImageConfiguration getDefault() {
        // init runs on every call, so each call returns a new instance with the built-in defaults,
        // and changes made to an instance returned earlier are not seen through later calls.
        init();
        return DEFAULT;
    }

    private static synchronized void init() {
        DEFAULT = new WfMonitorImageConfiguration();
    }

    public int getAroundWeight() {
        return aroundWeight;
    }

    public void setAroundWeight(int aroundWeight) {
        this.aroundWeight = aroundWeight;
    }
}
