/*
 * Holds a rendered monitor picture as bytes, along with a map from activity ids to
 * ActivityPosition, so a caller can write the picture out and find each node on it. The map is
 * kept by reference, and any positions added later go into that same map.
 */
package com.pelletia.workflow.api.image.impl;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.api.image.ActivityPosition;
import com.pelletia.workflow.api.image.WfMonitorImage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class WfMonitorImageImpl implements WfMonitorImage {
	private static final long serialVersionUID = -4123089926682219548L;
	private byte[] bytes;
	private Map aipMap;

	public WfMonitorImageImpl(byte[] bytes) {
		this.bytes = bytes;
		this.aipMap = new HashMap();
	}

	/**
	 * The given map is stored as it is; if it is null, getActivityPosition and
	 * addActivityInstancePosition throw a NullPointerException.
	 */
	public WfMonitorImageImpl(byte[] bytes, Map actPositionMap) {
		this.bytes = bytes;
		this.setActivityPositions(actPositionMap);
	}

	public ActivityPosition getActivityPosition(String activityId) {
		return (ActivityPosition) aipMap.get(activityId);
	}

	public void write(OutputStream os) throws IOException, WfException {
		// The whole array is written in a single call, and the stream is neither flushed nor
		// closed here.
		os.write(getBytes());
	}

	public byte[] getBytes() {
		return bytes;
	}

	public Map getActivityPositions() {
		return aipMap;
	}
	public void setActivityPositions(Map actPositionMap) {
		aipMap = actPositionMap;
	}
	public void addActivityInstancePosition(String activityInstanceId, ActivityPosition position) {
		aipMap.put(activityInstanceId, position);
	}
}
