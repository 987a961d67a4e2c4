package com.bravitor.account.util;

import java.util.Map;
import java.util.TreeMap;

public class DeviceJsonBuilder {

    /** "k1=v1&k2=v2..." with the keys in order: the text that is signed and then sent as the query. */
    public static String buildSortedQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
