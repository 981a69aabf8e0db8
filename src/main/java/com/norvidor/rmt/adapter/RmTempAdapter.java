/*
 * Lists SubIRTableData entries as rows, each showing a name and an icon image. For the icon,
 * getView looks up the entry's ManageDevice by getDeviceId() through a ManageDeviceDao. It then
 * has the BitmapUtils loader display the file IR_DATA_PATH/<getDeviceMac()>/<getIcon()>. Each
 * row's bottom line runs from the left edge on the last row and is indented on every other row.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.DatabaseHelper;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.db.data.SubIRTableData;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RmTempAdapter extends BaseAdapter {

    /**
     * This empty list is replaced in the constructor by the caller's list, which is kept by
     * reference rather than copied.
     */
    private List<SubIRTableData> mRmTempList = new ArrayList<SubIRTableData>();

    private BitmapUtils          mBitmapUtil;

    private LayoutInflater       mInflater;

    private int                  mMarginLeft;

    private ManageDeviceDao      mManageDeviceDao;

    public RmTempAdapter( Context context, List<SubIRTableData> rmTempList, DatabaseHelper databaseHelper ) {
        this.mRmTempList = rmTempList;
        this.mBitmapUtil = BitMapHelpUnit.getBitmapUtils( context );
        this.mInflater = LayoutInflater.from( context );
        // 65dp is converted to pixels once here. It is used as the left indent of every row's
        // bottom line except the last.
        this.mMarginLeft = CommonUnit.dip2px( context, 65 );
        try {
            // If creating the DAO throws SQLException, the trace is printed and the field stays
            // null.
            this.mManageDeviceDao = new ManageDeviceDao( databaseHelper );
        }
        catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount( ) {
        return this.mRmTempList.size();
    }

    @Override
    public SubIRTableData getItem( int position ) {
        return this.mRmTempList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        ViewHolder holder;
        if ( convertView == null ) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate( R.layout.rm_temp_item_layout, null );
            holder.icon = (ImageView)convertView.findViewById( R.id.temp_icon );
            holder.name = (TextView)convertView.findViewById( R.id.temp_name );
            holder.bottomLineView = convertView.findViewById( R.id.bottom_line );
            convertView.setTag( holder );
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        try {
            // One DAO query runs per bound row. A SQLException only skips the icon; the name and
            // bottom line below are still set.
            ManageDevice manageDeviceData = this.mManageDeviceDao.queryForId( this.getItem( position ).getDeviceId() );
            this.mBitmapUtil.display( holder.icon, Settings.IR_DATA_PATH + File.separator + manageDeviceData.getDeviceMac() + File.separator
                    + this.getItem( position ).getIcon() );
        }
        catch ( SQLException e ) {
            e.printStackTrace();
        }

        holder.name.setText( this.getItem( position ).getName() );

        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)holder.bottomLineView.getLayoutParams();
        // Margins are set in both branches because a recycled row may have been bound at either
        // kind of position. With 5 rows, only position 4 gets a zero left margin.
        if ( position == this.getCount() - 1 ) {
            lay.setMargins( 0, 0, 0, 0 );
        }
        else {
            lay.setMargins( this.mMarginLeft, 0, 0, 0 );
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView  name;
        View      bottomLineView;
    }

}
