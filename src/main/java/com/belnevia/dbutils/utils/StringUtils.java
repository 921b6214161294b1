package com.belnevia.dbutils.utils;

public class StringUtils {
    //去掉文件后缀: "a.b.md" -> "a.b"; 无后缀时原样返回
    public static String removeFileSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    //是否以其中任一前缀开头
    public static boolean startWith(String text, String... prefixes) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
