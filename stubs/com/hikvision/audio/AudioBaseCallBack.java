// Stand-in for the camera SDK (not its code): base of the audio engine's callbacks.
package com.hikvision.audio;

public interface AudioBaseCallBack {
}
