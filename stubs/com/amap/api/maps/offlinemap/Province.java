// Stand-in for the AMap map SDK's Province (not its code): the Parcelable base of the given OfflineMapProvince, holding nothing itself.
package com.amap.api.maps.offlinemap;

import android.os.Parcelable;

public abstract class Province implements Parcelable {
}
