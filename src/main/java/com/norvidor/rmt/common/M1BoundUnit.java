/*
 * Shows the pop-up menus for an on-demand source icon on an M1 device and sends the chosen command
 * to that device through one shared JSON socket accessor. The two public menu methods bind the
 * source, hand off to a caller's listener, or send a play command with the source's URL. Binding
 * sends a "source-setting" command with a single entry. On a 200 reply it merges that entry into
 * the device's cached M1Info bind list and shows a success dialog numbered by the source's slot.
 * That dialog's button sends a play command for the source and, on another 200 reply, opens the M1
 * home screen.
 */
package com.norvidor.rmt.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.activity.M1HomeActivity;
import com.norvidor.rmt.data.M1Constat;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.BindSoureInfo;
import com.norvidor.rmt.net.data.HttpBaseResult;
import com.norvidor.rmt.net.data.M1BindSourceResult;
import com.norvidor.rmt.net.data.M1Info;
import com.norvidor.rmt.net.data.M1PlaySourceParam;
import com.norvidor.rmt.udp.JSONScoketAccessor;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播图标点击绑定点击处理处理单元
 */
public class M1BoundUnit {

    /**
     * Used for resources, dialogs and starting activities; bindSource casts it to Activity to
     * inflate its dialog, so that path needs an Activity context.
     */
    private Context mContext;
    /**
     * One accessor carries every command this unit sends: bind, play by source and play by URL.
     */
    private JSONScoketAccessor mJsonScoketAccessor;

    public M1BoundUnit(Context mContext) {
        this.mContext = mContext;
        mJsonScoketAccessor = new JSONScoketAccessor(mContext);
    }

