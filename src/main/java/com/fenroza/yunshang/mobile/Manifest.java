/*
 * Holds one custom permission name as a string constant.
 */
package com.fenroza.yunshang.mobile;

public final class Manifest { 
  public static final class permission { 
    public static final String SHOW_EXPRESS="com.fenroza.yunshang.permission.SHOW_EXPRESS";
  } 
}
