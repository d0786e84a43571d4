/*
 * Cache worker thread that writes fetched data to local storage. Message lists go to Cache, which
 * uses the public-account variant when a publicId is given. Public-account group lists are written
 * group by group inside one database transaction, and their participants follow in one batch. Both
 * paths do nothing while DfineAction.insertEnable is false.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EcLiteCacheService extends EcLiteBaseService {

    @Override
    void handleMessage(EcLiteServiceMessage msg) {
        switch (msg.what) {
            case EcLiteMessageWhat.CACHE_MESSAGE_LIST:
                // beginTime is declared here and reused by the next case, because switch cases
                // share one scope.
                long beginTime = System.currentTimeMillis();
                if (DfineAction.insertEnable) {
                    List<RecMessageItem> recMsg = (List<RecMessageItem>) msg.get("msg");
                    String publicId = msg.getString("publicId");
                    String groupid = msg.getString("groupId");
                    String lastUpdateTime = msg.getString("lastUpdateTime");
                    // EcLite.cache without a publicId passes an empty string, so those calls take
                    // this branch.
                    if (StringUtils.isBlank(publicId)) {
                        Cache.cacheMessages(groupid, lastUpdateTime, recMsg);
                    } else {
                        Cache.cacheMessages(publicId, groupid, lastUpdateTime, recMsg);
                    }
                    YZJLog.i("EcLiteCache", "CACHE_MESSAGE_LIST use:" + (System.currentTimeMillis() - beginTime));
                }
                break;
            case EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST:
                beginTime = System.currentTimeMillis();
                if (DfineAction.insertEnable) {
                    String publicId = msg.getString("publicId");
                    List<Group> groups = (List<Group>) msg.get("groups");
                    // All group rows and person rows commit together or not at all.
                    StoreManager.getInstance().getDb().beginTransaction();
                    // Keyed by person id, so a person in several groups is written once. The first
                    // occurrence is kept: the same id in groups A and then B keeps A's object.
                    Map<String, PersonDetail> persons = new HashMap<String, PersonDetail>();
                    try {
                        for (Group g : groups) {
                            // The flag is checked again for each group, so switching it off
                            // between groups stops the loop; the return still runs the finally
                            // block.
                            if (DfineAction.insertEnable) {
                                PublicGroupCacheItem.insertOrUpdate(publicId, g, false);
                                for (PersonDetail person : g.paticipant) {
                                    if (!persons.containsKey(person.id))
                                        persons.put(person.id, person);
                                }
                            } else {
                                // insertion disabled meanwhile: drop the transaction without committing
                                return;
                            }
                        }
                        // Participants are written after all the groups, as a single list.
                        List<PersonDetail> personDatas = new LinkedList<PersonDetail>(persons.values());
                        XTPersonDataHelper.getInstance().insertOrUpdate(personDatas);
                        StoreManager.getInstance().getDb().setTransactionSuccessful();
                    } catch (Exception e) {
                        // the transaction is not committed on failure
                        YZJLog.e("EcLiteCache", "CACHE_PUBLIC_ACCOUNT_GROUP_LIST failed", e);
                    } finally {
                        // Without setTransactionSuccessful, endTransaction rolls back. Exceptions
                        // above are logged and not rethrown.
                        StoreManager.getInstance().getDb().endTransaction();
                    }
                    // The time is logged whether the transaction committed or rolled back.
                    YZJLog.i("EcLiteCache", "CACHE_PUBLIC_ACCOUNT_GROUP_LIST use:" + (System.currentTimeMillis() - beginTime));
                }
                break;
        }
    }

}
