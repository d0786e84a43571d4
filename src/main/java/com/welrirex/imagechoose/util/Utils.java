/*
 * Static helpers for an image-picking Android library that format dates into relative display
 * labels, scan text for topics, mentions and links, and edit input fields. They also build camera
 * intents, downscale bitmaps, delete folders, convert units and build static map URLs. Most
 * methods are independent, but the relative-date formatters share the getTimeLevel, getWeek and
 * week/yesterday checks, and getPrettyDatePattern delegates its pattern choice to getDatePattern2.
 * The only shared mutable state is formatMap, a per-pattern cache of GMT formatters used by
 * getGMTFromDate and so by getStringTypeDate and getStringTypeDatePrivate.
 */
package com.welrirex.imagechoose.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechooselibrary.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些工具函数类
 */
public class Utils {
	public static final String AMAP_MAP_PREFIX = "http://www.amap.com/";
	
	/**
	 * Uses hh, so the hour is on a 12-hour clock with no AM/PM marker.
	 */
	public static final String DATE_DISPLAY_FORMAT = "yyyy/MM/dd hh:mm:ss";
	
	public static final String SOSO_MAP_PREFIX = "http://st.map.soso.com/api";
	
	public static final String NAME_URL = "";
	
	public static final String TRENDS_URL = "";
	
	private static final String insertTitle = "#请插入话题名称#";
	
	private static final String insertAt = "@";

	/**
	 * Shared across threads: the synchronized map guards lookups and inserts, and getGMTFromDate
	 * locks each cached formatter while it formats.
	 */
	private static Map<String, SimpleDateFormat> formatMap = Collections.synchronizedMap(new HashMap<String, SimpleDateFormat>());
	
	public static int UNLOCKDURATIONTIME = 300001;
	
	/**
	 * Matches an @ followed by one or more characters that are neither whitespace nor listed ASCII
	 * or full-width punctuation, so a mention stops at a space, colon, full-width comma or another
	 * @.
	 */
	public static final Pattern NAME_MATCHER = Pattern.compile("@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+", Pattern.CASE_INSENSITIVE);
	
	private static final Linkify.TransformFilter NAME_TRANSFORM_FILTER = new Linkify.TransformFilter() {

		@Override
		public String transformUrl(Matcher match, String url) {
			// Drops the leading @, so the link target is the bare name.
			return url.substring(1, url.length());
		}
		
	};
	
	//对于短连接
	private static final Pattern WEB_SHORT_LINK_MATCHER = Pattern.compile("http://([\\w-]+\\.)+[\\w-]+(/[a-z,A-Z,0-9,_./?%]*)?");
	//测试是否有中文连接
	private static final Pattern CN_REMOVE_MATCHER = Pattern.compile("http://[/,.,\u4E00-\u9FA5,a-z,A-Z,0-9,_]+[\u4E00-\u9FA5]+");
	//对于话题
	private static final Pattern TRENDS_MATCHER = Pattern.compile("#([^#\\\\]+?)#");
	
	/**
	 * Linkify turns each NAME_MATCHER hit into a link whose URL is NAME_URL followed by the name
	 * with its @ removed by NAME_TRANSFORM_FILTER.
	 */
	public static void autoLinkUser(TextView aTextView) {
		Linkify.addLinks(aTextView, NAME_MATCHER, NAME_URL, null, NAME_TRANSFORM_FILTER);
	}
	
	public static void autoHighlight(TextView textView){
		textHighlight2(textView, "#", new String[]{"#"});
		textHighlight2(textView, "@", new String[]{":", "：", " "});
		textHighlight2(textView, "http://", new String[]{" ", ")", "）"});
	}
	
