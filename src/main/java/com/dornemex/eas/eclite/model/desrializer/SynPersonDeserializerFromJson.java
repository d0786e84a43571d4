/*
 * A Gson deserializer that fills a SynPerson from a flat JSON object. Each scalar field is copied
 * only when present and not JSON null, so an empty object {} yields SynPerson's defaults. company
 * and remark are nested objects stored as their JSON text, and are explicitly set to null when
 * absent or JSON null. The static getValue helper matches the one in GroupDeserializerFromJson.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.SynPerson;

import java.lang.reflect.Type;

public class SynPersonDeserializerFromJson implements JsonDeserializer<SynPerson> {
	/**
	 * Returns the named element cast unchecked to T, or null when the name, object or value is
	 * missing or JSON null.
	 */
	public static <T> T getValue(JsonObject jObject, String name) {
		if (name == null || jObject == null || jObject.isJsonNull()
				|| !jObject.has(name) || jObject.get(name).isJsonNull()) {
			return null;
		}
		return (T) jObject.get(name);
	}
	
	
	@Override
	public SynPerson deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
		SynPerson synPerson = new SynPerson();
		JsonObject jObject = json.getAsJsonObject();/* 先获得JsonObject */
		
		if (JsonObjectUtils.isValueNotNull(jObject, "id")){
            synPerson.id = jObject.get("id").getAsString();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "wbUserId")){
            synPerson.wbUserId = jObject.get("wbUserId").getAsString();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "name")){
            synPerson.name = jObject.get("name").getAsString();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "department")){
            synPerson.department = jObject.get("department").getAsString();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "photoUrl")){
            synPerson.photoUrl = jObject.get("photoUrl").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "status")) {
            synPerson.status = jObject.get("status").getAsInt();
        }

		// 扩展状态
		if (JsonObjectUtils.isValueNotNull(jObject, "extStatus")){
            // The value is read as an int and stored without any range check.
            synPerson.extStatus = jObject.get("extStatus").getAsInt();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "defaultPhone")){
            synPerson.defaultPhone = jObject.get("defaultPhone").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "fullPinyin")){
            synPerson.fullPinyin = jObject.get("fullPinyin").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "isAdmin")){
            // This is read with getAsInt, so a number or a numeric string such as "1" works, while
            // a JSON boolean throws a NumberFormatException.
            synPerson.isAdmin = jObject.get("isAdmin").getAsInt();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "activeTime")){
            synPerson.activeTime = jObject.get("activeTime").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "eid")) {
            synPerson.eid = jObject.get("eid").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "oid")) {
            synPerson.oid = jObject.get("oid").getAsString();
        }
		if (JsonObjectUtils.isValueNotNull(jObject, "jobTitle")) {
            synPerson.jobTitle = jObject.get("jobTitle").getAsString();
        }
        if (JsonObjectUtils.isValueNotNull(jObject, "gender")){
            synPerson.gender = jObject.get("gender").getAsInt();
        }

		if (jObject.has("company") && !jObject.get("company").isJsonNull()) {

			// company must be a JSON object, because getAsJsonObject throws for a string or an
			// array. It is kept as compact JSON text such as {"name":"x"}.
			JsonObject param = jObject.get("company").getAsJsonObject();
			synPerson.company = param.toString();
		} else {
			// The explicit null replaces any default SynPerson may set.
			synPerson.company = null;
		}

		if (jObject.has("remark") && !jObject.get("remark").isJsonNull()) {

			// remark follows the same rule as company: it must be an object and is stored as its
			// JSON text.
			JsonObject param = jObject.get("remark").getAsJsonObject();
			synPerson.remark = param.toString();
		} else {
			synPerson.remark = null;
		}

		if (JsonObjectUtils.isValueNotNull(jObject, "updateTime")) {
            // The update time is kept as the raw string, without parsing.
            synPerson.updateTime = jObject.get("updateTime").getAsString();
        }

		if (JsonObjectUtils.isValueNotNull(jObject, "count")) {
            synPerson.count = jObject.get("count").getAsInt();
        }

		return synPerson;
	}
	
}
