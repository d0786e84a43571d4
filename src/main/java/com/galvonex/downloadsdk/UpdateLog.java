package com.galvonex.downloadsdk;

/**
 * 安装或者下载时的提示信息Log
 * 
 */
public class UpdateLog {
	
	/**
	 * 输出Log内容（当前为空实现）
	 * @param log Log内容
	 */
	public static void Log(String log){
	}
}
