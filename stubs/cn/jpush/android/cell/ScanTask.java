// Stand-in for the JPush SDK (not its code): the run entry point callers use on a BaseLocationScanner, which the partial copy lacks.
package cn.jpush.android.cell;

public abstract class ScanTask {

	public abstract void execute();
}
