// Stand-in for the JPush SDK's short-named app-download task (not its code).
package cn.jpush.android.a;

public class h extends d {
	private static final long serialVersionUID = 1L;

	public boolean Z;     // V holds the label to show
	public String V;      // label
	public String packageName; // package name given by the message
	public String X;      // package to look for
	public int Y;         // lowest version code that counts as installed
	public boolean ae;    // announce the download by a notification
	public boolean af;    // open the installer

	@Override
	public boolean a() {
		return true;
	}
}