    /**
     * The list starts with only the new entry, so the outgoing command carries just this one
     * source; after a successful reply the same list object is refilled and becomes the full
     * merged map stored on m1Info.
     */
    private void bindSource(ManageDevice device, M1Info m1Info, BindSoureInfo bindSoureInfo) {
        List<BindSoureInfo> bindSoureList = new ArrayList<BindSoureInfo>();
        bindSoureList.add(bindSoureInfo);
        //udp更新点播图标

        M1BindSourceResult rm = new M1BindSourceResult();
        rm.setCommand("source-setting");
        rm.setMap(bindSoureList);
        mJsonScoketAccessor.execute(device, rm, HttpBaseResult.class,
                new JSONScoketAccessor.AccessListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void complete(T result) {

                        // A null or non-200 reply ends here with no dialog and no change to the
                        // cached bind list.
                        HttpBaseResult httpbaseResult = (HttpBaseResult) result;
                        if (httpbaseResult != null && httpbaseResult.getCode() == 200) {
                            // 直接选中,提示设置成功
                            int position = -1;
                            // Finds the first cached entry whose source string equals the new one;
                            // position stays -1 when none matches. This expects m1Info to already
                            // hold a bind result with a map.
                            for (int i = 0; i < m1Info.getM1BindSourceResult().getMap().size(); i++) {
                                if (m1Info.getM1BindSourceResult().getMap().get(i).getSource().equals(bindSoureInfo.getSource())) {
                                    position = i;
                                    break;
                                }
                            }
                            // Rebuilds the list from the cached map and then replaces or appends,
                            // e.g. cached [A,B,C] with a new entry for B's source at position 1
                            // gives [A,B',C], while a new source D gives [A,B,C,D].
                            bindSoureList.clear();
                            bindSoureList.addAll(m1Info.getM1BindSourceResult().getMap());
                            if (position != -1) {
                                bindSoureList.set(position, bindSoureInfo);
                            } else {
                                bindSoureList.add(bindSoureInfo);
                            }
                            // Writing the merged list back keeps the device's cached M1Info in
                            // step with the binding without querying the device again.
                            m1Info.getM1BindSourceResult().setMap(bindSoureList);

                            View content = ((Activity) mContext).getLayoutInflater().inflate(
                                    R.layout.m1_bound_success_layout, null);
                            TextView nameText = (TextView) content
                                    .findViewById(R.id.bound_name);
                            // Shows the one-based slot of the source in M1Constat.SOURCE_ARRAY,
                            // e.g. a source at index 2 shows "3"; a source not in the array shows
                            // "1" because checkOutPostion falls back to 0.
                            nameText.setText(String.valueOf(checkOutPostion(bindSoureInfo.getSource()) + 1));
                            BLAlert.showAlert(mContext, R.string.bound_success, content, new BLAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichbutton) {
                                    // The dialog button plays the source by its source value, not
                                    // by its URL as the menu's play item does.
                                    playSource(device, bindSoureInfo);
                                }
                            }, true, false, mContext.getString(R.string.perfect_experience), null);
                        }
                    }
                });
    }

    /**
     * Linear search that returns the first index whose entry equals source, or 0 when none does,
     * so an unknown source can't be told apart from the first entry.
     */
    private int checkOutPostion(String source) {
        int position = 0;
        for (int i = 0; i < M1Constat.SOURCE_ARRAY.length; i++) {
            String cmd = M1Constat.SOURCE_ARRAY[i];
            if (cmd.equals(source)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Sends a play command whose value is the source identifier; only a 200 reply opens
     * M1HomeActivity, and any other reply does nothing.
     */
    private void playSource(ManageDevice device, BindSoureInfo bindSoureInfo) {
        M1PlaySourceParam param = new M1PlaySourceParam();
        param.setValue(bindSoureInfo.getSource());
        mJsonScoketAccessor.execute(device, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {

            @Override
            @SuppressWarnings("unchecked")
            public <T> void complete(T result) {
                HttpBaseResult httpbaseResult = (HttpBaseResult) result;
                if (httpbaseResult != null && httpbaseResult.getCode() == 200) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, M1HomeActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * 显示设置点播图标的窗口
     *
     * @param device     设备
     * @param soureInfo 音源信息
     */
    public void showBoundSourceAlert(final ManageDevice device, final BindSoureInfo soureInfo) {
        // Menu items come from a string-array resource; item 0 binds the source, item 1 plays its
        // URL, and any other index does nothing.
        String[] itemList = mContext.getResources().getStringArray(R.array.m1_bound_source_array);
        BLListAlert.showAlert(mContext, null, itemList,
                new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            bindSource(device, device.getM1Info(), soureInfo);
                        } else if (whichButton == 1) {
                            M1PlaySourceParam param = new M1PlaySourceParam();
                            // Plays by URL rather than by source value, and the reply is ignored,
                            // so the user gets no feedback either way.
                            param.setValue(soureInfo.getUrl());
                            mJsonScoketAccessor.execute(device, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {

                                @Override
                                public <T> void complete(T result) {

                                }
                            });
                        }
                    }

                });
    }

    /**
     * 显示TF卡文件夹的操作弹出框
     * @param device 设备
     * @param soureInfo 音源信息
     * @param onSingleClickListener 选择第一项时的回调
     */
    public void showTFFolderBoundSourceAlert(final ManageDevice device, final BindSoureInfo soureInfo, final OnSingleClickListener onSingleClickListener) {
        // Item 0 hands off to the caller's listener, item 1 binds, and item 2 plays the URL;
        // further items in the resource array do nothing.
        String[] itemList = mContext.getResources().getStringArray(R.array.m1_sd_folder_array);
        BLListAlert.showAlert(mContext, null, itemList,
                new BLListAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            // The caller's listener gets a null view and must be non-null whenever
                            // the first item can be picked.
                            onSingleClickListener.doOnClick(null);
                        } else if (whichButton == 1) {
                            bindSource(device, device.getM1Info(), soureInfo);
                        } else if (whichButton == 2) {
                            M1PlaySourceParam param = new M1PlaySourceParam();
                            param.setValue(soureInfo.getUrl());
                            mJsonScoketAccessor.execute(device, param, HttpBaseResult.class, new JSONScoketAccessor.AccessListener() {

                                @Override
                                public <T> void complete(T result) {

                                }
                            });
                        }
                    }
                });
    }
}
