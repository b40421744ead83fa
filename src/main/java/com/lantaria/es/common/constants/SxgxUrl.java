/*
 * Three base addresses for production, beta and test, each ending in a slash; TEST has the same
 * text as AppConfig.IP_PORT's initial value.
 */
package com.lantaria.es.common.constants;

public class SxgxUrl {
    public static final String PRODUCTION = "http://m.portal.example/";     //生产

    public static final String BETA="http://beta.portal.example/";           //预生产

    public static final String TEST = "http://test.portal.example/";     //测试
}
