/*
 * Reads and deletes ButtonData rows, which are keyed by a long id and grouped by their subIRId
 * column, with an "index" position and an "order" column. Deleting a button also deletes its
 * CodeData rows through a CodeDataDao built on the same connection source, and removes its
 * background image file under Settings.IR_DATA_PATH, in a folder named by the macAddress string.
 * The range queries split one subIRId's buttons at a given index, using greater-than for one
 * caller and greater-or-equal for the other. insertData writes a whole list in a single
 * transaction.
 */
package com.norvidor.rmt.db.dao;

import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.data.ButtonData;
import com.norvidor.rmt.db.data.CodeData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ButtonDataDao extends BaseDaoImpl<ButtonData, Long> {

    public ButtonDataDao(ConnectionSource connectionSource, Class<ButtonData> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ButtonDataDao(DatabaseHelper databaseHelper) throws SQLException {
        super(databaseHelper.getConnectionSource(), ButtonData.class);
    }

    /**
     * check button exist
     * 
     * @throws SQLException
     */
    public ButtonData checkButtonExist(long macAddress, int buttonNumber) throws SQLException {
        // The long named macAddress is compared with the subIRId column, and buttonNumber with the
        // "index" column. When duplicates exist, only the first row the database returns is given
        // back; null means no match.
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", macAddress);
        where.and();
        where.eq("index", buttonNumber);
        List<ButtonData> tmpList = this.query(tmpQb.prepare());
        if (tmpList == null || tmpList.isEmpty()) {
            return null;
        }
        return tmpList.get(0);
    }

    /**
     * delete button
     * @throws SQLException
     */
    public void deleteButtonById(String macAddress, ButtonData buttonData) throws SQLException {
        // The button row is deleted first, then its code rows, then its background file. These
        // steps are not wrapped in a transaction, so an exception from a later step leaves the
        // earlier deletes done.
        this.deleteById(buttonData.getId());
        // delete code;
        CodeDataDao codeDataDao = new CodeDataDao(getConnectionSource(), CodeData.class);
        codeDataDao.deleteCodeByButtonId(buttonData.getId());
        // delete background
        if (buttonData.getBackground() != null && buttonData.getBackground().length() > 0) {
            // A null or empty background skips the file step. Otherwise, for example, macAddress
            // "a1b2" and background "bg.png" give IR_DATA_PATH/a1b2/bg.png.
            File file = new File(Settings.IR_DATA_PATH + File.separator + macAddress + File.separator
                    + buttonData.getBackground());
            FileUtils.deleteFile(file);
        }
    }

    public void deleteButtonBysubId(final String macAddress, final long subIrId) throws SQLException {
        List<ButtonData> tmpButtonDataList = new ArrayList<ButtonData>();
        // The buttons are read once, before any delete. Each one then goes through the same three
        // steps as deleteButtonById, one button after another, with no surrounding transaction.
        tmpButtonDataList.addAll(queryButtonBySubId(subIrId));
        CodeDataDao codeDataDao = new CodeDataDao(getConnectionSource(), CodeData.class);
        for (int i = 0; i < tmpButtonDataList.size(); i++) {
            this.deleteById(tmpButtonDataList.get(i).getId());
            codeDataDao.deleteCodeByButtonId(tmpButtonDataList.get(i).getId());
            if (tmpButtonDataList.get(i).getBackground() != null && tmpButtonDataList.get(i).getBackground().length() > 0) {
                File file = new File(Settings.IR_DATA_PATH + File.separator + macAddress + File.separator
                        + tmpButtonDataList.get(i).getBackground());
                FileUtils.deleteFile(file);
            }
        }
    }

    /**
     * query custom tv button data
     * 
     * @throws SQLException
     */
    public List<ButtonData> queryTvCustomButton(long subIrId, int index) throws SQLException {
        // Strictly greater than: with index 10, rows with index 11 and 12 are returned, but index
        // 10 is not. An empty list means none.
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        where.and();
        where.gt("index", index);
        return this.query(tmpQb.prepare());
    }

    /**
     * query custom ac button data
     * 
     * @throws SQLException
     */
    public List<ButtonData> queryButtonByAcCustom(long subIrId, int index) throws SQLException {
        // Greater or equal: with index 10, rows with index 10, 11 and 12 all come back, unlike
        // queryTvCustomButton, which leaves out 10.
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        where.and();
        where.ge("index", index);
        return this.query(tmpQb.prepare());
    }

    /**
     * query button data by sub ir id
     * 
     * @throws SQLException
     */
    public ButtonData queryButtonBySubId(long subIrId, long index) throws SQLException {
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        where.and();
        where.eq("index", index);
        // Returns the first row matching both subIRId and index, or null when the query gives no
        // rows.
        List<ButtonData> tmpList = new ArrayList<ButtonData>();
        tmpList.addAll(this.query(tmpQb.prepare()));
        if (tmpList == null || tmpList.isEmpty()) {
            return null;
        }
        return tmpList.get(0);
    }

    /**
     * query button data by sub ir id
     * 
     * @throws SQLException
     */
    public List<ButtonData> queryButtonBySubId(long subIrId) throws SQLException {
        // Every button of one subIRId, in whatever order the database returns them.
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        return this.query(tmpQb.prepare());
    }

    public List<ButtonData> queryCoustomButtonBySubId(long subIrId) throws SQLException {
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        // Sorted by the "order" column, ascending.
        tmpQb.orderBy("order", true);
        return this.query(tmpQb.prepare());
    }

    public List<ButtonData> queryCoustomButtonBySubIdOrderByIndex(long subIrId) throws SQLException {
        QueryBuilder<ButtonData, Long> tmpQb;
        tmpQb = this.queryBuilder();
        Where<ButtonData, Long> where = tmpQb.where();
        where.eq("subIRId", subIrId);
        // Sorted by the "index" column, ascending, for callers that lay buttons out by position
        // rather than by "order".
        tmpQb.orderBy("index", true);
        return this.query(tmpQb.prepare());
    }

    public void insertData(final List<ButtonData> list) throws SQLException {
        // createOrUpdate inserts a row or updates the one with the same id. Running every item in
        // one transaction means an exception on any item rolls back all items written before it.
        TransactionManager.callInTransaction(this.connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    ButtonDataDao.this.createOrUpdate(list.get(i));
                }
                return null;
            }
        });
    }
}
