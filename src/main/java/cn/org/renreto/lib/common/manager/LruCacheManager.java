/*
 * Process-wide singleton around an Android LruCache from string keys to arbitrary objects. Every
 * method hands straight to that one cache, so once the limit is passed the least recently used
 * entries are evicted first.
 */
package cn.org.renreto.lib.common.manager;

import android.util.LruCache;

public class LruCacheManager {
    private static LruCacheManager instance;
    private LruCache<String, Object> lruCache;

    /**
     * The cache is not subclassed, so LruCache's default sizeOf counts each entry as 1 and this
     * caps the cache at 50 entries whatever their size.
     */
    private final int CACHE_SIZE = 50;

    private LruCacheManager(){
        lruCache = new LruCache<>(CACHE_SIZE);
    }

    public static LruCacheManager getInstance(){
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each building one.
        if(instance == null){
            synchronized (LruCacheManager.class) {
                if (instance == null) {
                    instance = new LruCacheManager();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value){
        lruCache.put(key, value);
    }

    public Object get(String key){
        return lruCache.get(key);
    }

    public Object remove(String key){
        return lruCache.remove(key);
    }

    public void evictAll(){
        lruCache.evictAll();
    }

    public int maxSize(){
        return lruCache.maxSize();
    }

    public int size(){
        return lruCache.size();
    }

    public void trimToSize(int maxSize){
        lruCache.trimToSize(maxSize);
    }
}
