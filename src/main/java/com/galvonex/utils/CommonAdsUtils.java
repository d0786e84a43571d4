/*
 * Decides whether cached ads for a location are due for a refresh and whether an ad is inside its
 * display window. The birthday location refreshes once per calendar day, by comparing date
 * strings. Every other non-blank location except index refreshes after four hours, and index never
 * reports due through isTimeToUpdateAds.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.ui.utils.DateUtil;

public class CommonAdsUtils {
	public static final String LOCATION_BIRTHDAY = "birthday";// 生日
	public static final String LOCATION_INDEX = "index";// 首页
	public static final String LOCATION_OTHER = "other";// 其他
	public static final String LOCATION_ALL = "all";// 全部
	public static final String LOCATION_EXCLUDEINDEX = "all";

	/**
	 * 非生日非首页的数据每间隔4小时更新一次
	 */
	private static final long HOURCOUNT = 60 * 60 * 1000L;
	private static final long DAYCOUNT = 24 * HOURCOUNT;

	public static boolean isTimeToUpdateAdsByEveryday() {
		String lastUpdateTime = TeamPrefs.getCommonAdsLastUpdateTimeFromEveryDay();
		String currentTime = DateUtil.getCurrentDateAsString();
		// Any difference between the stored date and today's date string counts as due, so a
		// change of day is enough, not 24 hours.
		if (currentTime.equals(lastUpdateTime)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isTimeToUpdateAdsEvery4Hours() {
		long lastUpdateTime = TeamPrefs.getCommonAdsLastUpdateTimeFromEvery4Hours();
		long currentTime = System.currentTimeMillis();
		// The boundary is inclusive: exactly 14,400,000 ms since the last update is due. A stored
		// value of 0 is always due.
		if (currentTime - lastUpdateTime >= HOURCOUNT * 4L) {
			return true;
		}
		return false;
	}

	/**
	 * A blank location returns false. "birthday" uses the daily check, "index" matches neither
	 * check and returns false, and any other value such as "other" or "all" uses the four-hour
	 * check.
	 */
	public static boolean isTimeToUpdateAds(String location) {
		boolean bRtn = false;
		if (StringUtils.isStickBlank(location)) {
			bRtn = false;
		} else {
			if (CommonAdsUtils.isUpdateByEveryDayLocation(location)) {
				if (isTimeToUpdateAdsByEveryday()) {
					bRtn = true;
				}
			} else if (CommonAdsUtils.isUpdateByEvery4HoursLocation(location)) {
				if (isTimeToUpdateAdsEvery4Hours()) {
					bRtn = true;
				}
			}
		}
		return bRtn;
	}

	/**
	 * <p/>
	 * Description: 该location的数据是否每天更新一次，其余location都是每四个小时更新一次
	 */
	public static boolean isUpdateByEveryDayLocation(String location) {
		return !StringUtils.isStickBlank(location) && location.equals(CommonAdsUtils.LOCATION_BIRTHDAY);
	}

	/**
	 * <p/>
	 * Description: !isUpdateByEveryDayLocation()
	 */
	public static boolean isUpdateByEvery4HoursLocation(String location) {
		return !StringUtils.isStickBlank(location) && !isUpdateByEveryDayLocation(location)
				&& !location.equals(CommonAdsUtils.LOCATION_INDEX);
	}

	public static boolean isCurrentCommonAdCanShow(CommonAd commonAd) {
		boolean bRtn = false;

		if (commonAd != null) {
			long currentWebTime = DateUtils.getServerClockTime();
			long startTime = commonAd.startTime;
			long endTime = commonAd.endTime;

            // Both ends are inclusive, and the time comes from DateUtils.getServerClockTime, not
            // the device clock. A null ad, or one whose startTime is after its endTime, is never
            // shown.
            if(currentWebTime >= startTime && currentWebTime <= endTime) {
                bRtn = true;
            }
        }
        return bRtn;
    }
}
