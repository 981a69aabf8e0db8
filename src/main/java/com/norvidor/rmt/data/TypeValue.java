package com.norvidor.rmt.data;

/**
 * One entry of an A/C value scope (mode or wind speed): its value and the picture that shows it.
 */
public class TypeValue {

    public int typeVale;

    public int resId;
}
