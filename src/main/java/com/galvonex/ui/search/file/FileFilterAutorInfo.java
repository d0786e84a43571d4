/*
 * Plain data holder for one sender entry, with every field defaulting to an empty string.
 */
package com.galvonex.ui.search.file;

/**
 * 允许上传文件的人员对象
 */
public class FileFilterAutorInfo {

	/** 允许上传文件的人员名称 **/
	public String senderName = "";
	/** 允许上传文件的人员ID **/
	public String sender = "";
	public String id = "";
}
