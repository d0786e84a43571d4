/*
 * Cache contract: look up an entry by session id, remove by URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.resourceproxy.cache;

interface ICache
{

    CacheEntry findCache(String sessionId);

    boolean removeCache(String url);

}
