/*
 * Supplies the music source setting screen by inflating m1_set_music_source_layout, with no views
 * bound and no listeners attached.
 */
package com.norvidor.rmt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvidor.rmt.R;

public class M1SetMusicSourceFragment extends BaseFragment {

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.m1_set_music_source_layout, container, false);

        return view;
    }
}
