/*
 * Reads SpminiPhoneChargeData rows, keyed by a String id, either by a boolean flag or by MAC.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.SpminiPhoneChargeData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SpminiPhoneChargeDataDao extends BaseDaoImpl<SpminiPhoneChargeData,String> {

	public SpminiPhoneChargeDataDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper.getConnectionSource(), SpminiPhoneChargeData.class);
	}

	public SpminiPhoneChargeDataDao(ConnectionSource connectionSource,  Class<SpminiPhoneChargeData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	/**
	 * The flag is compared with the isSetEleProtect column, so passing true returns every row
	 * stored with that column set to true.
	 */
	public List<SpminiPhoneChargeData> querySpminiPhoneChargeByIsSetPhoneCharge(boolean isSetPhoneCharge) throws SQLException{
		QueryBuilder<SpminiPhoneChargeData, String> queryBuilder = this.queryBuilder();
		queryBuilder.where().eq("isSetEleProtect", isSetPhoneCharge);
		List<SpminiPhoneChargeData> spminiPhoneChargeDataList = query(queryBuilder.prepare());
		return spminiPhoneChargeDataList;
	}
	
	/**
	 * Returns the first row whose mac column equals mac, or null if none does. No order is set, so
	 * when several rows match, which one comes first is not fixed.
	 */
	public SpminiPhoneChargeData querySpminiPhoneChargeByMac(String mac) throws SQLException{
		QueryBuilder<SpminiPhoneChargeData, String> queryBuilder = this.queryBuilder();
		queryBuilder.where().eq("mac", mac);
		List<SpminiPhoneChargeData> list = query(queryBuilder.prepare());
		if(!list.isEmpty()){
			return list.get(0);
		}else{
			return null;
		}
	}
	
}
