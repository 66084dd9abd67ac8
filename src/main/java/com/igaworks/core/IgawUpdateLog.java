package com.igaworks.core;

/**
 * 광고 SDK 버전 정보를 제공하는 Class
 *
 * @ingroup core
 */
public class IgawUpdateLog {


    /**
     * SDK 버전
     */
    protected static String VERSION = "4.0.0a";

    /**
     * SDK 버전
     */
    protected static String COMMON_VERSION = "4.0.0a";

    /**
     * SDK 버전 정보를 반환해주는 함수
     *
     * @return SDK 버전 문자열
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Returns COMMON_VERSION, a separate field from VERSION though both start as the same string.
     */
    public static String getCommonVersion() {
        return COMMON_VERSION;
    }
}