	/**
	 * Walks the text from left to right and, for each start token, finds the span that runs to the
	 * nearest end token after the start token. With no end token, the span runs to the end of the
	 * text. The scan resumes at the end of each span. The TextView itself is only read.
	 */
	public static void textHighlight2(TextView textView, String aStartString, String[] aEndStringArr) {
		String text = textView.getText().toString();

		// iResultEnd is -1 whenever no end has been chosen yet for the current start token, and it
		// is reset to -1 after each span.
		int iSearchBegin = 0;
		int iResultBegin = 0;
		int iResultEnd = -1;
		
		
		while (iSearchBegin < text.length()) {
			iResultBegin = text.indexOf(aStartString, iSearchBegin);
			if (iResultBegin != -1) {// 存在aStartString
				for ( int i = 0; i < aEndStringArr.length; i++) {
					// Searches only after the start token, so for "#" the closing # is never the
					// opening one.
					int temp = text.indexOf(aEndStringArr[i], iResultBegin + aStartString.length());
					// Keeps the smallest positive end index across all end tokens. A -1 result
					// replaces the choice only while nothing has been chosen yet.
					if (iResultEnd < 0 ||  (iResultEnd > temp &&  temp > 0) ){
						iResultEnd = temp;
					}
				}
				
				if( iResultEnd  == -1  ){
					iResultEnd = text.length();
				}
				
				// A topic that reaches the end of the text without a closing # is no topic: the
				// search moves one character forward and tries again. Otherwise the end index
				// steps past the closing # so that the next scan does not reuse it as an opening
				// #.
				if (aStartString.equalsIgnoreCase("#")) {
					// 检查话题
					if( iResultEnd == text.length() && !text.endsWith("#") ){
						iSearchBegin++;
						iResultEnd = -1;
						continue;
					} else {
						iResultEnd++;
					}
				}
				
				iSearchBegin = iResultEnd;
				
				iResultEnd = -1;
			} else {
				iSearchBegin = text.length();
			}

		}
		
	}

	/**
	 * Null, blank or the literal "null" in any letter case becomes ""; any other input is returned
	 * as is.
	 */
	public static String correct2WEBLink(String aUrl) {
		if( aUrl == null || aUrl.trim().equals("") || "null".equalsIgnoreCase(aUrl) ){
			return "";
		}
		return aUrl;
	}

	/**
	 * Parses a yyyy/MM/dd string to epoch milliseconds at local midnight. A string that does not
	 * match that pattern throws ParseException.
	 */
	public static long date2Store(String aDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.parse(aDate).getTime();
	}

	/**
	 * True for null, for an empty or whitespace-only string, and for "null" in any letter case.
	 */
	public static boolean isEmptyString(String aStr) {
		return aStr == null || "".equals(aStr) || "".equals(aStr.trim()) || "null".equalsIgnoreCase(aStr);
	}

