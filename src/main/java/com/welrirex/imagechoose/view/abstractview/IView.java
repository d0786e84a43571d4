package com.welrirex.imagechoose.view.abstractview;

/**
 * 类描述：IView ：所有View的接口
 */

public interface IView {
}
