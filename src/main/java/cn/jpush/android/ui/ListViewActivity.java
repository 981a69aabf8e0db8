/*
 * Shows the sub-messages of a PushMessage2 taken from the launching intent as a two-column grid.
 * PushMessageAdapter supplies the cells and ListItemClickListener handles taps, and both are built
 * from the same subMessages list.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.Logger;

import java.util.List;

public class ListViewActivity extends Activity {
    private PushMessage2 pushMessage;

    private static final String EXTRA_MESSAGE;

    static {
        // XOR-decodes the obfuscated key
        char[] chars = "".toCharArray();
        // This is the same repeating five-character XOR used elsewhere, with its own key; the
        // result is the extra key read in onCreate.
        char[] key = {69, 51, 99, 54, 80};
        int i = 0;
        do {
            chars[i] = (char) (key[i % 5] ^ chars[i]);
            i++;
        } while (i < chars.length);
        EXTRA_MESSAGE = new String(chars).intern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug();
        
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            pushMessage = (PushMessage2) getIntent().getSerializableExtra(EXTRA_MESSAGE);
            final PushMessage2 master = pushMessage;
            Logger.debug();
            final GridView list = new GridView(getApplicationContext());
            list.setNumColumns(2);
            // The adapter and the click listener share this one list, so a tapped grid position
            // indexes the same element in both.
            List<PushMessage2> ms = master.subMessages;
            list.setAdapter(new PushMessageAdapter(this,
                    Integer.MIN_VALUE, ms));
            list.setOnItemClickListener(new ListItemClickListener(this, ms));
            setContentView(list);
        } else {
        	Logger.warn();
        }
    }
}
