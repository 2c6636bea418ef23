/*
 * Serializable record of attachment metadata, every field held as a String, with no accessors
 * declared here.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;

public class AttachmentEnity implements Serializable {
  private String dur;
  private String md5;
  private String w;
  private String name;
  private String url;
  private String size;
  private String sen;
  private String force_upload;
  private String ext;
  private String h;
}
