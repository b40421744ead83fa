/*
 * Holds one custom permission name as a constant for code to reference.
 */
package com.lantaria.es;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String es = "getui.permission.GetuiService.com.sxgx.es";
  }
}
