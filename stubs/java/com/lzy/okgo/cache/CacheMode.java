// Stand-in for the OkGo 2.x HTTP library: the cache modes this app uses.
package com.lzy.okgo.cache;

/**
 * OkGo also has DEFAULT, IF_NONE_CACHE_REQUEST and FIRST_CACHE_THEN_REQUEST; this stub has only
 * these two.
 */
public enum CacheMode {
    /** Network only, nothing remembered. */
    NO_CACHE,
    /** Network first; when it fails, the last good body of the same request is answered instead. */
    REQUEST_FAILED_READ_CACHE
}
