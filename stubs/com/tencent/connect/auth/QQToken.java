// Stand-in for the QQ SDK's QQToken (not its code): the app's QQ credentials; no sign-in ever succeeds here, so it holds none.
package com.tencent.connect.auth;

public class QQToken {
}
