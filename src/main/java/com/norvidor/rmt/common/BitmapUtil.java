package com.norvidor.rmt.common;

public class BitmapUtil {
}