	public static String getGMTFromDate(Date date, String format) {
		if (date == null) {
			return null;
		}
		// Two threads may both miss and build a formatter for the same pattern. The later put
		// replaces the earlier one, and each call still locks the instance it holds.
		SimpleDateFormat sdf = formatMap.get(format);
        if( sdf == null ) {
            // English locale and the GMT zone make output such as day and month names independent
            // of the device settings.
            sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            formatMap.put(format, sdf);
        }
        //simpleDateFormat is thread-unsafe
        synchronized (sdf) {
			return sdf.format(date);
		}
	}
	
	
	/**
	 * <p>
	 * 修改后的获取相对时间方法，在显示相对时间时去掉YYYY了。
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getRelativeDateUnYear(Date date,String format) {
		// The format must contain a space between its date and time parts and must end in
		// two-digit seconds. Any format that breaks this throws inside the try and yields the
		// unknown label.
		String data = "未知";
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String currentTime = sdf.format(dt);
			String time = sdf.format(date);

			// 下面是显示发布时间，删除了YYYY
			if (currentTime.split(" ").clone()[0].equals(time.split(" ")
					.clone()[0])) {
				// Example: with a format ending in " HH:mm:ss", 09:05:30 today gives the today
				// label followed by 09:05, because the last three characters ":30" are cut.
				data = "今天 "
						+ time.split(" ").clone()[1].substring(0,
								time.split(" ").clone()[1].length() - 3);
			} else {
				// Drops the first five characters and the seconds, which removes a leading
				// four-digit year and one separator only when the format starts that way.
				data = time.substring(5, time.length() - 3);
			}

		} catch (Exception e) {

		}
		return data;
	}
	
	/**
	 * <p>
	 * 修改后的获取相对时间方法，在显示相对时间时去掉YYYY了。
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getRelativeDateUnYear(Date date) {
		String data = "未知";
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			String currentTime =  sdf.format(dt);
			String time = sdf.format(date);
			
			//下面是显示发布时间，删除了YYYY
			if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
				// The date part, up to and including 日, is compared as text, so the same calendar
				// day in the default zone counts as today.
				data = "今天 " + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
			} else {
				// Example: a value formatted as year 年, then 03月07日 14:20:11 becomes 03月07日 14:20,
				// because the year and 年 take the first five characters.
				data = time.substring(5, time.length() - 3);
			}
			
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * <p>
	 * 以format格式获取相对时间，在显示相对时间时去掉YYYY了。
	 * </p>
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getRelativeDateUnYearByFormat(Date date, String format) {
		String data = "未知";
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String currentTime =  sdf.format(dt);
			String time = sdf.format(date);
			
			if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
				data = "今天 " + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
			} else {
				data = time.substring(5, time.length() - 3);
			}
			
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * <p>
	 * 根据传入的相对日期获取相对当前时间间隔,强制去掉了秒
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getRelativeDate(Date date) {
		String data = "未知";
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			String currentTime =  sdf.format(dt);
			String time = sdf.format(date);
			
			if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
				// Same day gives the today label with HH:mm. The same year drops only the year,
				// and other years keep the full date, all without seconds.
				data = "今天 " + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
			} else if (currentTime.substring(0,4).equals(time.substring(0,4))) {
				data = time.substring(5, time.length() - 3);
			}else{
				data = time.substring(0, time.length() - 3) ;
			}
			
		} catch (Exception e) {

		}
		return data;
	}
	
	
	/**
	 * 获取以format显示的时间字符串
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getDateByFormat(Date date,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
		
	}

	/**
	 * <p>
	 * 获取以固定格式显示的完整时间字符串
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getAbsouluteDateByFormat(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * <p>
	 * 获取相对当前时间的间隔
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getRelativeDate_Detal(Date date, boolean level) {
		// Picks one of three forms: today gives a period-of-day label plus H:mm; the same year
		// gives yesterday, a weekday or month-day with the period label; another year gives the
		// full date with the period label. When level is true, H:mm is appended in the last two
		// forms too. Any exception yields the unknown label.
		String data;
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 H:mm:ss");
			String currentTime =  sdf.format(dt);
			String time = sdf.format(date);
			
			// Month, day and hour have no zero padding, so the date part has no fixed length. p is
			// taken from the given date's string and is used to cut both strings.
			int p = time.indexOf(" ");
			
			if (currentTime.substring(0, p).equals(time.substring(0, p))) {
				// date.getHours() reads the hour in the default zone, matching the formatter.
				String time_level = getTimeLevel(date.getHours());
				data =  time_level + time.substring(p + 1, time.length() - 3);
			} else if (currentTime.substring(0,4).equals(time.substring(0,4))) {
				// Checks in order: yesterday, then a weekday within the current week, then the
				// plain month and day.
				if (getRelativeDateYestoday(date)) {
					data = "昨天" + getTimeLevel(date.getHours());
					if (level) {
						data  += time.substring(p + 1, time.length() - 3);
					}
				} else if (!isEmptyString(getReLatveDateofWeek(date))) {
					data = getReLatveDateofWeek(date) + getTimeLevel(date.getHours());
					if (level) {
						data  += time.substring(p + 1, time.length() - 3);
					}
				} else {
					// substring(5, p) removes the four-digit year and 年, leaving for example 3月7日.
					data = time.substring(5, p) + getTimeLevel(date.getHours());
					if (level) {
						data  += time.substring(p + 1, time.length() - 3);
					}
				}
			} else {
				data = time.substring(0, p) + getTimeLevel(date.getHours());
				if (level) {
					data  = time.substring(0, p) + getTimeLevel(date.getHours()) + time.substring(p + 1, time.length() - 3);
				}
			}
			
			
		} catch (Exception e) {
			data = "未知";
		}
		return data;
	}
	
	/**
	 * 判断指定日期是否为昨天
	 * @param date
	 * @return
	 */
	public static boolean getRelativeDateYestoday(Date date) {
		// Calendars are lenient by default, so subtracting one from the first day of a month rolls
		// back into the previous month.
		Calendar   c   =   Calendar.getInstance();      
		c.set(Calendar.DATE,   c.get(Calendar.DATE)   -   1);
		Date  today = c.getTime();
		SimpleDateFormat  format  = new SimpleDateFormat("yyyy-MM-dd");
		
		// Comparing yyyy-MM-dd strings ignores the time of day.
		return format.format(today).equals(format.format(date));
	}
	
