package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.M1BoundUnit;
import com.norvidor.rmt.fragment.BaseFragment;
import com.norvidor.rmt.fragment.SearchAlbumsFragment;
import com.norvidor.rmt.fragment.SearchArtistFragment;
import com.norvidor.rmt.fragment.SearchCollectFragment;
import com.norvidor.rmt.fragment.SearchSongFragment;
import com.norvidor.rmt.view.OnSingleClickListener;

/**
 * Searches online music by songs, albums, artists or collects. Each search fragment reads
 * mSearchView when its view is created, so a search (or a tab change) shows a new fragment of the
 * current tab; a tapped result is bound through mXiamiBoundUnit to mBindSourceName.
 */
public class XiamiSearchActivity extends TitleFrameActivity {

    public EditText    mSearchView;
    public String      mBindSourceName;
    public M1BoundUnit mXiamiBoundUnit;

    private Button      mSearchButton;
    private Button      mSongButton;
    private Button      mAlbumButton;
    private Button      mArtistButton;
    private Button      mCollectButton;
    private FrameLayout mContentLayout;

    private int         mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiami_search_layout);
        setBackVisible(R.drawable.m1_back, R.color.m1_orange);
        setTitle(R.string.source_xiami);

        mBindSourceName = getIntent().getStringExtra("INTENT_ACTION");
        mXiamiBoundUnit = new M1BoundUnit(this);

        findView();
        setListener();
        showTab(0);
    }

    private void findView() {
        mSearchView = (EditText) findViewById(R.id.search_edit);
        mSearchButton = (Button) findViewById(R.id.btn_search);
        mSongButton = (Button) findViewById(R.id.search_song);
        mAlbumButton = (Button) findViewById(R.id.search_album);
        mArtistButton = (Button) findViewById(R.id.search_artist);
        mCollectButton = (Button) findViewById(R.id.search_collect);
        mContentLayout = (FrameLayout) findViewById(R.id.search_content);
    }

    private void setListener() {
        mSearchButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                showTab(mTab);
            }
        });
        mSongButton.setOnClickListener(new TabClickListener(0));
        mAlbumButton.setOnClickListener(new TabClickListener(1));
        mArtistButton.setOnClickListener(new TabClickListener(2));
        mCollectButton.setOnClickListener(new TabClickListener(3));
    }

    private void showTab(int tab) {
        mTab = tab;
        BaseFragment fragment;
        switch (tab) {
        case 1:
            fragment = new SearchAlbumsFragment();
            break;
        case 2:
            fragment = new SearchArtistFragment();
            break;
        case 3:
            fragment = new SearchCollectFragment();
            break;
        default:
            fragment = new SearchSongFragment();
            break;
        }
        mSongButton.setSelected(tab == 0);
        mAlbumButton.setSelected(tab == 1);
        mArtistButton.setSelected(tab == 2);
        mCollectButton.setSelected(tab == 3);
        getSupportFragmentManager().beginTransaction().replace(mContentLayout.getId(), fragment).commit();
    }

    class TabClickListener extends OnSingleClickListener {

        private final int mTabIndex;

        TabClickListener(int tabIndex) {
            mTabIndex = tabIndex;
        }

        @Override
        public void doOnClick(View v) {
            showTab(mTabIndex);
        }
    }
}
