/*
 * Paints a tiled text watermark of the company and user name on a canvas, with helpers for a faint
 * watermark paint, a name-plus-phone-or-email label and a header height measurement. Each draw
 * method divides the width into four columns and twelve rows. Each label is drawn along a short
 * rising segment in the caller's Path, and the path is reset after each one so it can be reused.
 * The overload that takes isFromChatActivity first fills the canvas with a background color;
 * otherwise both produce the same layout.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;

public class WaterMarkDrawCanvasUtils {

    /**
     * @param company     公司名，奇偶交替绘制
     * @param username    用户名，奇偶交替绘制
     * @param screenWidth 画布宽度，水平方向分为4等分
     * @param startHeight 前 startHeight 行不绘制文字
     * @description 给 canvas 画水印
     */
    public static void DrawWaterMark(Context context, Canvas canvas, Paint paint, Path path,
                                     String company, String username, int screenWidth, int startHeight) {
        canvas.translate(0, 0);

        double num2degree = Math.toRadians(8);
        //保存画布状态
        canvas.save();

        //斜边对应的高乘以正切值得到等腰三角形的高
        float tanCount = (float) Math.tan(num2degree);
        //屏幕总宽度除以4，即计算出水印最大平均距离
        float waterWidth = (float) screenWidth / 4;
        //高等于底乘以正切值
        float waterHeight = waterWidth * tanCount;
        int intWaterHeight = (int) waterHeight;
        //x轴方向分为四等分来填充水印
        for (int i = 0; i < 4; i++) {
            int countyMax = 12;
            for (int y = 0; y < countyMax; y++) {
                //每一行的水印沿一条倾斜的线段绘制
                path.moveTo((i + 0) * waterWidth, Utils.dip2px(context, 90) * y
                        + waterHeight);
                path.lineTo((i + 1) * waterWidth, Utils.dip2px(context, 90) * y);

                // Rows with an index below startHeight stay blank; with startHeight 2, rows 0 and
                // 1 are skipped. The reset is needed before continue, or this segment would join
                // the next row's path.
                if (y < startHeight) {
                    path.reset();
                    continue;
                }

                //公司和名字交替绘制
                if (i % 2 == 0) {
                    if (y % 2 == 0) {
                        String name = "";
                        if (StringUtils.isBlank(company)) {
                            name = "";
                        } else {
                            name = company;
                        }
                        // The text starts 12 px along the segment and sits 20 px off it.
                        canvas.drawTextOnPath(name, path, 12, 20,
                                paint);
                    } else {
                        String number = username;
                        if (StringUtils.isBlank(number)) {
                            number = "";
                        }
                        canvas.drawTextOnPath(number, path, 12, 20,
                                paint);
                    }
                } else {
                    if (y % 2 == 0) {
                        String name = username;
                        if (StringUtils.isBlank(name)) {
                            name = "";
                        }

                        canvas.drawTextOnPath(name, path, 12, 20,
                                paint);
                    } else {
                        //公司：如果没有公司省略
                        String number = "";
                        if (StringUtils.isBlank(company)) {
                            number = "";
                        } else {
                            number = company;
                        }
                        canvas.drawTextOnPath(number, path, 12, 20,
                                paint);
                    }

                }
                // Without the reset, the next moveTo would add to this segment and later text
                // would follow both.
                path.reset();
            }
        }
        //恢复画布的原点和坐标系
        canvas.restore();
    }

    public static void DrawWaterMark(Context context, Canvas canvas, Paint paint, Path path, String company, String username, int screenWidth, int startHeight, boolean isFromChatActivity) {
        // The fill paints over anything already on the canvas before the watermark is drawn on
        // top.
        canvas.drawColor(context.getResources().getColor(R.color.backgroud_subtitle));
        canvas.translate(0, 0);

        double num2degree = Math.toRadians(8);
        //保存画布状态
        canvas.save();

        //斜边对应的高乘以正切值得到等腰三角形的高
        float tanCount = (float) Math.tan(num2degree);
        //屏幕总宽度除以4，即计算出水印最大平均距离
        float waterWidth = (float) screenWidth / 4;
        //高等于底乘以正切值
        float waterHeight = waterWidth * tanCount;
        int intWaterHeight = (int) waterHeight;
        //x轴方向分为四等分来填充水印
        for (int i = 0; i < 4; i++) {
            int countyMax = 12;
            for (int y = 0; y < countyMax; y++) {
                //每一行的水印沿一条倾斜的线段绘制
                path.moveTo((i + 0) * waterWidth, Utils.dip2px(context, 90) * y
                        + waterHeight);
                path.lineTo((i + 1) * waterWidth, Utils.dip2px(context, 90) * y);

                if (y < startHeight) {
                    path.reset();
                    continue;
                }
                //公司和名字交替绘制
                if (i % 2 == 0) {
                    if (y % 2 == 0) {
                        String number = "";
                        if (StringUtils.isBlank(company)) {
                            number = "";
                        } else {
                            number = company;
                        }
                        canvas.drawTextOnPath(number, path, 12, 20,
                                paint);
                    } else {
                        String number = username;
                        if (StringUtils.isBlank(number)) {
                            number = "";
                        }
                        canvas.drawTextOnPath(number, path, 12, 20,
                                paint);
                    }
                } else {
                    if (y % 2 == 0) {
                        String name = username;
                        if (StringUtils.isBlank(name)) {
                            name = "";
                        }

                        canvas.drawTextOnPath(name, path, 12, 20,
                                paint);
                    } else {
                        //公司：如果没有公司省略
                        String number = "";
                        if (StringUtils.isBlank(company)) {
                            number = "";
                        } else {
                            number = company;
                        }
                        canvas.drawTextOnPath(number, path, 12, 20,
                                paint);
                    }

                }
                path.reset();
            }
        }
        //恢复画布的原点和坐标系
        canvas.restore();
    }


    /**
     * 计算listView头部（headerView）控件的高度
     */
    public static int getListViewHeaderHeight(View headerView) {
        // Measuring with UNSPECIFIED on both axes lets the header report its natural height before
        // any list lays it out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(w, h);
        int headerHeight = headerView.getMeasuredHeight();
        return headerHeight;
    }

    /**
     * @param subStr 名字，最多取前4位
     * @description 名字前4位加电话后4位，没有电话则加邮箱@之前的部分
     */
    public static String subPhoneOrEmail(String subStr) {
        // Example: "Alexander" with phone 5550001234 gives "Alex1234". With no phone and email
        // amy@host, it gives "Alexamy". A blank name returns the whole phone or email prefix, and
        // "" when neither exists.
        int subCount = 4;
        String lastStr = "";
        String phoneNumber = Me.get().defaultPhone;
        String email = Me.get().email;
        if (StringUtils.isStickBlank(subStr)) {
            if (!StringUtils.isStickBlank(phoneNumber)) {
                lastStr = phoneNumber;
            } else if (!StringUtils.isStickBlank(email)) {
                lastStr = getEmailfront(email);
            }
        } else {
            if (subStr.length() > subCount) {
                subStr = subStr.substring(0, subCount);
            }
            if (!StringUtils.isStickBlank(phoneNumber)) {
                lastStr = subStr
                        + phoneNumber.substring(phoneNumber.length()
                        - subCount, phoneNumber.length());
            } else if (!StringUtils.isStickBlank(email)) {
                lastStr = subStr + getEmailfront(email);
            }
        }

        return lastStr;
    }

    /**
     * 获取邮箱@号之前的数据，没有@直接返回
     *
     * @param email
     */
    private static String getEmailfront(String email) {
        String resultStr = "";
        if (!StringUtils.isStickBlank(email)) {
            int number = email.indexOf('@');
            if (number > 0) {
                resultStr = email.substring(0, number);
            } else {
                resultStr = email;
            }
        }
        return resultStr;
    }

    /**
     * @return 水印画笔
     * @description 初始化水印画笔
     */
    public static Paint initWaterMarkPain(Context context) {
        Paint paint = new Paint();
        paint.setStrokeWidth((float) 1.0);
        // A 15dp text size with a very low-alpha black fill keeps the watermark faint over
        // content.
        paint.setTextSize(Utils.dip2px(context, 15));
        paint.setColor(Color.parseColor("#10000000"));
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        return paint;
    }

}
