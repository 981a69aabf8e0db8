/*
 * Fixes the JSONAccessor method argument to 1, so callers pass only a Context.
 */
package com.norvidor.rmt.net;

import android.content.Context;

public class HttpPostAccessor extends JSONAccessor {

    public HttpPostAccessor(Context context) {
        super(context, 1);
    }

}
