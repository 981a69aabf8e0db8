/*
 * ORMLite DAO over OUIInfo rows keyed by their MAC string. It is opened on the connection source
 * of OUIDatabaseHelper rather than DatabaseHelper.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.OUIDatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class OUIInfoDao extends BaseDaoImpl<OUIInfo, String>{
	
	public  OUIInfoDao(OUIDatabaseHelper oUIdatabaseHelper)throws SQLException {
		super(oUIdatabaseHelper.getConnectionSource(), OUIInfo.class);
	}


	public OUIInfoDao(ConnectionSource connectionSource, Class<OUIInfo> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Matches pMac exactly against the MAC key column, comparing the string as given. It returns
	 * that row or null, and because MAC is the primary key at most one row can come back.
	 */
	public OUIInfo getInfoByMac(String pMac) throws SQLException {
		QueryBuilder<OUIInfo, String> queryBuilder = this.queryBuilder();
		queryBuilder.where().eq("MAC", pMac);
		List<OUIInfo> list = query(queryBuilder.prepare());
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

}
