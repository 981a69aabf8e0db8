/*
 * Shows a list of products read from a bundled JSON asset and opens a product's buy link when its
 * row is tapped. initData parses the asset with Gson into BLProductInfo and gives its product list
 * to ProductAdapter. The click listener reads the tapped ProductInfo back from the adapter and
 * passes its buy URL to openUrl, which hands it to the system with a view intent.
 */
package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.net.data.BLProductInfo;
import com.norvidor.rmt.net.data.BLProductInfo.ProductInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.List;

public class BuyActivity extends TitleActivity{
    
    private ListView mBLProductListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_layout);
        setTitle(R.string.more_buy);
        setBackVisible();
        
        
        findView();
        setListener();
        initData();

    }

    private void findView(){
        mBLProductListView = (ListView) findViewById(R.id.product_listview);
    }
    
    /**
     * Reads the whole asset into memory, decodes it as UTF-8 and parses it; any exception is
     * printed and the list gets no adapter, so it stays empty, as it also does when Gson returns
     * null.
     */
    private void initData(){
        
        try {
            InputStream inStream = this.getAssets().open("BLProductInfo");
            byte[] buffer = new byte[inStream.available()];  
            inStream.read(buffer);  
            inStream.close();  
            String json = new String(buffer, "utf-8"); 
            Gson gson = new Gson();
            BLProductInfo productListInfo = gson.fromJson(json, BLProductInfo.class);
            if(productListInfo != null){
                mBLProductListView.setAdapter(new ProductAdapter(this, productListInfo.getProductList()));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    private void setListener() {
        mBLProductListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from whatever adapter the list has at click time, so setting
                // the listener before initData attaches the adapter works.
                Adapter listAdapter = parent.getAdapter();
                ProductInfo item = (ProductInfo)listAdapter.getItem(position);
                openUrl(item.getBuyUrl());
            }
        });
    }

    class ProductAdapter extends ArrayAdapter<ProductInfo>{

        public ProductAdapter(Context ctx, List<ProductInfo> objects) {
            // Both resource ids are 0 because getView inflates its own row layout and never uses
            // ArrayAdapter's default view.
            super(ctx, 0, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.product_list_item_layout, null);
                holder.drividerView = convertView.findViewById(R.id.divider_line);
                holder.productName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The divider is hidden only under the last row; both branches are set because a
            // recycled row may have been the last row before.
            if(position == getCount()-1){
                holder.drividerView.setVisibility(View.GONE);
            }else{
                holder.drividerView.setVisibility(View.VISIBLE);
            }
            
            holder.productName.setText(getItem(position).getName());
            // The icon name from the data is turned into a drawable id by BitmapUtil and drawn on
            // the left, with an arrow on the right.
            holder.productName.setCompoundDrawablesWithIntrinsicBounds(BitmapUtil.getImageResId(getItem(position).getIcon()), 0, R.drawable.arrow_small_right, 0);
            return convertView;
        }
        private class ViewHolder {
            View drividerView;
            TextView productName;
        }
    }

    /**
     * The URL is parsed into the data of a view intent, leaving the system to choose the app that
     * opens it.
     */
    private void openUrl(String url){
        Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(url);   
        intent.setData(content_url);
        startActivity(intent);
    }
}
