/*
 * Banner entry with image and link URLs plus optional live id and title; sorting orders banners
 * ascending by seq.
 */
package cn.org.renreto.lib.entity;

import android.support.annotation.NonNull;

public class BannerVo implements Comparable<BannerVo>{
    public int seq;
    public int bizType;
    public String name;
    public String imgurl;
    public String linkurl;

    public String liveId;
    public String liveTitle;


    @Override
    public int compareTo(@NonNull BannerVo second) {
        return seq - second.seq;
    }
}
