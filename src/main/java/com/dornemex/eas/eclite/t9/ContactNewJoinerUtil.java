/*
 * Finds colleagues who joined after a stored per-company baseline time, and only once a newer
 * contact download has been flagged through setHasDownloadT9New. The flag and the baseline live in
 * AppPrefs, keyed by the current company read from AppSPConfigModule. The singleton loads the flag
 * once, when it is first created. getNewJoinedPersons filters candidates by activeTime and leaves
 * the first candidate's time in mLatestTime.
 */
package com.dornemex.eas.eclite.t9;

import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ContactNewJoinerUtil {
	private static ContactNewJoinerUtil mContactNewJoinerUtil;

	/**
	 * Reset to 0 on each call that passes the download check; it stays 0 when no candidates exist
	 * or the baseline is being seeded.
	 */
	public long mLatestTime = 0;

	private boolean isNewT9Download;

	public static synchronized ContactNewJoinerUtil get() {
		if (mContactNewJoinerUtil == null) {
			mContactNewJoinerUtil = new ContactNewJoinerUtil();
			String company = AppSPConfigModule.getInstance().fetchString(
					"switch_company_current");
			mContactNewJoinerUtil.isNewT9Download = AppPrefs
					.isContactLatestUpdated(company);
		}
		return mContactNewJoinerUtil;
	}

	public synchronized void setHasDownloadT9New(boolean downloaded) {
		isNewT9Download = downloaded;
		String company = AppSPConfigModule.getInstance().fetchString(
				"switch_company_current");
		AppPrefs.setContactLatestUpdated(company, downloaded);
	}

	public synchronized List<PersonDetail> getNewJoinedPersons() {
		if (!isNewT9Download) {
			return null;
		}
		List<PersonDetail> datas = XTPersonDataHelper.getInstance()
				.getPersonsNewToGreet(60);
		List<PersonDetail> values = null;
		mLatestTime = 0;
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		String company = AppSPConfigModule.getInstance().fetchString(
				"switch_company_current");
		long oldTime = AppPrefs.getContactLatestTimeByUser(company);
		// A call with no stored baseline only seeds it from the last person-info update time and
		// returns null. Nothing is reported as new until a later call.
		if (oldTime <= 0) {
			String timeString = Cache.getLastUpdatePersonInfoUpdateTime();
			long t = getTime(timeString);
			AppPrefs.setContactLatestTimeByUser(company, t);
		} else {
			values = new ArrayList<PersonDetail>();
			long latestTime = 0;
			for (int i = 0; i < datas.size(); i++) {
				PersonDetail person = datas.get(i);
				long time = 0;
				if (!StringUtils.isStickBlank(person.activeTime)) {
					time = getTime(person.activeTime);
				}
				// Example: baseline 1000 and candidates at 1500 and 800 give one result and
				// mLatestTime 1500. A blank or unparsable activeTime counts as 0 and is never
				// newer.
				if (time > oldTime) {
					values.add(person);
				}
				// Only index 0 sets mLatestTime; later candidates are ignored even when their time
				// is larger.
				if (i == 0 && time > 0) {
					latestTime = time;
				}
			}
			mLatestTime = latestTime;
		}
		return values;
	}

	public long getTime(String timeString) {
		long value = 0;
		if (!TextUtils.isEmpty(timeString)) {
			// Parsed in the device's default time zone. Empty or unparsable text gives 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			try {
				Date d = sdf.parse(timeString);
				value = d.getTime();
			} catch (ParseException e) {

			}
		}
		return value;
	}
}
