/*
 * Binds a list of PLCDeviceInfo entries to list rows in list order. Each row gets a title from
 * either the device name or a stored remark. Its tag, mark and arrow views switch on whether the
 * entry is a PLC. Non-PLC entries get an icon picked by looking up the first three byte pairs of
 * getM() in the OUI table. Child views are cached in a ViewHander kept as the row's tag, so
 * recycled rows skip findViewById.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.DeviceRemarkUnit;
import com.norvidor.rmt.db.dao.OUIInfo;
import com.norvidor.rmt.db.dao.OUIInfoDao;
import com.norvidor.rmt.plc.data.PLCDeviceInfo;

import java.sql.SQLException;
import java.util.List;

public class PLCDeviceListAdapter extends BaseAdapter {

    private LayoutInflater      mInflater;
    private List<PLCDeviceInfo> mDeviceList;
    private OUIInfoDao          mOUiDao;
    /**
     * Chooses the title source in getView: true shows getDevicename(), false shows a stored remark
     * or else getN().
     */
    private boolean             mIsDNA;
    private DeviceRemarkUnit    mRemarkUnit;

    public PLCDeviceListAdapter( Context context, List<PLCDeviceInfo> deviceList, OUIInfoDao OUiDao, boolean isDNA ) {
        this.mInflater = LayoutInflater.from( context );
        this.mDeviceList = deviceList;
        this.mOUiDao = OUiDao;
        this.mIsDNA = isDNA;
        this.mRemarkUnit = new DeviceRemarkUnit( context );
    }

    @Override
    public int getCount( ) {
        return this.mDeviceList.size();
    }

    @Override
    public PLCDeviceInfo getItem( int position ) {
        return this.mDeviceList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHander hander;
        // A null convertView means there is no recycled row to reuse, so the child views are found
        // once here and kept in the tag for later binds.
        if ( convertView == null ) {
            hander = new ViewHander();
            convertView = this.mInflater.inflate( R.layout.plc_device_list_item_layout, null );
            hander.name = (TextView)convertView.findViewById( R.id.tv_name );
            hander.ip = (TextView)convertView.findViewById( R.id.tv_ip );
            hander.ipTag = (TextView)convertView.findViewById( R.id.tv_ip_tag );
            hander.mac = (TextView)convertView.findViewById( R.id.tv_mac );
            hander.mark = (ImageView)convertView.findViewById( R.id.iv_mark );
            hander.icon = (ImageView)convertView.findViewById( R.id.iv_icon );
            hander.arrow = (ImageView)convertView.findViewById( R.id.iv_arrow );
            convertView.setTag( hander );
        }
        else {
            hander = (ViewHander)convertView.getTag();
        }
        PLCDeviceInfo deviceInfo = this.getItem( position );

        if ( mIsDNA ) {
            hander.name.setText( deviceInfo.getDevicename() );
        }
        else {
            // The remark is looked up by the getM() value; when none is stored the result is null
            // and the row falls back to getN().
            String remark = mRemarkUnit.getRemark( deviceInfo.getM() );
            if ( remark != null ) {
                hander.name.setText( remark );
            }
            else {
                hander.name.setText( deviceInfo.getN() );
            }
        }

        // Both branches set all three visibilities and the icon, because a recycled row may still
        // carry the state of the other kind.
        if ( deviceInfo.isPLC() ) {
            // INVISIBLE, unlike GONE, keeps the tag's layout space.
            hander.ipTag.setVisibility( View.INVISIBLE );
            hander.mark.setVisibility( View.VISIBLE );
            hander.arrow.setVisibility( View.GONE );

            hander.icon.setImageResource( R.drawable.icon_plc );
        }
        else {
            hander.ipTag.setVisibility( View.VISIBLE );
            hander.mark.setVisibility( View.GONE );
            hander.arrow.setVisibility( View.VISIBLE );

            // The default icon is set before the lookup, so it stays when there is no DAO or the
            // query throws SQLException.
            hander.icon.setImageResource( R.drawable.icon_default );
            if ( mOUiDao != null ) {
                StringBuffer macSb = new StringBuffer( deviceInfo.getM() );
                // Expects getM() in two-character groups with separators at indices 2 and 5.
                // Deleting index 5 first keeps index 2 valid. Example: "AA:BB:CC:DD:EE:FF" becomes
                // "AA:BBCC:DD:EE:FF", then "AABBCC:DD:EE:FF", and substring(0, 6) gives "AABBCC",
                // the key passed to getInfoByMac.
                macSb.deleteCharAt( 5 );
                macSb.deleteCharAt( 2 );
                try {
                    OUIInfo ouiInfo = mOUiDao.getInfoByMac( macSb.substring( 0, 6 ).toString().toUpperCase() );
                    if ( ouiInfo != null ) {
                        // The organisation name is upper-cased and tested by substring in this
                        // fixed order, and the first match wins. A name matching none of them, or
                        // a missing OUI row, gets the default icon.
                        String org = ouiInfo.getORG().toUpperCase();
                        if ( org.contains( "HUAWEI" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_huawei );
                        }
                        else if ( org.contains( "SAMSUNG" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_sansung );
                        }
                        else if ( org.contains( "APPLE" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_apple );
                        }
                        else if ( org.contains( "LENOVO" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_lenovo );
                        }
                        else if ( org.contains( "MOTOROLA" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_motor );
                        }
                        else if ( org.contains( "XIAOMI" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_xiaomi );
                        }
                        else if ( org.contains( "HTC" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_htc );
                        }
                        else if ( org.contains( "LG" ) ) {
                            hander.icon.setImageResource( R.drawable.icon_lg );
                        }
                        else {
                            hander.icon.setImageResource( R.drawable.icon_default );
                        }
                    }
                    else {
                        hander.icon.setImageResource( R.drawable.icon_default );
                    }
                }
                catch ( SQLException e ) {
                    e.printStackTrace();
                }
            }
        }
        // IP and getM() text are set on every row of either kind.
        hander.ip.setText( deviceInfo.getI() );
        hander.mac.setText( deviceInfo.getM() );

        return convertView;
    }

    /**
     * Holds a row's child views, so findViewById runs only when a row is inflated.
     */
    private class ViewHander {
        public TextView  name;
        public TextView  ip;
        public TextView  ipTag;
        public TextView  mac;
        public ImageView mark;
        public ImageView icon;
        public ImageView arrow;
    }

}