	/**
	 * 判断指定日期是否本年度的本周内，是，返回周X的值
	 * @param date
	 * @return
	 */
	private static String getReLatveDateofWeek(Date date) {
		// Returns the weekday label when the date falls in the same WEEK_OF_YEAR as now, and
		// otherwise returns "". The caller tests the result with isEmptyString.
		Date now = new Date();
		Calendar cal1 = Calendar.getInstance();  
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date);
		cal2.setTime(now);
		
		int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		// Within the same year, the date must also lie less than seven days from now in either
		// direction before the week numbers are compared.
		if (subYear == 0 && Math.abs(cal1.getTimeInMillis() - cal2.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return getWeek(cal1.get(Calendar.DAY_OF_WEEK));
		} else if (subYear == 1 && cal2.get(Calendar.MONTH) == 11) {  
            // The date is in the following year while now is in December, so a week that spans the
            // new year can still match by week number.
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
            	return getWeek(cal1.get(Calendar.DAY_OF_WEEK));  
        } else if (subYear == -1 && cal1.get(Calendar.MONTH) == 11) { 
            // The reverse case: the date lies in December of the previous year.
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)) 
            	return getWeek(cal1.get(Calendar.DAY_OF_WEEK)); 
        }  
		return "";
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday label.
	 * Any value other than 1 to 6 gives Saturday.
	 */
	private static String getWeek(int i) {
		String str = "";
		if (i == 1) {
			str = "周日";
		} else if (i == 2) {
			str = "周一";
		} else if (i == 3) {
			str = "周二";
		} else if (i == 4) {
			str = "周三";
		} else if (i == 5) {
			str = "周四";
		} else if (i == 6) {
			str = "周五";
		} else {
			str = "周六";
		}
		return str;
	}
	
	/**
	 * 显示时间的上午，下午等
	 * @param hours
	 * @return
	 */
	private static String getTimeLevel(int hours) {
		// Hours 0-6 are early morning, 7-12 morning, 13-16 afternoon and 17-23 evening. Any other
		// value gives "".
		String time_head = "";
		if (hours < 7) {
			time_head = "凌晨";
		} else if (hours < 13){
			time_head = "上午";
		} else if (hours < 17){
			time_head = "下午";
		} else if (hours < 24){
			time_head = "晚上";
		} 
		return time_head;
	}

	/**
	 * <p>
	 * 输入框插入话题
	 * </p>
	 * 
	 * @param editText
	 */
	public static void tool_n(EditText editText) {
		// The selection, if any, is replaced by the topic placeholder.
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		String aText = editText.getText().toString();

		editText.append(insertTitle);
		CharSequence ss = aText.subSequence(0, start);
		editText.setText(ss + insertTitle + aText.substring(end));
		// Selects the placeholder text between its two # marks, for example from start+1 to
		// start+8 for a ten-character placeholder, so typing overwrites the topic name.
		editText.setSelection(start + 1, insertTitle.length() + start - 1);
		autoHighlight(editText);
	}

	/**
	 * <p>
	 * 输入框插入@符号
	 * </p>
	 * 
	 * @param editText
	 */
	public static void tool_at(EditText editText) {
		// The selected text, if any, is replaced with "@".
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();

		editText.setText(editText.getText().toString().subSequence(0, start)
				+ insertAt
				+ editText.getText().toString().substring(end));
		// Both bounds equal start+1, so the caret sits just after the inserted @.
		editText.setSelection(start + 1, insertAt.length() + start);
	}

	public static String getStringTypeDate(Date createdAt){
		// Cached GMT formatter with English names, for example a three-letter day and month
		// followed by the zone and year.
		return Utils.getGMTFromDate(createdAt,
				"EEE MMM dd HH:mm:ss z yyyy");
	}
	public static String getStringTypeDatePrivate(Date createdAt){
		// Same as getStringTypeDate but with milliseconds after the seconds.
		return Utils.getGMTFromDate(createdAt,
				"EEE MMM dd HH:mm:ss.SSS z yyyy");
	}
	/**
	 * 将long的时间转换成日期形式
	 * @param aLongDate
	 * @return
	 */
	public static String date2Display(Long aLongDate) {
		if (isEmptyString(aLongDate.toString())) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			// The value is taken as seconds since the epoch, so it is multiplied by 1000 to get
			// milliseconds.
			Date dt = new Date(aLongDate*1000);
			return sdf.format(dt);
		}
	}
	/**
	 * 将当前时间转换成时间显示形式 ：22:00
	 * @param aLongDate
	 * @return
	 */
	public static  String time2Display(Long aLongDate) {
		if (isEmptyString(aLongDate.toString())) {
			return "";
		} else {
			// Formats the device's current clock time. Hour and minute are not zero-padded, so
			// 9:05 prints as 9:5.
			Time t = new Time();
			t.setToNow();
			return t.hour + ":" + t.minute;
		}
	}

	/**
	 * 由byte数组得到bitmap图片
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		// An empty array gives null. BitmapFactory also returns null when the bytes cannot be
		// decoded.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the whole window's alpha, where 1.0 is opaque and 0.0 is fully transparent.
	 */
	public static void setLayoutAlpha(Activity activity, float alpha){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
		
	}
	
	/**
	 * 停止动画效果
	 * 
	 */
	public static void stopAnimation(View view){
		// The view's background must be an AnimationDrawable, or the cast throws
		// ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) view.getBackground();
		if (anim.isRunning()) {
			anim.stop();
		}
	}
	/**
	 * 检查sd卡是否存在
	 * @return
	 */
	public static boolean chekSDCardExist() {
		// True only when external storage is mounted with read/write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 从相机获取照片
	 */
	public static Intent getPicFromCapture(Context ct, File out) { 
		// Returns null after showing a toast when external storage is not mounted, so callers must
		// handle a null intent.
		if(Utils.chekSDCardExist()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full-size photo to this file URI instead of returning a
			// thumbnail.
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", false);
			return intent;
			
		} else {
			Toast.makeText(ct, "没有sd卡", Toast.LENGTH_LONG).show();
		}
        return null;
	}
	
	/**
	 * 
	 * @category 获得实际存储路径
	 * @param act
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI(Context act, Uri contentUri) {
		// Asks the content provider only for the file path column.
		String[] proj = {
			MediaStore.Images.Media.DATA
		};
		String imagePath = "";
		Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
		// A null cursor or an empty result gives "". The cursor is closed on both paths.
		if (cursor ==null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return imagePath;
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			cursor.moveToFirst();  
			//最后根据索引值获取图片路径   
			imagePath = cursor.getString(column_index);
			// Only the first row is read.
			cursor.close();
			 
			return imagePath;
		}
		
	}
	
	/**
	 * 获得合适的缩放比例
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,   
			int reqWidth, int reqHeight) {   
		// 源图片的高度和宽度   
		final int height = options.outHeight;   
		// Example: a 4000x3000 image requested at 800x600 gives ratios 5 and 5, so the sample size
		// is 5. A 3000x1000 image requested at 500x500 gives 6 and 2, so the larger ratio 6 keeps
		// both sides within the request.
		final int width = options.outWidth;   
		int inSampleSize = 1;   

		if (height > reqHeight || width > reqWidth) {   
			// 计算出实际宽高和目标宽高的比率   
			final int heightRatio = Math.round((float) height / (float) reqHeight);   
			final int widthRatio = Math.round((float) width / (float) reqWidth);   
			// 选择宽和高中较大的比率作为inSampleSize的值
			inSampleSize = (heightRatio > widthRatio ? heightRatio : widthRatio);  
			// Math.round can give 0 when the request is much larger than the image on one side. A
			// sample size of 0 is raised to 1.
			inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;
		}   
		return inSampleSize;   
		} 
	/**
	 * Decodes in two passes. The first pass reads only the image size into options, and the second
	 * decodes pixels with the computed inSampleSize. The result is null when the file cannot be
	 * decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {  
		final BitmapFactory.Options options = new BitmapFactory.Options();   
		options.inJustDecodeBounds = true;   
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,   
			reqHeight);   

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds must be cleared before this call, or no pixels would be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * 获得照片名称
	 * @return
	 */
	public static String getPhotoFileName() { 
		Date date = new Date(System.currentTimeMillis()); 
		// The quoted IMG is a literal. The name has one-second resolution, so two calls within the
		// same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"); 
		return dateFormat.format(date) + ".jpg"; 
	}
	
	/**
	 * 获得视频名称
	 * @return
	 */
	public static String getVideoFileName() { 
		// Same scheme as getPhotoFileName, with a VIDEO prefix and an .mp4 extension.
		Date date = new Date(System.currentTimeMillis()); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmss"); 
		return dateFormat.format(date) + ".mp4"; 
	}
	/**
	 * 获取下载APK时的名称
	 * @return
	 */
	public static String getDownloadFileName() { 
		// Timestamped to the second in the default zone, between a fixed prefix and an .apk
		// extension.
		Date date = new Date(System.currentTimeMillis()); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss"); 
		return "weibo_" + dateFormat.format(date) + ".apk"; 
	}
	
	/**
	 * 删除文件夹中的内容及文件本身
	 * @param folderPath
	 */
		public static void delFolder(String folderPath) {
			// The contents must be removed first, because File.delete fails on a non-empty
			// directory. Failures are only printed.
			try {
				delAllFile(folderPath); //删除完里面所有内容
				String filePath = folderPath;
				filePath = filePath.toString();
				java.io.File myFilePath = new java.io.File(filePath);
				myFilePath.delete(); //删除空文件夹
			} catch (Exception e) {
				e.printStackTrace(); 
			}
	}
	
	/**
	 * 删除指定文件夹下所有文件
	 * @param path
	 * @return
	 */
	public static boolean delAllFile(String path) {
		// Returns false when the path is missing or is not a directory. Otherwise the result is
		// true only if at least one entry was a directory.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the given path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Recurses depth-first: the subfolder's contents go first, then delFolder removes
				// the empty subfolder.
				delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
				delFolder(path+"/"+ tempList[i]);//再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Adds 0.5 before truncation to round to the nearest pixel. Example: 10dp at density 2.0 gives
	 * 20.5, which truncates to 20.
	 */
	public static int dip2px(Context context, float dpValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (dpValue * scale + 0.5f) ;
	}
	
	/**
	 * Example: 25px at density 1.5 gives 16.67 + 0.5, which truncates to 17.
	 */
	public static int px2dip(Context context, float pxValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (pxValue / scale + 0.5f) ;
	}

	/**
	 * <p>
	 * 格式化Address，主要用于显示
	 * </p>
	 * 
	 * @param address
	 * @return
	 */
	public static String formatAddress(Address address) {
		// Joins the non-null parts from the largest area down to the street, with no separators.
		StringBuilder newStr = new StringBuilder();
		if (address.getAdminArea() != null) {
			newStr.append(address.getAdminArea());
		}
		if (address.getSubAdminArea() != null) {
			newStr.append(address.getSubAdminArea());
		}
		if (address.getLocality() != null) {
			newStr.append(address.getLocality());
		}
		if (address.getSubLocality() != null) {
			newStr.append(address.getSubLocality());
		}
		if (address.getThoroughfare() != null) {
			newStr.append(address.getThoroughfare());
		}
		return newStr.toString();
	}
	
	/**
	 * <p>
	 * 构建谷歌地图URL连接，缩放级别为17
	 * </p>
	 * 
	 * @param latitude
	 *            - 纬度
	 * @param longitude
	 *            - 经度
	 * @return
	 */
	public static String getGoogleMapUrl(double latitude, double longitude) {
		final String URL = "http://maps.google.com/maps/api/staticmap?"
				+ "format=png&zoom=17&size=400x300&sensor=true&markers=color:red|";
		// The marker is given as latitude,longitude.
		return URL + latitude + "," + longitude;
	}
	
	public static String getSosoMapUrl(double latitude, double longitude){
		// Uses a default image size of 580x200.
		return getSosoMapUrl(latitude, longitude, 580, 200) ;
	}
	
	public static String getSosoMapUrl(double latitude, double longitude, int width, int height) {
		String URL =  "http://st.map.soso.com/api" +
				"?size="+width+"*"+height+"&zoom=16&center=";
		
		// This service takes longitude first, and the same point serves as both the center and the
		// marker.
		String point = longitude + "," + latitude;
		
		return URL +  point + "&markers=" + point;
	}
	
	/**
	 * <p>
	 * 构建高德地图URL连接
	 * </p>
	 * 
	 * @param latitude
	 *            - 纬度
	 * @param longitude
	 *            - 经度
	 * @return
	 */
	public static String getAmapMapUrl(double latitude, double longitude,
			String featureName) {
		String encoderName;
		try {
			// The name is URL-encoded so spaces and non-ASCII text are safe in the query. If UTF-8
			// is unsupported, the raw name is used.
			encoderName = URLEncoder.encode(featureName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoderName = featureName;
		}
		String url = AMAP_MAP_PREFIX + "?q=" + latitude + "," + longitude
				+ "&name=" + encoderName + "&dev=0";
		return url;
	}

	/**
	 * <p>
	 * 百度地图的URL连接，缩放级别为17
	 * </p>
	 * 
	 * @param latitude
	 *            - 纬度
	 * @param longitude
	 *            - 经度
	 * @return
	 */
	public static String getBaiduMapUrl(double latitude, double longitude) {
		final String URL = "http://api.map.baidu.com/staticimage?"
				+ "zoom=17&markerStyles=s,,0xFF0000&markers=";
		// The marker here is also given as longitude,latitude.
		return URL + longitude + "," + latitude;
	}

	/**
	 * <p>
	 * 获取到Throwable的TraceLog
	 * </p>
	 * 
	 * @param aThrowable
	 * @return
	 */
	public static String getStackTrace(Throwable aThrowable) {
		// Returns null for a null throwable. Otherwise it returns the full printed trace,
		// including causes.
		if (aThrowable == null) {
			return null;
		}
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}
	
	public static ColorStateList getColorStateList(int green, int white, int gray,
			int brightness) {
		// Each color pairs by index with the state set below. Example: a pressed and enabled view
		// gets green.
		int[] colors = new int[] {green, white, gray, white, brightness, gray};
		// ColorStateList picks the first state set that the view's state fully contains, so order
		// matters. The final empty set matches anything and gives gray.
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, new int[] {
				android.R.attr.state_enabled, android.R.attr.state_focused },
				new int[] { android.R.attr.state_enabled }, new int[] {
				android.R.attr.state_focused }, new int[] {
				android.R.attr.state_window_focused }, new int[] {}// 因为状态必须都是全匹配，若这个时候，如前面的状态没有匹配到，则自动匹配空状态的颜色
		};
		return new ColorStateList(states, colors);
	}
	
	public static long getTodayBegin(Calendar calendar){
		// Builds local midnight of the calendar's day. The time fields are left at zero by this
		// constructor.
		return new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
	}
	
	public static long getYearBegin(Calendar calendar){
		// Midnight on January 1 of the calendar's year, in the default zone.
		return new GregorianCalendar(calendar.get(Calendar.YEAR),0,1,0,0).getTimeInMillis();
	}
	
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string and reformats it with the pattern chosen by
	 * getDatePattern2. An empty input or a parse failure gives "".
	 */
	public static String getPrettyDatePattern(String time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String prettyDate = "";
		if(!TextUtils.isEmpty(time)) {
			
			try{
		        final Date date = simpleDateFormat.parse(time);
		        // A pattern with no ASCII letters, such as the yesterday label, is output as
		        // literal text.
		        prettyDate = new SimpleDateFormat(Utils.getDatePattern2(date.getTime())).format(date);
		        
			} catch (ParseException e) {
				Log.e("Utils",e.getMessage(), e.fillInStackTrace());
		    } 
		
		}
		
        
        return prettyDate;
	}

	
	public static String getDatePattern(long time){
		Calendar calendar = Calendar.getInstance();
		long todaybegin = getTodayBegin(calendar);
		long yearbegin = getYearBegin(calendar);
		// Passes the current DAY_OF_WEEK, where Sunday is 1, to choose the weekday range.
		return getDatePattern(yearbegin,todaybegin,time,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.DAY_OF_WEEK));
	}
	
	public static String getDatePattern(long yearbegin,long daybegin, long time,int hour,int week){
		// Today gives H:mm, and yesterday gives a fixed label.
		if(time >= daybegin && time < daybegin + 24 * 60 * 60 * 1000){
			return String.format("H:mm");
		} else if(time >= daybegin - 1 * 24 * 60 * 60 * 1000 && time < daybegin){
			return String.format("昨天 ");
		} else if(time >= daybegin - (week -1)* 24 * 60 * 60 * 1000 && time < daybegin - 1 * 24 * 60 * 60 * 1000){
			return String.format("E");
		}
		return "yy-M-d H:mm";
	}

	public static String getDatePattern2(long time){
		Calendar calendar = Calendar.getInstance();
		long todaybegin = getTodayBegin(calendar);
		long yearbegin = getYearBegin(calendar);
		return getDatePattern2(yearbegin,todaybegin,time,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.DAY_OF_WEEK));
	}
	
	/**
	 * Checked in order: today gives HH:mm, yesterday gives a label, the five days before that give
	 * the full weekday name, earlier days this year give MM-dd, and older dates give yyyy-MM-dd.
	 */
	public static String getDatePattern2(long yearbegin,long daybegin, long time,int hour,int week){
		if(time >= daybegin && time < daybegin + 24 * 60 * 60 * 1000){
			return String.format("HH:mm");
		} else if(time >= daybegin - 1 * 24 * 60 * 60 * 1000){
			return String.format("昨天 ");
		} else if(time >= daybegin - 6* 24 * 60 * 60 * 1000){
			return String.format("EEEE");
		} else if(time >= yearbegin){
			return "MM-dd";
		}
		return "yyyy-MM-dd";
	}
	
	/**
	 * <p>
	 * Returns an immutable set of the names of all query parameters. Iterating
	 * over the set will return the names in order of their first occurrence.
	 * </p>
	 * 
	 * @param query
	 * @return
	 */
	public static Set<String> getQueryParameterNames(String query) {

		// A null query gives an empty set.
		if (query == null) {
			return Collections.emptySet();
		}

		Set<String> names = new LinkedHashSet<String>();
		int start = 0;
		do {
			// Each parameter runs up to the next '&' or the end of the string.
			int next = query.indexOf('&', start);
			if (next == -1) {
				next = query.length();
			}

			int separator = query.indexOf('=', start);
			// An '=' beyond this parameter belongs to a later one, so the whole segment becomes
			// the name. Example: "a=1&b&a=2" yields the names a and b, with the duplicate a kept
			// once in first-seen order.
			if (separator > next || separator == -1) {
				separator = next;
			}

			String name = query.substring(start, separator);

			names.add(name);

			// Start searching again from the end of this parameter.
			start = next + 1;
		} while (start < query.length());

		// The returned view cannot be modified.
		return Collections.unmodifiableSet(names);
	}
	
	/**
	 * 生成随机的字符串，包含大小写字母，数字
	 * @param length
	 * @return
	 */
	public static String randomNString(int length) {
		    // Draws each character from 62 letters and digits. A length of zero or less gives "".
		    String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	        Random rand = new Random();
	        StringBuffer buf = new StringBuffer();
	        for (int i = 0; i < length; i++) {
	            int randNum = rand.nextInt(chars.length());
	            buf.append(chars.charAt(randNum));
	        }
	        return buf.toString();
	}
	
	public static void openCameraCapture(Activity act, int requestCode, File file){
		// Shows a toast and returns without launching when external storage is not mounted.
		if(!Utils.chekSDCardExist()) {
			Toast.makeText(act, act.getString(R.string.picture_choose_10), Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent camera = getPicFromCapture(act, file);
		try {
			// Any failure to start the capture activity, such as no camera app being available, is
			// ignored.
			act.startActivityForResult(camera, requestCode);
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * <p>
	 * 判断输入的手机号是否合法
	 * </p>
	 * 
	 * @param 手机号
	 * @return 是否合法
	 */
	public static boolean isMobileNum(String mobile) {
		boolean flag = false;
		if (TextUtils.isEmpty(mobile)) {
			flag = false;
		} else {
			// Accepts exactly 11 digits with a leading 1. Any other character or length fails.
			Pattern p = Pattern.compile("^[1][0-9]{10}$");
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		}
		return flag;
	}

    public static String getMiuiProperty() {
        // Stays at this default only when running the command throws. readLine returns null when
        // the command prints nothing.
        String line = "unkonwn";
        BufferedReader reader = null;
        Process p = null;
        try {
            // Reads one system property by running the getprop shell command. Only the first line
            // of output is used.
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The process is destroyed even after a read failure, so it is not left running.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static void openSettingsPermissionActivity(Context context) {
        Intent intent;
        try {
            String rom = getMiuiProperty();
            // Values V5 and V6 pick a vendor app-permission editor for a fixed package name. Any
            // other value opens the general system settings.
            if ("V5".equals(rom)) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.melvenix.client", 0);
                intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
                intent.putExtra("extra_package_uid", pInfo.applicationInfo.uid);
            } else if ("V6".equals(rom)) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", "com.melvenix.client");
            } else {
                intent = new Intent("android.settings.SETTINGS");
            }
            // Any failure, such as a missing package or activity, is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("SIGNPERMISSION", "ERROR");
        }
    }


}
