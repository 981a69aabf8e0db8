// Stand-in for the camera SDK (not its code): base type of the camera beans.
package com.videogo.camera;

public class CameraInfo {
}
