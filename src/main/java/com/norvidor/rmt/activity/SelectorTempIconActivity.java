/*
 * Shows the image files under the "temp_icon" assets folder in a grid and returns the path of the
 * tapped image to the caller as the activity result. onCreate lists the folder, hands the names to
 * IconAdapter for display through xUtils BitmapUtils, and the item click listener reports the
 * chosen entry under "INTENT_ACTION" with RESULT_OK.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;

public class SelectorTempIconActivity extends TitleActivity{
    
    private GridView mGridView;
    private BitmapUtils mBitmapUtils;
    private String[] mWhiteIcons;
    private String mIconFolder = "temp_icon";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_temp_icon_layout);
        setBackVisible();
        setTitle(R.string.template_images);
        mBitmapUtils = BitMapHelpUnit.getBitmapUtils(SelectorTempIconActivity.this);
        mGridView = (GridView) findViewById(R.id.icon_list_view);
        setListener();
        // If listing the assets throws, no adapter is set and the grid stays empty.
        try {
            mWhiteIcons = getAssets().list(mIconFolder);
            mGridView.setAdapter(new IconAdapter(mIconFolder, mWhiteIcons));
        } catch (IOException e) {}
        
    }
    
    /**
     * 设置控件监听事件
     * Set up monitoring events
     */
    private void setListener(){
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                // The result is relative to the assets root, for example "temp_icon/a.png",
                // without the "assets" prefix that the adapter uses for loading.
                intent.putExtra("INTENT_ACTION", mIconFolder + File.separator + mWhiteIcons[position] );
                setResult(RESULT_OK, intent);
                back();
            }
        });
    }
    
    class IconAdapter extends BaseAdapter{
        
        String[] iconList;
        String folder;
        
        public IconAdapter(String folder, String[] iconList){
            super();
            this.folder = folder;
            this.iconList = iconList;
        }

        @Override
        public int getCount() {
            return iconList.length;
        }

        @Override
        public String getItem(int position) {
            // Builds the same "assets"-prefixed path that getView passes to BitmapUtils.
            return "assets" + File.separator + folder + File.separator + iconList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            
            // Recycled cells reuse the ImageView kept in their tag, so only new cells are
            // inflated.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.icon_gridview_item_layout, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            mBitmapUtils.display(viewHolder.icon, "assets" + File.separator + folder + File.separator + iconList[position]);
            return convertView;
        }
        
        class ViewHolder{
            
            ImageView icon;
        }
    }
}
