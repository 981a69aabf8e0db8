// Stand-in for the camera SDK (not its code): the STUN client that finds the phone's NAT type; nothing calls it.
package com.dalsabex.stunclient;

public class StunClient {
}
