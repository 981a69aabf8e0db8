// Stand-in for the JPush SDK's packet types (not its code).
package cn.jpush.android;

public enum PacketType {
	REGISTER
}
