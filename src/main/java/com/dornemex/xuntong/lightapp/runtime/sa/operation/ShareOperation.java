/*
 * Handles a JS bridge request to share content with colleagues by copying the request's share
 * fields into a Bundle and opening a contact picker with that Bundle. If the params contain a
 * "selected" array, it opens PersonContactsSelectActivity with a whitelist and a blacklist built
 * from "selected" and "ignore". Otherwise getPArrayList turns "personIds" into cached PersonDetail
 * entries, and ForwardingSelectActivity is opened instead. When an "openId" is given,
 * OpenIdToPersonIdBuilder resolves it asynchronously. The picker then opens only from
 * buildSuccess, and that callback still writes into the same Bundle. Missing params end the call
 * with a failure and open nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.utils.OpenIdToPersonIdBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享给员工（显示选择的联系人）
 */
public class ShareOperation extends BaseJsOperation {

	public ShareOperation(Activity activity) {
		super(activity);
	}

	@Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        final JSONObject jsonObject = req.getParams();
        // With no params, the response gets the js_bridge_2 error and no picker is opened.
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            // optString returns "" for a missing key, so each of these strings is non-null when it
            // goes into the Bundle. unreadMonitor falls back to "1" instead.
            String personIds = jsonObject.optString("personIds");
            JSONArray ignore = jsonObject.optJSONArray("ignore");
            JSONArray selected = jsonObject.optJSONArray("selected");
            String theme = jsonObject.optString("theme");
            String text = jsonObject.optString("text");
            String imageData = jsonObject.optString("imageData");
            String lightAppId = jsonObject.optString("lightAppId");

            String shareType = jsonObject.optString("shareType");
            String appId = jsonObject.optString("appId");
            String appName = jsonObject.optString("appName");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String thumbData = jsonObject.optString("thumbData");
            String webpageUrl = jsonObject.optString("webpageUrl");
            String cellContent = jsonObject.optString("cellContent");
            String sharedObject = jsonObject.optString("sharedObject");
            String callbackUrl = jsonObject.optString("callbackUrl");
            String unreadMonitor = jsonObject.optString("unreadMonitor","1");

            // These stay null unless a nested "params" object is present. groupClass is put into
            // the Bundle even when it is null.
            String groupId = null;
            String selectedPersonId = null;
            String redpkgExtType = null;
            String groupClass = null;
            String openId = null;
            List<ExclusiveRedPacketPerson> persons = new ArrayList<ExclusiveRedPacketPerson>();

            // Defaults to true when absent and is passed on as intent_extra_extfriend.
            boolean isShowExt = jsonObject.optBoolean("isShowExt", true);

