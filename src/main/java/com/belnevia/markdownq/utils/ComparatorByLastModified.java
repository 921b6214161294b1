/*
 * Orders files by last-modified time, ascending by default or descending when built with false,
 * and treats two comparators as equal when their directions match.
 */
package com.belnevia.markdownq.utils;

import java.io.File;
import java.util.Comparator;

public class ComparatorByLastModified implements Comparator<File> {

    int sign = 1;

    public ComparatorByLastModified() {
    }

    /**
     * 默认正序
     *
     * @param sort false 为倒序
     */
    public ComparatorByLastModified(boolean sort) {
        if (!sort) {
            sign = -1;
        }
    }

    @Override
    public int compare(File o1, File o2) {
        // The difference is reduced to sign or -sign, so a file changed at 2000 against one at
        // 1000 gives s = 1000 and returns 1 when ascending; files lastModified cannot read report
        // 0.
        long s = o1.lastModified() - o2.lastModified();
        if (s > 0) return sign; //正序
        if (s == 0) return 0;
        return -sign;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both order the same way.
        return obj instanceof ComparatorByLastModified && ((ComparatorByLastModified) obj).sign == sign;
    }

    @Override
    public int hashCode() {
        return sign;
    }
}
