package com.dalsabex.ppvclient;

public class ST_STEP_INFO {
    public int id;        // 连接步骤ID
    /**
     * This is a double, so fractions of a millisecond are kept.
     */
    public double ms;    // 耗时(ms)
    public int res;    // 0 成功

}
