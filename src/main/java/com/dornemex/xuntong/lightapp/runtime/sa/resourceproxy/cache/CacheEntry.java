package com.dornemex.xuntong.lightapp.runtime.sa.resourceproxy.cache;

/**
 * A cached web resource of a light-app session, as ICache finds it. Nothing in the present sources
 * reads its content.
 */
class CacheEntry {
}
