/*
 * Shows buttons that open device user manuals in an in-app web screen, passing a page address and
 * a title. The RM and SP buttons pick a page by app locale (Chinese, then Japanese for RM only,
 * otherwise English). The mini and A1 buttons point to Chinese pages, so setContentView shows them
 * only in a Chinese locale and removes them from the layout otherwise.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.WebActivity;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;

public class UserBookFragment extends BaseFragment {



    private Button mSPUserBook;

    private Button mRMUserBook;

    private Button mA1UserBook;

    private Button mSpminiUserBook;

    private void findView(View view) {
        mSPUserBook = (Button) view.findViewById(R.id.sp_user_book);
        mRMUserBook = (Button) view.findViewById(R.id.rm_user_book);
        mA1UserBook = (Button) view.findViewById(R.id.a1_user_book);
        mSpminiUserBook = (Button) view.findViewById(R.id.spmini_user_book);
    }

    /**
     * The mini and A1 handlers do not check the locale, because those buttons are hidden in other
     * locales.
     */
    private void setListener() {
        mSpminiUserBook.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                toWebActivity("http://vendor.example/home/tpl/jadz_html/Manual_mini.html",getString(R.string.spmini));
            }
        });

        mRMUserBook.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The locale checks run in this order, so a Chinese locale wins even if the
                // Japanese check would also match; any other locale gets the English page.
                if (CommonUnit.isZh(getActivity())) {
                    toWebActivity("http://www.vendor.example/home/tpl/jadz_html/FAQ_3.html", getString(R.string.rm1_rm2));
                } else if (CommonUnit.isJP(getActivity())) {
                    toWebActivity("http://www.vendor-jp.example/%E3%83%9E%E3%83%8B%E3%83%A5%E3%82%A2%E3%83%AB/",
                            getString(R.string.rm1_rm2));
                } else {
                    toWebActivity("http://www.vendor.example/home/tpl/jadz_html/RM2English.html",
                            getString(R.string.rm1_rm2));
                }
            }
        });

        mSPUserBook.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                if (CommonUnit.isZh(getActivity())) {
                    toWebActivity("http://www.vendor.example/home/tpl/jadz_html/FAQ_4.html", getString(R.string.sp1_sp2));
                } else {
                    toWebActivity("http://www.vendor.example/home/tpl/jadz_html/SP2English.html",
                            getString(R.string.sp1_sp2));
                }

            }
        });

        mA1UserBook.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                toWebActivity("http://www.vendor.example/home/tpl/jadz_html/FAQ_5.html", getString(R.string.a1));
            }
        });
    }

    /**
     * The title goes in the INTENT_ACTION extra next to the address; the web screen opens with the
     * top-roll-down animation.
     */
    private void toWebActivity(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebActivity.class);
        intent.putExtra("INTENT_URL", url);
        intent.putExtra("INTENT_ACTION", title);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.top_roll_down, R.anim.roll);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_book_layout, container, false);
        findView(view);
        setListener();
        // GONE rather than INVISIBLE, so the hidden buttons take up no space and the remaining
        // buttons close up.
        if (CommonUnit.isZh(getActivity())) {
            mSpminiUserBook.setVisibility(View.VISIBLE);
            mA1UserBook.setVisibility(View.VISIBLE);
        } else {
            mSpminiUserBook.setVisibility(View.GONE);
            mA1UserBook.setVisibility(View.GONE);
        }
        return view;
    }

}
