/*
 * Produces random UUID strings with their hyphens removed, giving 32 hexadecimal characters each
 * time.
 */
package com.pelletia.workflow.util;

import java.util.UUID;

public class UUIDUtil {
	private static String uuid;
	
	private static String generateUuid(){
		return UUID.randomUUID().toString();
	}
	
	private static String trimUuid(){
		String uuid=generateUuid();
		uuid=uuid.replaceAll("-", "");
		return uuid;
	}
	public static String getUuid(){
		return trimUuid();
	}
}
