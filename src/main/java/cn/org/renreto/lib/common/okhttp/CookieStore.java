/*
 * Contract for keeping okhttp cookies per request URL, with single, per-URL and total removal
 * returning booleans, and a listing of every stored cookie.
 */
package cn.org.renreto.lib.common.okhttp;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
	public void saveCookies(HttpUrl httpurl, List<Cookie> cookie);

	public List<Cookie> loadCookies(HttpUrl httpurl);

	public boolean removeCookies(HttpUrl httpurl);

	public boolean removeCookie(HttpUrl httpurl, Cookie cookie);

	public boolean removeAllCookie();

	public List<Cookie> getAllCookie();

}
