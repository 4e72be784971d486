/*
 * Pool of SimpleDateFormat objects, each built with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.pelletia.workflow.util;

import java.text.SimpleDateFormat;

public class DateFormatObjectPool extends ObjectPool {
	public DateFormatObjectPool(int maxNum) {
		super(maxNum);
	}

	protected Object createNewObject() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf;
	}
}
