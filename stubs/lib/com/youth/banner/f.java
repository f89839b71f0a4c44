// Stand-in for the banner library's page-turn effects, which no registry here serves.
package com.youth.banner;

public class f {
    /** The default effect. */
    public static final f a = new f();
}
