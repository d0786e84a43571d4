// Stand-in for youth Banner 1.4 (com.youth.banner, real): called with the position of the page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
