/*
 * Migrates settings from the legacy preference files into UserPrefs and AppPrefs, then empties the
 * legacy files. hasUpgrad reads the stored token pair and returns true only while
 * AppPrefs.getUpdateTo30() is false and both token strings have text. upgrad copies four things
 * across: the token pair, the two shortcut flags and the timeline choice. It then clears all six
 * legacy preference files. Every value is read before any file is cleared, because reading after a
 * clear would only return the defaults.
 */
package com.melvenix.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;

import java.io.File;

public class UpgradTo30 implements upgradTask{
	
	/**
	 * Context kept from construction and used by every method to open the preference files on each
	 * call.
	 */
	private Context mContext;
	
	public UpgradTo30(Context context){
		mContext = context;
	}
	
	public static String BaseStorePath = Environment.getExternalStorageDirectory() +
			File.separator +"Kingdee"+ File.separator;
	
	
	public static String StoreAttachmentPath = BaseStorePath +"Attachment"+ File.separator;
	
	/**
	 * The preference handles are assigned inside upgrad, hasUpgrad or hasShortCut, so they stay
	 * null until one of those methods runs.
	 */
	private SharedPreferences sharedPreferencesDefault;
	private SharedPreferences sharedPreferencesRefreLoginUser;
	private SharedPreferences preferences;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesOther;
	private SharedPreferences mobileSignPrefs;
	
	@Override
	public void upgrad() {
		String token,tokenSecret;
		
		preferences = mContext.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);
		sharedPreferencesRefreLoginUser = mContext.getSharedPreferences("melvenix.com.refreLoginUser", Context.MODE_PRIVATE);
		sharedPreferences = mContext.getSharedPreferences("melvenix.com.read_mode", Context.MODE_PRIVATE);
		sharedPreferencesOther = mContext.getSharedPreferences("kingdee_weibo_other", Context.MODE_PRIVATE);
		mobileSignPrefs = mContext.getSharedPreferences("Mobile_Sign_Reminder", Context.MODE_PRIVATE);
		sharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		token = preferences.getString("weibo4j.token", "");
		tokenSecret = preferences.getString("weibo4j.tokenSecret", "");
		
		UserPrefs.setToken(token, tokenSecret);
		AppPrefs.setCheck_shortCut(sharedPreferencesDefault.getBoolean("isCheck_newShortCut", false));
		AppPrefs.setDelete_oldShortCut(sharedPreferencesDefault.getBoolean("isDelete_oldShortCut", false));
		// role_group = 1 圈子好友
		int role_group = preferences.getInt("role_group", 5);
		// A missing key gives 5, so an absent value takes 5 to publicTimeline; only exactly 1
		// selects friendsTimeline.
		UserPrefs.setCurrentTimeline(role_group == 1 ? StatusCategory.friendsTimeline.name() : StatusCategory.publicTimeline.name());
		
		// Clearing starts only after all reads are done. commit writes synchronously, so each file
		// is already empty when upgrad returns.
		preferences.edit().clear().commit();
		sharedPreferencesRefreLoginUser.edit().clear().commit();
		sharedPreferences.edit().clear().commit();
		sharedPreferencesOther.edit().clear().commit();
		sharedPreferencesDefault.edit().clear().commit();
		mobileSignPrefs.edit().clear().commit();
	}

	@Override
	public boolean hasUpgrad() {

		// Opens the legacy file again here, so this works before or after upgrad; once upgrad has
		// cleared it, both tokens read back as empty strings.
		preferences = mContext.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);

		String token = preferences.getString("weibo4j.token", "");
		String tokenSecret = preferences.getString("weibo4j.tokenSecret", "");
		return !AppPrefs.getUpdateTo30() && StringUtils.hasText(token)
				&& StringUtils.hasText(tokenSecret);
	}
	
	
	/**
	 * Reads the new-shortcut flag from the default preference file. After upgrad has cleared that
	 * file, this returns false.
	 */
	public boolean hasShortCut(){
		sharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sharedPreferencesDefault.getBoolean("isCheck_newShortCut", false);
	}

}
