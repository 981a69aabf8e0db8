// Replacement for xUtils' BitmapDisplayConfig: the display settings handed to a load callback (this app sets none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
