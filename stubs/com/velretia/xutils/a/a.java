// Stand-in for the renamed xUtils 2 FileNameGenerator (com.velretia.xutils.a.a).
package com.velretia.xutils.a;

public interface a {
    String a(String key);
}
