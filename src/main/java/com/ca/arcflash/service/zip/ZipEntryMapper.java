/*
 * A plain holder pairing a real base path and a virtual base path with a list of file strings; the
 * setters store values, including the list reference, as given, with no checks.
 */
package com.ca.arcflash.service.zip;

import java.util.List;

public class ZipEntryMapper {
	String realBasePath;
	String virtualBasePath;
	List<String> fileList;
	public String getRealBasePath() {
		return realBasePath;
	}
	public void setRealBasePath(String realBasePath) {
		this.realBasePath = realBasePath;
	}
	public String getVirtualBasePath() {
		return virtualBasePath;
	}
	public void setVirtualBasePath(String virtualBasePath) {
		this.virtualBasePath = virtualBasePath;
	}
	public List<String> getFileList() {
		return fileList;
	}
	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}
}
