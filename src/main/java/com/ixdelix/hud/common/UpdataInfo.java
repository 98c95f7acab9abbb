/*
 * Plain holder for an app update record (version, download URL, description), filled by
 * GetAPKversionUtil.parser, which returns it only when the version parses as a number.
 */
package com.ixdelix.hud.common;

/**
 * 应用升级信息: 版本号, 下载地址, 描述 (以 # 分行)
 */
public class UpdataInfo {
	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
