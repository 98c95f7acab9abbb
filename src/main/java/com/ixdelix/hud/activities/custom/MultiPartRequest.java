package com.ixdelix.hud.activities.custom;

import java.io.File;
import java.util.Map;

/**
 * Collects named file parts and string parts; the getters return them keyed by parameter name.
 */
public interface MultiPartRequest {

	/**
	 * Adds a file upload with the given parameter name and file.
	 */
	public abstract void addFileUpload(String param, File file);

	/**
	 * Adds a file upload with the given parameter name and data.
	 */
	public abstract void addStringUpload(String param, String contents);

    public Map<String,File>getFileUploads();

	public Map<String,String>getStringUploads();

}
