/*
 * Resolves localized message strings and classpath resources by key from the InforFlowLog resource
 * bundle family. A static initializer loads a default bundle and a chosen bundle for the JVM
 * default locale. Lookups try the chosen bundle first, then the default bundle, then return the
 * key itself. setDefault and setChoosen replace the chosen pair at run time, and because all state
 * is static, every later lookup sees the change.
 */
package com.pelletia.workflow.util.resource;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.logging.Logger;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
	
	private static Logger logger = Logger.getLogger(ResourceManager.class
			.getName());
	// 资源文件路径
	private static final String resourcePath = "com.pelletia.workflow.util.resource.InforFlowLog";
	// 默认资源
	public static Locale defaultLocale;
	public static ResourceBundle defaultResource;
	// 选择要显示的资源
	public static Locale choosenLocale;
	public static ResourceBundle choosenResource;
	// 初始化资源（选择显示的资源取系统默认locale）
	static {
		try {
			defaultLocale = new Locale("zh", "");
			// The default bundle is looked up with the empty locale, not with defaultLocale.
			defaultResource = ResourceBundle.getBundle(resourcePath,
					new Locale("", ""));
			choosenLocale = Locale.getDefault();
			choosenResource = ResourceBundle.getBundle(resourcePath,
					choosenLocale);
		} catch (MissingResourceException mre) {
			String message = logger.generateLocaleString( new String[]{"ResourceManager.ResourceBundle","MissingResourceException","Error com.pelletia.workflow.util.resource.InforFlowLog.properties not found"});
			logger.error(message, mre);
			// Throwing from a static initializer fails class initialization, so no method of this
			// class is usable when the bundle is missing.
			throw new WfException(message,mre);
		}
	}

	/**
	 * 选择方式， 根据key值查找对应语言的内容
	 */
	public static String getLocaleString(Object key) {
		return getLocaleString(key.toString());
	}

	/**
	 * 选择方式， 根据key值查找对应语言的内容
	 */
	public static String getLocaleString(String key) {
		String str;
		try {
			// Fallback order is chosen bundle, then default bundle, then the key itself, so a key
			// found in neither bundle comes back unchanged as the text.
			str = choosenResource.getString(key);
		} catch (MissingResourceException mre) {
			try {
				str = defaultResource.getString(key);
			} catch (MissingResourceException mre1) {
				str = key;
			}
		}
		return str;
	}

	public static URL getResource(String key) {
		// The key is first mapped through the bundles, so a bundle entry can supply the classpath
		// path, while an unmapped key is used as the path directly.
		String name = getLocaleString(key);
		if (name != null) {
			URL url = ResourceManager.class.getClassLoader().getResource(name);
			return url;
		} else {
			return null;
		}
	}

	/**
	 *  设置显示的资源为默认值
	 */
	public static void setDefault() {
		choosenResource = defaultResource;
		choosenLocale = defaultLocale;
	}

	/**
	 * 返回默认资源
	 */
	public static ResourceBundle getDefaultResource() {
		return defaultResource;
	}

	/**
	 *  返回选择显示的资源
	 */
	public static ResourceBundle getChoosenResource() {
		return choosenResource;
	}

	/**
	 *  返回默认locale对象
	 */
	public static Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 *  返回选择locale对象
	 */
	public static Locale getChoosenLocale() {
		return choosenLocale;
	}

	/**
	 * 设置选择资源
	 */
	public static void setChoosen(String language)
			throws MissingResourceException {
		// The locale is assigned before the bundle loads, so if getBundle throws, choosenLocale
		// holds the new value while choosenResource keeps the old bundle.
		choosenLocale = new Locale(language, "");
		String bundle = new StringBuilder(resourcePath).append("_").append(
				language).toString();
		// The language is appended to the base name, e.g. "en" gives
		// com.pelletia.workflow.util.resource.InforFlowLog_en, which getBundle then resolves for
		// the JVM default locale.
		choosenResource = ResourceBundle.getBundle(bundle);
	}

	// 设置选择资源
	public static void setChoosen(String language, String country)
			throws MissingResourceException {
		choosenLocale = new Locale(language, country);
		String bundle = new StringBuilder(resourcePath).append("_").append(
				language).append("_").append(country).toString();
		choosenResource = ResourceBundle.getBundle(bundle);
	}

	// 设置选择资源
	public static void setChoosen(String language, String country,
			String variant) throws MissingResourceException {
		choosenLocale = new Locale(language, country, variant);
		String bundle = new StringBuilder(resourcePath).append("_").append(
				language).append("_").append(country).append("_").append(
				variant).toString();
		choosenResource = ResourceBundle.getBundle(bundle);
	}
}
