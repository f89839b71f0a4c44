// Stand-in for the banner library's page-turn effects, which no registry here serves.
package com.youth.banner;

public class Transformer {
    /** The default effect. */
    public static final Transformer Default = new Transformer();
}
