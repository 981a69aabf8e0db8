/*
 * Builds each push-message list row in code rather than from a layout resource. getView reuses a
 * recycled view only when it is tagged with the same message object; otherwise it assembles a
 * framed card with a nine-patch background from an asset, an icon decoded from the message's local
 * file, two single-line texts, and a strip of three small asset images. The finished card is
 * tagged with its message, and asset names come from the strings table filled by the static
 * initializer.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cn.jpush.android.database.LocalPushMessage;
import cn.jpush.android.database.PushMessage2;
import cn.jpush.android.util.DeviceHelper;

public final class PushMessageAdapter extends ArrayAdapter<PushMessage2> {

    public PushMessageAdapter(Context context, int n, List<PushMessage2> list) {
        // The layout id passed up is a fixed value and n is ignored; rows are built by getView.
        super(context, -2147483648, list);
        this.context = null;
        this.context = context;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Reuse is by identity: a recycled view tagged with a different message, or with no tag,
        // triggers a full rebuild.
        if (view != null && view.getTag() == this.getItem(position)) return view;
        PushMessage2 item = this.getItem(position);
        int padding = DeviceHelper.dpToPx(this.context, 5.0f);
        View view2 = new FrameLayout(this.context);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            // The card background is the asset named by entry 2 of the strings table, and the
            // bitmap's own nine-patch chunk defines the stretch areas.
            InputStream inputStream = this.context.getResources().getAssets().open(strings[2]);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // A failed decode throws an unchecked exception, which the IOException catch below
            // does not absorb, so it leaves getView; an IOException on open just leaves the frame
            // without a background.
            if (bitmap == null) throw new RuntimeException(strings[0]);
            ((FrameLayout) view2).setBackgroundDrawable(new NinePatchDrawable(this.context.getResources(), new NinePatch(bitmap, bitmap.getNinePatchChunk(), null)));
            inputStream.close();
        } catch (IOException ignored) {
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout2 = new LinearLayout(this.context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(linearLayout2, layoutParams);
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundColor(Color.GREEN);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each item must be a LocalPushMessage or this cast throws; if the file at localPath is
        // missing or unreadable, decodeFile returns null and only the green background shows.
        Bitmap bitmap = BitmapFactory.decodeFile(((LocalPushMessage) item).iconInfo.localPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        int n3 = DeviceHelper.dpToPx(this.context, 45.0f);
        linearLayout2.addView(imageView, new LinearLayout.LayoutParams(n3, n3));
        LinearLayout linearLayout3 = new LinearLayout(this.context);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this.context);
        textView.setTextSize(22.0f);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Both the 22 sp first line and the default-size second line show messageId, each kept to
        // one line with an ellipsis at the end.
        textView.setText(item.messageId);
        linearLayout3.addView(textView);
        textView = new TextView(this.context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(item.messageId);
        linearLayout3.addView(textView);
        // The text column sits to the right of the icon, vertically centred, with dpToPx(5)
        // margins on both sides.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DeviceHelper.dpToPx(this.context, 5.0f);
        layoutParams.rightMargin = DeviceHelper.dpToPx(this.context, 5.0f);
        linearLayout2.addView(linearLayout3, layoutParams);
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        n3 = DeviceHelper.dpToPx(this.context, 18.0f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(n3, n3);
        linearLayout3 = new LinearLayout(this.context);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        // Three square images of dpToPx(18) all decode the same asset, entry 1 of the strings
        // table; an IOException is printed and leaves that image view empty.
        for (n3 = 0; n3 < 3; ++n3) {
            ImageView imageView2 = new ImageView(this.context);
            try {
                imageView2.setImageBitmap(BitmapFactory.decodeStream(this.context.getAssets().open(strings[1])));
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
            linearLayout3.addView(imageView2, layoutParams2);
        }
        // The bottom row pins the image strip to the left edge and an empty TextView to the right,
        // both vertically centred.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(linearLayout3, layoutParams3);
        layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(new TextView(this.context), layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = DeviceHelper.dpToPx(this.context, 5.0f);
        linearLayout.addView(relativeLayout, layoutParams4);
        // The column fills the frame's width, centred, with the same dpToPx(2) margin on every
        // side.
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.gravity = Gravity.CENTER;
        layoutParams5.topMargin = DeviceHelper.dpToPx(this.context, 2.0f);
        layoutParams5.leftMargin = layoutParams5.topMargin;
        layoutParams5.bottomMargin = layoutParams5.topMargin;
        layoutParams5.rightMargin = layoutParams5.topMargin;
        ((FrameLayout) view2).addView(linearLayout, layoutParams5);
        // Tagging the card with its message is what lets the identity check at the top of getView
        // reuse it.
        view2.setTag(item);
        return view2;
    }

    private Context context;
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is transformed char by char with a key picked by position modulo 5, so
        // position 7 gives 7 % 5 = 2 and mask 9; the result is interned and stored at the same
        // index.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[position] = (char) (mask ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
