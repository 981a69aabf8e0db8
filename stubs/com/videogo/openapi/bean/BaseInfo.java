// Stand-in for the camera SDK (not its code): base of the request beans.
package com.videogo.openapi.bean;

public class BaseInfo {
}
