package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DeviceHelper;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        PushMessage2 pushMessage2 = (PushMessage2) this.items.get(n);
        pushMessage2.repeat = false;
        Intent intent = DeviceHelper.createPushIntent(this.activity, pushMessage2, false);
        this.activity.startActivity(intent);
    }

    final ListViewActivity activity;
    final List items;

    ListItemClickListener(ListViewActivity listViewActivity, List list) {
        super();
        this.activity = listViewActivity;
        this.items = list;
    }
}
