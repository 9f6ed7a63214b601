package com.drarotia.patrol.constant;

public class GlobalConstant {

    /**
     * Emergency call number of the logged-in user, set by BaseActivity.
     */
    public static String CALL_NUMBER;
}