            // getJSONObject throws if "params" is not an object, or if a "users" entry is not one.
            // The catch below keeps whatever was read before the throw. For example, if users[1]
            // is a string, persons keeps only entry 0 and redpkgExtType stays null.
            if (jsonObject.has("params")) {
                try {
                    groupId = jsonObject.getJSONObject("params").optString(
                            "groupId");
                    groupClass = jsonObject.getJSONObject("params").optString("groupClass");
                    selectedPersonId = jsonObject.getJSONObject("params")
                            .optString("personId");
                    openId = jsonObject.getJSONObject("params").optString("openId");
                    JSONArray users = jsonObject.getJSONObject("params")
                            .optJSONArray("users");

                    // 获取专属红包人员列表
                    if (users != null && users.length() > 0) {
                        // Each "users" entry becomes one ExclusiveRedPacketPerson. Missing
                        // avatarUrl, wbUseId or name fields become "".
                        for (int i = 0; i < users.length(); i++) {
                            ExclusiveRedPacketPerson p = new ExclusiveRedPacketPerson();
                            p.avatarUrl = users.getJSONObject(i).optString(
                                    "avatarUrl");
                            p.wbUseId = users.getJSONObject(i).optString(
                                    "wbUseId");
                            p.name = users.getJSONObject(i).optString("name");
                            persons.add(p);
                        }
                    }
                    redpkgExtType = jsonObject.getJSONObject("params")
                            .optString("redpkgExtType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final Bundle bundle = new Bundle();
            bundle.putString("shareType", shareType);
            bundle.putString("appId", appId);
            bundle.putString("appName", appName);
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("thumbData", thumbData);
            bundle.putString("webpageUrl", webpageUrl);
            bundle.putString("cellContent", cellContent);
            bundle.putString("sharedObject", sharedObject);
            bundle.putString("callbackUrl", callbackUrl);
            bundle.putString("lightAppId", lightAppId);
            // 分享轻应用传入的参数
            bundle.putString("text", text);
            bundle.putString("imageData", imageData);
            bundle.putString("theme", theme);
            bundle.putString("unreadMonitor", unreadMonitor);
            // A group wins over a person. If both groupId and personId are given, only
            // selectedGroupId is written. A later openId resolution can still add
            // selectedPersonId.
            if (!VerifyTools.isEmpty(groupId)) {
                bundle.putString("selectedGroupId", groupId);
            } else if (!VerifyTools.isEmpty(selectedPersonId)) {
                bundle.putString("selectedPersonId", selectedPersonId);
            }
            bundle.putString("groupClass",  groupClass);
            // 红包人员相关
            if (persons != null && persons.size() > 0) {
                // The list is only attached when it is non-empty, so the receiver sees no "users"
                // key at all for an empty list.
                bundle.putSerializable("users", (Serializable) persons);
            }
            if (!StringUtils.isBlank(redpkgExtType)) {
                bundle.putString("redpkgExtType", redpkgExtType);
            }
            bundle.putBoolean("intent_extra_extfriend", isShowExt);

            //联系人选择器
            if (selected != null) {
            	ArrayList<String> blacklist = new ArrayList<String>();
            	ArrayList<String> whitelist = new ArrayList<String>();
            	for (int i = 0; i < selected.length(); i++) {
            		String value = selected.optString(i);
            		// Blank ids and the current user's oId are dropped. For example, ["", "a",
            		// <own oId>] yields ["a"].
            		if (!StringUtils.isStickBlank(value) && !Me.get().oId.equals(value)) {
            			whitelist.add(value);
            		}
            	}
            	// An empty whitelist is not attached, so the picker gets no whitelist key instead
            	// of an empty one.
            	if (whitelist != null && !whitelist.isEmpty()) {
            		bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
            	}
            	if (ignore != null) {
                	for (int i = 0; i < ignore.length(); i++) {
                		String value = ignore.optString(i);
                		if (!StringUtils.isStickBlank(value)) {
                			blacklist.add(value);
                		}
                	}
                	if (blacklist != null && !blacklist.isEmpty()) {
                		bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
                	}
                }

                // Without an openId the picker opens right away. Otherwise opening waits until the
                // openId is resolved.
                if (StringUtils.isStickBlank(openId)) {
                	ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, PersonContactsSelectActivity.class,
                            bundle);
                } else {
                	// The resolved personId overwrites any selectedPersonId taken from
                	// params.personId before the Bundle is used.
                	OpenIdToPersonIdBuilder builder = new OpenIdToPersonIdBuilder(mActivity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                        @Override
                        public void buildSuccess(String personId) {
                            bundle.putString("selectedPersonId", personId);
                            ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, PersonContactsSelectActivity.class,
                                    bundle);
                        }

                        @Override
                        public void buildFail(boolean isAbandon) {
                            // Only an abandoned resolution records an error. Any other failure
                            // leaves the response unchanged and opens nothing.
                            if (isAbandon) {
                                resp.setSuccess(false);
                                resp.setError(AndroidUtils.s(R.string.openid_not_exist));
                            }
                        }
                    });
                    builder.start(openId);
                }
            } else {
                // Ids that are not found in Cache, and the current user, are already filtered out.
                // A null or empty result adds no selected_person_key.
                List<PersonDetail> mSelectedPersons = getPArrayList(personIds);
                if (mSelectedPersons != null && mSelectedPersons.size() > 0) {
                    bundle.putSerializable("selected_person_key", (Serializable) mSelectedPersons);
                }

                if (StringUtils.isStickBlank(openId)) {
                	ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, ForwardingSelectActivity.class,
                            bundle);
                } else {
                    // Resolves the openId the same way as the "selected" branch above, but then
                    // opens the forwarding picker.
                    OpenIdToPersonIdBuilder builder = new OpenIdToPersonIdBuilder(mActivity, new OpenIdToPersonIdBuilder.BuilderCallBack() {
                        @Override
                        public void buildSuccess(String personId) {
                            bundle.putString("selectedPersonId", personId);
                            ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, ForwardingSelectActivity.class,
                                    bundle);
                        }

                        @Override
                        public void buildFail(boolean isAbandon) {
                            if (isAbandon) {
                                resp.setSuccess(false);
                                resp.setError(AndroidUtils.s(R.string.openid_not_exist));
                            }
                        }
                    });
                    builder.start(openId);
                }
            }
        }
	}

	/**
	 * Returns null for a blank personIds, and otherwise a list that may be empty. Three formats
	 * are accepted: text containing "[" is parsed as a JSON array, text with a comma is split, and
	 * anything else is one id. Each id is looked up in Cache, and ids that are missing or belong
	 * to the current user are skipped.
	 */
	private ArrayList<PersonDetail> getPArrayList(String personIds) {
		ArrayList<PersonDetail> mSelectedPersons = null;
		if (!StringUtils.isStickBlank(personIds)) {
			String[] orgPersonIds = null;
			mSelectedPersons = new ArrayList<PersonDetail>();
			if (personIds.contains("[")) {
			    try {
                    // A parse error is swallowed by the empty catch, so the list keeps the entries
                    // added before the failure.
                    JSONArray ids = new JSONArray(personIds);
                    if (ids != null && ids.length() > 0) {
                        String orgID = null;
                        for(int i=0; i<ids.length();i++) {
                            orgID = ids.optString(i);
                            if (!StringUtils.isStickBlank(orgID)) {
                                PersonDetail pd = Cache.getPersonDetail(orgID);
                                if (pd != null
                                 && !Me.get().isCurrentMe(orgID)) {
                                     mSelectedPersons.add(pd);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
			} else if (personIds.indexOf(",") != -1) {
				// Segments are neither trimmed nor checked for blanks, unlike the JSON array
				// branch. So "a, b" looks up "a" and " b" as they stand.
				orgPersonIds = personIds.split(",");
				for (String orgID : orgPersonIds) {
					PersonDetail pd = Cache.getPersonDetail(orgID);
					if (pd != null
							&& !Me.get().isCurrentMe(orgID)) {
						mSelectedPersons.add(pd);
					}
				}
			} else {
				// A single id is looked up as the whole string.
				PersonDetail pd = Cache.getPersonDetail(personIds);
				if (pd != null
						&& !Me.get().isCurrentMe(personIds)) {
					mSelectedPersons.add(pd);
				}
			}
		}
		return mSelectedPersons;
	}
}
