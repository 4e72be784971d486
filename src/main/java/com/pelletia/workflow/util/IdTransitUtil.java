package com.pelletia.workflow.util;

/**
 * File names, package ids and model ids differ only in the separator: '.' in file names, '*' in
 * package ids, ':' in model ids. Example: a.b becomes a*b or a:b. Every occurrence is replaced.
 */
public class IdTransitUtil {
     /**
	 *  将子流程包文件名转成pkg id字符串
	 * 
	 *
	 * @param subPkgFileName  子流程包名字
	 * @return    生成的包ID字符串
	 */
	public static String pkgFileNameToPkgId(String subPkgFileName){
		return subPkgFileName.replace('.','*');
	}
	
	/**
	 *  将子流程包ID转成包文件名字符串
	 * 
	 *
	 * @param subPkgFileName  子流程包id
	 * @return    生成的包名名字符串
	 */
	public static String pkgIdToPkgFileName(String subPkgFileName){
		return subPkgFileName.replace('*','.');
	}
	
	/**
	 *  将子流程包文件名转成模型编号字符串
	 * 
	 *
	 * @param subPkgFileName  子流程包名字
	 * @return    生成的模型编号字符串
	 */
	public static String pkgFileNameToProcDefId(String subPkgFileName){
		return subPkgFileName.replace('.',':');
	}
	
	/**
	 *  将模型编号转成  父流程片段的处理包名
	 * 
	 *
	 * @param procDefId  流程模型编号
	 * @return    生成的   父流程片段的处理包名  字符串
	 */
	public static String procDefIdToPkgFileName(String procDefId){
		return procDefId.replace(':','.');
	}
	
	
	/**
	 *  将子流程模型编号转成  父流程片段的处理包的包ID
	 * 
	 *
	 * @param procDefId  流程模型编号
	 * @return    生成的   父流程片段的处理包的包ID  字符串
	 */
	public static String procDefIdToPkgId(String procDefId){
		return procDefId.replace(':','*');
	}
	
	/**
	 *  将包ID转成模型编号
	 * 
	 *
	 * @param subPkgId  子流程包ID
	 * @return    生成的   流程模型编号  字符串
	 */
	public static String pkgIdToProcDefId(String subPkgId){
		return subPkgId.replace('*',':');
	}

	 /**
	 *  将模型编号转成父流程片段包名
	 * 
	 *
	 * @param parentPkgId  流程模型编号
	 * @return    生成的   父流程包名  字符串
	 */
	public static String ProcDefIdToParentPkgId(String parentPkgId){
		// Returns the text before the first ':'. Example: "abc:def" gives "abc". Input without ':'
		// makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		return parentPkgId.substring(0,parentPkgId.indexOf(":"));
	}
}
