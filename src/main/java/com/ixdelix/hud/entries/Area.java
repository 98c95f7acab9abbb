/*
 * Pairs an areaname with a number string; the no-argument constructor leaves both null.
 */
package com.ixdelix.hud.entries;

public class Area {

  private String areaname;
  private String number;

  public Area() {
  }

  /**
   * The areaName parameter fills the field named areaname.
   */
  public Area(String areaName, String number) {
    this.areaname = areaName;
    this.number = number;
  }

  public String getAreaname() {
    return areaname;
  }

  public void setAreaname(String areaName) {
    this.areaname = areaName;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }
}
