package com.galvonex.ui.search.file;

/**
 * 文件筛选中发送者列表的回调接口
 */
public interface IFileFilterAutorItemListener {

	/**
	 * item数据项点击事件
	 * @param position
	 */
	void onItemClick(int position);
}
