package lbe.util;

import lbe.common.LDAPURL;

public class CopyManager {
    public static String toString(LDAPURL url, String[] attributes, Object[] values) {
        return "";
    }

    public static CopyData fromString(String text) {
        return null;
    }
}
