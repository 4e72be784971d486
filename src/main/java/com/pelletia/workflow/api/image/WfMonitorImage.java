/*
 * Represents a rendered process image that can be written to a stream or fetched as bytes, and
 * that reports where each activity is drawn, by activity id. Being Serializable lets it be
 * returned by value from the RMI interface.
 */
package com.pelletia.workflow.api.image;

import com.pelletia.workflow.api.exception.WfException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;

public interface WfMonitorImage extends Serializable {

  // 以下图片支持的格式
  public final int JPEG = 0;
  /**
   * Interface fields are implicitly static and final; these codes name output formats by small
   * ints.
   */
  public final int BMP = 1;
  public final int GIF = 2;
  public final int PNG = 3;
  public final int PNM = 4;
  public final int TIFF = 5;
  public final int WBMP = 6;

  public final float DEFAULT_JPG_QUALITY = 0.618f;

  /**
   * Looks up the drawn rectangle of one activity by its id.
   */
  public ActivityPosition getActivityPosition(String activityId);

  /**
   * A raw Map; its key and value types are not fixed by this interface.
   */
  public Map getActivityPositions();

  /**
   * Streams the encoded image to out; I/O failures surface as IOException.
   */
  public void write(OutputStream out) throws IOException, WfException;

  /**
   * Returns the encoded image as a byte array, for callers that need it in memory rather than on a
   * stream.
   */
  public byte[] getBytes();
}
