/*
 * Opens the push message behind a tapped list row: the position indexes the shared item list, the
 * message's repeat flag is cleared, and DeviceHelper.createPushIntent builds the intent that the
 * list activity starts.
 */
package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DeviceHelper;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PushMessage2 message = (PushMessage2) this.items.get(position);
        message.repeat = false;
        Intent intent = DeviceHelper.createPushIntent(this.activity, message, false);
        this.activity.startActivity(intent);
    }

    final ListViewActivity activity;
    /**
     * Held by reference, not copied; every element must be a PushMessage2, or the cast in
     * onItemClick throws ClassCastException.
     */
    final List items;

    ListItemClickListener(ListViewActivity listViewActivity, List list) {
        super();
        this.activity = listViewActivity;
        this.items = list;
    }
}
