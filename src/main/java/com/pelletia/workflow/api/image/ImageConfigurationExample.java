/*
 * Supplies a color and an image name for each activity instance in a monitor image, read from that
 * instance's ImageColor and ImageName attributes through a WfClient. Each call connects with the
 * stored connectInfo, reads the attribute map, then disconnects, so nothing is cached between
 * calls and each lookup costs a full connect and disconnect.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;

import java.awt.Color;
import java.util.Map;

public class ImageConfigurationExample extends WfMonitorImageConfiguration {

  /**
   * Public and set once by the constructor; every lookup connects with whatever this field holds
   * at call time.
   */
  public WfConnectInfo connectInfo=null;

  public ImageConfigurationExample(WfConnectInfo connectInfo){
    this.connectInfo=connectInfo;
  }
  @Override
  public Color getActivityColor(String actInstId) {
    WfClient client=WfClientManager.getInstance().getWfClient();
    client.connect(connectInfo);


    // Stays null if reading the attributes fails, because the catch below swallows the exception
    // and the method then returns null.
    String imageColor=null;
    try{
      Map map = client.listActivityInstanceAttributes(actInstId, null);
      imageColor = (String) map.get("ImageColor");
    }catch(Exception e){

    }
    // Runs whether or not the attribute read succeeded, since the exception was already caught
    // above.
    client.disconnect();
    // Matching ignores case, so "red", "Red" and "RED" all give Color.red; an empty value returns
    // null early.
    if (imageColor==null||imageColor.length()==0) {
      return null;
    }else if ("GREEN".equalsIgnoreCase(imageColor)) {
      return Color.green;
    }else if ("RED".equalsIgnoreCase(imageColor)) {
      return Color.red;
    }else if ("GRAY".equalsIgnoreCase(imageColor)) {
      return Color.gray;
    }else if ("YELLOW".equalsIgnoreCase(imageColor)) {
      return Color.yellow;
    }else if ("BLUE".equalsIgnoreCase(imageColor)) {
      return Color.blue;
    }else if ("ORANGE".equalsIgnoreCase(imageColor)) {
      return Color.orange;
    }else if ("WHITE".equalsIgnoreCase(imageColor)) {
      return Color.white;
    }else if ("BLACK".equalsIgnoreCase(imageColor)) {
      return Color.black;
    }
    // Any name outside the eight listed, such as "PURPLE", gets null, which the image
    // configuration receives as no color.
    return null;
  }
  @Override
  public String getActivityImageName(String actInstId) {
    // Opens its own connection, independent of the one in getActivityColor, so the two lookups
    // never share a session.
    WfClient client=WfClientManager.getInstance().getWfClient();
    client.connect(connectInfo);
    String imageName=null;
    try{
      Map map = client.listActivityInstanceAttributes(actInstId, null);
      imageName = (String) map.get("ImageName");
    }catch(Exception e){
    }
    // Returns null when the attribute is absent or the read failed.
    client.disconnect();
    return imageName;
  }

}
