package com.norvidor.rmt.data;

/**
 * The brightness steps, in percent, offered for a smart light (and the open steps of a curtain).
 */
public class SmartLightConstant {

    public static final int[] BRIGHTS = new int[] { 20, 40, 60, 80, 100 };
}
