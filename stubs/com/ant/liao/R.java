// Stand-in for the R class of the com.ant.liao library (its string.hello), used by ContactListActivity.
package com.ant.liao;

public final class R {
    public static final class string {
        public static final int hello = 0x7f040000;
    }
}
