/*
 * Carries the details of two HUD upgrades, one for a font file and one for hardware, each with a
 * version, a download URL and a description; the font file also has a type. It is a bare bean:
 * every field is a String that starts null and is set and read only through its accessors, with no
 * checks.
 */
package com.ixdelix.hud.common;

/**
 * HUD升级信息类
 *
 */
public class HUDUpdataInfo {

	//字库文件升级
	private String fontfiledescription;
	private String fontfileurl;
	private String fontfileversion;

	public String getFontfiletype() {
		return fontfiletype;
	}

	public void setFontfiletype(String fontfiletype) {
		this.fontfiletype = fontfiletype;
	}

	/**
	 * Declared after its accessors, but part of the font-file group.
	 */
	private String fontfiletype;

	public String getFontfileversion() {
		return fontfileversion;
	}

	public void setFontfileversion(String fontfileversion) {
		this.fontfileversion = fontfileversion;
	}

	public String getFontfiledescription() {
		return fontfiledescription;
	}

	public void setFontfiledescription(String fontfiledescription) {
		this.fontfiledescription = fontfiledescription;
	}

	public String getFontfileurl() {
		return fontfileurl;
	}

	public void setFontfileurl(String fontfileurl) {
		this.fontfileurl = fontfileurl;
	}

	//硬件版本升级
	private String hardwareversion;
	private String hardwareurl;
	private String hardwaredescription;

	public String getHardwareversion() {
		return hardwareversion;
	}

	public void setHardwareversion(String hardwareversion) {
		this.hardwareversion = hardwareversion;
	}

	public String getHardwareurl() {
		return hardwareurl;
	}

	public void setHardwareurl(String hardwareurl) {
		this.hardwareurl = hardwareurl;
	}

	public String getHardwaredescription() {
		return hardwaredescription;
	}

	public void setHardwaredescription(String hardwaredescription) {
		this.hardwaredescription = hardwaredescription;
	}
}
