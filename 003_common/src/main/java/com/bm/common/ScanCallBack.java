/*
 * Defines two string type codes: one for a moment and one for a background image.
 */
package com.bm.common;

public class ScanCallBack {
    public static final String MOMENTS_TYPE_MOMENT = "moment";// 动态
    public static final String MOMENTS_TYPE_BACKGROUND_IMG = "backgroundImg";// 背景图片
}
