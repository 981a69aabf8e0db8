/*
 * Applies bitmaps held by a PopupView to its image views as messages arrive: code 0 copies
 * iconBitmap into icon, code 1 copies bannerBitmap into banner, and each happens only when both
 * the view and the bitmap are non-null; other codes are ignored.
 */
package cn.jpush.android.database;

import android.os.Handler;
import android.os.Message;

final class ImageUpdateHandler extends Handler
{

    final PopupView    owner;

    ImageUpdateHandler( final PopupView owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage( final Message message )
    {
        if ( message.what == 0 )
        {
            if ( owner.icon != null && owner.iconBitmap != null )
                owner.icon.setImageBitmap( owner.iconBitmap );
        }
        else if ( message.what == 1 && owner.banner != null && owner.bannerBitmap != null )
        {
            owner.banner.setImageBitmap( owner.bannerBitmap );
            return;
        }
    }
}
