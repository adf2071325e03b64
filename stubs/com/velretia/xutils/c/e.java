// Stand-in for the renamed xUtils 2 RequestParams (com.velretia.xutils.c.e): ordered query and body params, empty keys kept.
package com.velretia.xutils.c;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();

    /** Adds a query-string parameter. */
    public void a(String key, String value) {
        query.add(new String[]{key, value});
    }

    /** Adds a body (form) parameter. */
    public void b(String key, String value) {
        body.add(new String[]{key, value});
    }

    /** Query parameters in order, each {key, value}. */
    public List<String[]> c() {
        return query;
    }

    /** Body parameters in order, each {key, value}. */
    public List<String[]> d() {
        return body;
    }
}
