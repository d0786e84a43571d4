/*
 * Builds absolute URLs by joining a path to one of three base addresses chosen by ServerType.
 */
package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

public final class UrlUtils {
	
	public enum ServerType {
		DEFAULT,
		NORMAL,
		UPGRADE
	}
	
	public static String createDefaultUrl(String path) {
		return createUrl(ServerType.DEFAULT, path);
	}
	
	public static String createNormalUrl(String path) {
		return createUrl(ServerType.NORMAL, path);
	}
	
	public static String createUpgradeUrl(String path) {
		return createUrl(ServerType.UPGRADE, path);
	}
	
	/**
	 * DEFAULT uses the open endpoint, NORMAL uses a scheme plus the configured ip, and UPGRADE
	 * uses the release host. A path without a leading slash gets one, so "api/x" becomes base +
	 * "/api/x". A null path returns the base alone.
	 */
	private static String createUrl(ServerType serverType, String path) {
		String onlineUrl = ShellContextParamsModule.getInstance().getOpenEndPoint();
		String url = null;
		switch (serverType) {
		case NORMAL:
			url = (MelvenixConfiguration.isHttps ? "https://" : "http://") + MelvenixConfiguration.ip;
			break;
		case UPGRADE:
			url = ShellContextParamsModule.getInstance().getReleaseHost();
			break;
		case DEFAULT:
		default:
			url = onlineUrl;
			break;
		}
		if (null != path) {
			url += (path.startsWith("/") ? path :  ("/" + path));
		}
		return url;
	}
}
