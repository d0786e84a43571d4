package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonObject;

public class JsonObjectUtils {

	/**
	 * The key is present and its value is not JSON null.
	 */
	public static boolean isValueNotNull(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull();
	}
}
