/*
 * ORMLite row with the MAC string as primary key and ORG as the only other stored column. The
 * getters and setters just read and write these two fields.
 */
package com.norvidor.rmt.db.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class OUIInfo implements Serializable {

	private static final long	serialVersionUID	= -9077132962503688652L;

	@DatabaseField(id = true)
	private String				MAC;

	@DatabaseField
	private String				ORG;


	public String getMAC() {
		return MAC;
	}

	public String getORG() {
		return ORG;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public void setORG(String oRG) {
		ORG = oRG;
	}
	
}
