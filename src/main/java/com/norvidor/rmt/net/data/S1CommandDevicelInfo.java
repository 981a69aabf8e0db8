/*
 * Describes one device step inside a command list: the device's type, mac and public key, the
 * command text and name, a delay, an order value and a terminal id. It is Serializable because
 * S1CommandInfo, itself Serializable, keeps lists of these.
 */
package com.norvidor.rmt.net.data;

import java.io.Serializable;

public class S1CommandDevicelInfo implements Serializable {
	private static final long	serialVersionUID	= 5691964640309377507L;
	/**
	 * Stored as a short although the setter takes an int.
	 */
	private short				deviceType;
	private String				mac;
	private String				publicKey;
	private String				command;
	private String				commandName;
	private int					delay;
	private int					order;
	private int					terminalId;
	public String getCommand() {
		return command;
	}

	public String getCommandName() {
		return commandName;
	}

	public int getDelay() {
		return delay;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public String getMac() {
		return mac;
	}

	public int getOrder() {
		return order;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public int getTerminalId() {
		return terminalId;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * The cast keeps only the low 16 bits, so values outside -32768 to 32767 wrap; for example,
	 * 40000 is stored as 40000 - 65536 = -25536.
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = (short) deviceType;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}

}
