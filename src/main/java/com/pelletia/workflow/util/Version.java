/*
 * Reads version metadata from a version.properties resource that sits beside this class, through a
 * lazily created singleton whose constructor fills the static properties. The static getters
 * therefore need getInstance() to have run first. getVersionString builds a display line from the
 * version, an edition label chosen from versionType, and the build number. It picks the label
 * after a licence check that differs between Windows and other systems. main prints that line
 * inside a banner.
 */
package com.pelletia.workflow.util;

import com.pelletia.workflow.util.resource.ResourceManager;
import com.warrantCode;

import cpr.cviccpr;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

public class Version {

	private static Version instance = null;

	private static Properties props = null;
	
	private static String versionType="0";

	/**
	 * Constructor
	 */
	private Version() {
		props = loadProperties();
	}

	public static Version getInstance() {
		// Created on the first call; this is also the only place the properties are loaded.
		if (instance == null) {
			instance = new Version();
		}

		return instance;
	}

	/**
	 * Get a view of the properties (unmodifiable).
	 * 
	 * @return a <code>Map</code> of properties
	 */
	private Map getProperties() {
		return Collections.unmodifiableMap(props);
	}

	/**
	 * Get a version property.
	 * 
	 * @param name
	 *            the property name
	 * @return a <code>String</code> property
	 */
	private static String getProperty(String name) {
		return props.getProperty(name);
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		return buff.toString();
	}

	private Properties loadProperties() {
		props = new Properties();

		try {
			// A relative name, resolved in this class's package; an IOException becomes an Error.
			InputStream in = Version.class
					.getResourceAsStream("version.properties");

			props.load(in);

			in.close();
		} catch (IOException e) {
			throw new Error("Missing version.properties", e);
		}

		return props;
	}

	public static void main(String args[]) {

		System.out.println("");
		System.out.println("================================================");
		System.out.println("");

		// The version line is printed only with no argument, a null first argument, or
		// "version"/"-version".
		if (args.length == 0 || args[0] == null || "version".equals(args[0])
				|| "-version".equals(args[0])) {
			System.out.println(getInstance().getVersionString());
		}

		System.out.println("");
		PrintStream out = System.out;
		// Takes the first four characters of build.date; substring throws if the build number is
		// shorter.
		out.println("Copyright(c) 2003-"
				+ getInstance().getBuildNo().substring(0, 4) + " Example Corp.");
		System.out.println("");
		System.out.println("================================================");
		System.out.println("");

	}

	public static String getVersion() {
		return getProperty("version");
	}
	
	public String  getVersionType(){
		// "0" means never set and is reported as edition "1".
		if("0".equals(versionType)) return "1";
		else return versionType;
	}

	public static String getBuildNo() {
		// A missing property appears as "null" in the result.
		return getProperty("build.date") + "." + getProperty("build.count");
	}
	
	private String getVersionString() {
		String result="";
		String version = "InforFlow V" + getVersion() + " ";
		String[] type = new String[] {
				ResourceManager.getLocaleString("InforFlowVersionType1"),
				ResourceManager.getLocaleString("InforFlowVersionType2"),
				ResourceManager.getLocaleString("InforFlowVersionType3"),
				ResourceManager.getLocaleString("InforFlowVersionType4") };
		String versionType=getVersionType();
		// Defaults to 3, takes the first digit of versionType and clamps it to 1..3.
		// setVersionType only ever stores "1" or "2", so in practice this is 1 or 2.
		int versionTypeIndex = 3;
		if (versionType != null && versionType.length() > 0
				&& Character.isDigit(versionType.charAt(0))) {
			versionTypeIndex = new Integer(versionType.charAt(0) + "")
					.intValue();
		}
		if (versionTypeIndex>3||versionTypeIndex<1) {
			versionTypeIndex=3;
		}
		String buildNo = ResourceManager.getLocaleString("InforFlowVersionBuild")
				+ getBuildNo();
		String sysName=System.getProperty("os.name");
		sysName=sysName==null?"":sysName;
		if(sysName.toLowerCase().startsWith("win")){
			String softinfo = "FL3.0";
			int[] daysArray=new int[1];
			cviccpr verifier = new cviccpr();
			// The one-element array receives the day count used in msgContents.
			int code=cviccpr.CheckSoft(softinfo, getVersionType().charAt(0),daysArray);
			int days=daysArray[0];
			String msgContents=ResourceManager.getLocaleString("InforFlowVersion.TestTimeBefore")+days+ResourceManager.getLocaleString("InforFlowVersion.TestTimeAfter");
			switch (code) {
			case 0:
				// A zero code selects label index-1. Every other code selects index+1 (capped at
				// 3), so type "1" moves from label 0 to label 2, and type "2" from label 1 to
				// label 3.
				result=version + type[versionTypeIndex-1] + buildNo ;
				break;
			case 1001:
			case 1002:
				System.out.println(ResourceManager.getLocaleString("InforFlowVersion.1002"));
				result=version + type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1] + buildNo ;
				break;
			case 2001:
			case 2002:
			case 2003:
			case 2004:
			case 2005:
				System.out.println(ResourceManager.getLocaleString("InforFlowVersion.2005_1")+code+ResourceManager.getLocaleString("InforFlowVersion.2005_2"));
				result=version+type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1]+buildNo;
				break;
			case 3001:
				result = version +  type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1]
						+ buildNo + msgContents;
				break;
			case 3002:
				System.out.println(ResourceManager.getLocaleString("InforFlowVersion.3002"));				
				result = version +  type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1]
						+ buildNo;
				break;
			default:
				System.out.println(ResourceManager.getLocaleString("InforFlowVersion.2005_1")+code+ResourceManager.getLocaleString("InforFlowVersion.2005_3")+verifier.getErrInfo(code)+"]");
				result=version + type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1] + buildNo;
				break;
			}//end case 
		}//end if win
		else{
			// Non-Windows systems use warrantCode instead; label selection follows the same rule
			// as the Windows branch.
			String softinfo = "InforFlow3";
			warrantCode wrc = null;
			wrc = new warrantCode();
			int vrc = warrantCode.verifyWarrantCode(softinfo);
			switch (vrc) {
			case 0:
				result=version + type[versionTypeIndex-1] + buildNo ;
				break;
			case 12308:
			case 12307:
			case 12310:
			case 12311:
			case 12312:
			case 12313:
			case 12302:
				// The message key is built from the numeric code itself.
				System.err.println(ResourceManager.getLocaleString("InforFlowVersion."+vrc));
				result = version +  type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1]
						+ buildNo;
				break;
			default:
				System.out.println(ResourceManager.getLocaleString("InforFlowVersion.error1")+vrc+ResourceManager.getLocaleString("InforFlowVersion.error2")+wrc.getErrInfo(vrc));
				result=version + type[versionTypeIndex==3?versionTypeIndex:versionTypeIndex+1] + buildNo ;
				break;
			}
		}
		return result;
	}

	public static void setVersionType(String versionType) {
		// Only the first call takes effect, because afterwards versionType is no longer "0";
		// values other than "1" or "2" are stored as "1".
		if("0".equals(Version.versionType)){
			if("1".equals(versionType)||"2".equals(versionType)){
				Version.versionType=versionType;
			}
			else{
				Version.versionType="1";
			}
		}
		
	}
}
