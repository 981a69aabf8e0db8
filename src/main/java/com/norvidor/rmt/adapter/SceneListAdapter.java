/*
 * Pages scenes through a ViewPager two at a time: page p shows scenes 2p and 2p+1, and the second
 * slot is hidden on the last page of an odd-sized list. Each page is inflated fresh in
 * instantiateItem, added to the container and returned as its own key, which isViewFromObject and
 * destroyItem rely on. Scene images load through BitmapUtils from SCENE_ICON_PATH and are shown
 * with rounded corners, or a fallback drawable when loading fails. notifyDataSetChanged and
 * getItemPosition share a counter so existing pages are rebuilt after the data changes.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.data.SceneData;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.List;

public class SceneListAdapter extends PagerAdapter {

    class ViewHolder {
        ImageView    sceneImage;
        TextView     sceneName;
        LinearLayout sceneLayout;
        ImageView    scene2Image;
        TextView     scene2Name;
        LinearLayout scene2Layout;
        LinearLayout sceneBody;
    }

    private List<SceneData> mSceneDataList;
    private int             photoWidth;
    private int             photoHeight;

    private BitmapUtils     mBitmapUtils;

    private LayoutInflater  mInflater;

    /**
     * Count of upcoming getItemPosition calls that still answer POSITION_NONE. It is set from
     * getCount() in notifyDataSetChanged and counted down to 0.
     */
    private int             mChildCount = 0;

    public SceneListAdapter( Context context, List<SceneData> sceneDatas ) {
        this.mSceneDataList = sceneDatas;
        this.mInflater = LayoutInflater.from( context );
        this.mBitmapUtils = BitMapHelpUnit.getBitmapUtils( context );

        // Each image is half of Settings.P_WIDTH less three 8dp gaps wide, and width * 0.6611111
        // high. If P_WIDTH is 1080 and 8dp is 24px: width = 540 - 72 = 468, height = (int)309.4 =
        // 309.
        this.photoWidth = Settings.P_WIDTH / 2 - 3 * CommonUnit.dip2px( context, 8 );
        this.photoHeight = (int)( this.photoWidth * 0.6611111F );
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {
        container.removeView( (View)object );
    }

    @Override
    public int getCount( ) {
        // Ceiling of size / 2: 5 scenes give 2 + 1 = 3 pages, 4 give 2, and an empty list gives 0.
        return this.mSceneDataList.size() / 2 + this.mSceneDataList.size() % 2;
    }

    @Override
    public int getItemPosition( Object object ) {
        // POSITION_NONE tells the ViewPager the page is gone, so it destroys the page and
        // instantiates it again with current data. Once the counter is used up, the default result
        // is returned.
        if ( mChildCount > 0 ) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition( object );
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ) {
        // Declared final so the load callbacks below can reach the holder's image views.
        final ViewHolder viewHolder = new ViewHolder();

        View selfView = this.mInflater.inflate( R.layout.scene_list_item_layout, null );
        viewHolder.sceneImage = (ImageView)selfView.findViewById( R.id.scene_image );
        viewHolder.sceneName = (TextView)selfView.findViewById( R.id.scene_name );
        viewHolder.scene2Image = (ImageView)selfView.findViewById( R.id.scene2_image );
        viewHolder.scene2Name = (TextView)selfView.findViewById( R.id.scene2_name );
        viewHolder.sceneLayout = (LinearLayout)selfView.findViewById( R.id.scene_layout );
        viewHolder.scene2Layout = (LinearLayout)selfView.findViewById( R.id.scene2_layout );
        viewHolder.sceneBody = (LinearLayout)selfView.findViewById( R.id.scene_body_layout );

        selfView.setTag( viewHolder );
        // The page view itself is added here and returned below, so it is the object later handed
        // to isViewFromObject and destroyItem.
        container.addView( selfView );

        ViewGroup.LayoutParams layoutParams = viewHolder.sceneImage.getLayoutParams();
        layoutParams.width = this.photoWidth;
        layoutParams.height = this.photoHeight;
        viewHolder.sceneImage.setLayoutParams( layoutParams );
        // Both images share the one LayoutParams object, so they always get the same size.
        viewHolder.scene2Image.setLayoutParams( layoutParams );

        // The callback puts the loaded bitmap, rounded by BitmapUtil.toRoundCorner, into the
        // image's background. A failed load shows break_short_cut instead.
        this.mBitmapUtils.display( viewHolder.sceneImage, Settings.SCENE_ICON_PATH + File.separator + this.mSceneDataList.get( position * 2 ).getBackground(),
                new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted( View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                            BitmapLoadFrom from ) {
                        viewHolder.sceneImage.setBackgroundDrawable( new BitmapDrawable( BitmapUtil.toRoundCorner( bitmap ) ) );
                    }

                    @Override
                    public void onLoadFailed( View container, String uri, Drawable drawable ) {
                        viewHolder.sceneImage.setBackgroundResource( R.drawable.break_short_cut );
                    }

                } );
        viewHolder.sceneName.setText( this.mSceneDataList.get( position * 2 ).getName() );

        // Only the last page of an odd-sized list fails this test: with 5 scenes, page 2 shows
        // index 4, and 5 < 5 is false.
        if ( position * 2 + 1 < this.mSceneDataList.size() ) {
            viewHolder.scene2Layout.setVisibility( View.VISIBLE );
            this.mBitmapUtils.display( viewHolder.scene2Image, Settings.SCENE_ICON_PATH + File.separator + this.mSceneDataList.get( position * 2 + 1 ).getBackground(),
                    new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted( View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from ) {
                            viewHolder.scene2Image.setBackgroundDrawable( new BitmapDrawable( BitmapUtil.toRoundCorner( bitmap ) ) );
                        }

                        @Override
                        public void onLoadFailed( View container, String uri, Drawable drawable ) {
                            viewHolder.scene2Image.setBackgroundResource( R.drawable.break_short_cut );
                        }

                    } );
            viewHolder.scene2Name.setText( this.mSceneDataList.get( position * 2 + 1 ).getName() );
        }
        else {
            // INVISIBLE rather than GONE keeps the empty slot's space on the page.
            viewHolder.scene2Layout.setVisibility( View.INVISIBLE );
        }

        return selfView;
    }

    @Override
    public boolean isViewFromObject( View view, Object obj ) {
        // Identity comparison, matching the view returned as the key from instantiateItem.
        if ( view == obj ) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void notifyDataSetChanged( ) {
        super.notifyDataSetChanged();
        mChildCount = getCount();
    }
}
