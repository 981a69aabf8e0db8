/*
 * Holds the two ints of an upgrade progress reply, a rate and a status. Both default to 0, and
 * neither is bounded or checked here, so any range must be enforced by whoever reads them.
 */
package com.norvidor.rmt.net.data;

public class M1UpdataProgressResult {
	private int	upgrade_rate;
	private int	upgrade_status;

	public int getUpgrade_rate() {
		return upgrade_rate;
	}

	public int getUpgrade_status() {
		return upgrade_status;
	}

	public void setUpgrade_rate(int upgrade_rate) {
		this.upgrade_rate = upgrade_rate;
	}

	public void setUpgrade_status(int upgrade_status) {
		this.upgrade_status = upgrade_status;
	}
}
