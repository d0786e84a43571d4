// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, real): ties a MagicIndicator to a ViewPager's page changes.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // The pager's current page is selected at once, where the library's helper only forwards
        // later changes and leaves scroll-state changes out.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
