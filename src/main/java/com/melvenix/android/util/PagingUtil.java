package com.melvenix.android.util;

import com.melvenix.android.domain.Paging;

import oauth.signpost.http.HttpParameters;

/**
 * Puts a Paging into the parameters of a timeline, todo or group request.
 */
public class PagingUtil {
    /** page, count, since_id and max_id (timelines). */
    public static void setpaging(Paging paging, HttpParameters params) {
        // A null paging adds no parameters.
        if (paging == null) {
            return;
        }
        // A zero or negative page or count is left out, so no such parameter is sent.
        if (paging.getPage() > 0) {
            params.put("page", String.valueOf(paging.getPage()));
        }
        if (paging.getCount() > 0) {
            params.put("count", String.valueOf(paging.getCount()));
        }
        // An id is sent only when StringUtils.hasText accepts it.
        if (StringUtils.hasText(paging.getSinceId())) {
            params.put("since_id", paging.getSinceId());
        }
        if (StringUtils.hasText(paging.getMaxId())) {
            params.put("max_id", paging.getMaxId());
        }
    }

    public static void setTodoPaging(Paging paging, HttpParameters params) {
        setpaging(paging, params);
    }

    public static void setGroupPaging(Paging paging, HttpParameters params) {
        setpaging(paging, params);
    }
}
