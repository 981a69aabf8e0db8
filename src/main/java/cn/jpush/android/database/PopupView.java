/*
 * Builds a full-screen card entirely in code: a header with an icon and a title, a scrolling
 * content area with text rows, a thumbnail strip, body text and a banner image, then a bottom bar
 * with two buttons. Asset names and label texts come from a string table that the static
 * initializer decodes before any constructor runs. Each asset load swallows IOException and leaves
 * its view empty. loadUrl later swaps the scrolling content for a WebView wired to a JsBridge and
 * a PushWebViewClient that share the constructor's callback, and destroyWebView releases that
 * WebView.
 */
package cn.jpush.android.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.ui.JsBridge;
import cn.jpush.android.ui.PushWebViewClient;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.util.Random;

public final class PopupView extends PopupViewBase
{
    /**
     * Holds the decoded strings at the same indexes as the encoded table, and indexes 0 to 11 are
     * each read somewhere below.
     */
    private static final String[] decodedStrings;

    private Context                    context;

    private PushMessage2                callback;
    private ScrollView                 scrollView;

    /**
     * Scale factor from the display metrics, used only for the banner size; at density 2.0 the
     * banner becomes 440 by 600 pixels.
     */
    private float                      density;

    /**
     * Screen width in pixels; each bottom button gets half of it, so 1080 gives two buttons 540
     * pixels wide.
     */
    private int                        screenWidth;

    /**
     * Each pair picks the two extra thumbnails: a 0 means thumbnailA and any other value means
     * thumbnailB. A row whose length is not 2 makes populateThumbnails add two thumbnailB images
     * instead.
     */
    int[][]                            layoutPatterns = { { 0, 0 }, { 1, 1 }, { 0, 1 } };
    /**
     * Chosen at random in the constructor, before populateThumbnails reads it.
     */
    private int                        patternIndex   = 0;

    /**
     * Loaded from asset 8; it stays null if the open throws, and populateThumbnails then skips the
     * three leading copies.
     */
    private Bitmap                     thumbnailA     = null;

    /**
     * Loaded from asset 11 in the same try block as thumbnailA, so it also stays null when the
     * first open throws.
     */
    private Bitmap                     thumbnailB     = null;

    private LinearLayout               card;
    private LinearLayout               header;
    private LinearLayout               content;
    private LinearLayout               buttonBar;
    private LinearLayout               bannerRow;
    private LinearLayout               thumbnailColumn;

    /**
     * Package-private so that ImageUpdateHandler can read icon and iconBitmap directly.
     */
    ImageView                     icon;
    Bitmap                        iconBitmap;

    private TextView                   title;
    private TextView                   subtitle;
    private TextView                   infoFirst;
    private TextView                   infoSecond;
    private TextView                   infoThird;
    private TextView                   sectionLabel;
    private TextView                   bodyText;

    /**
     * Package-private for ImageUpdateHandler, which applies bannerBitmap here on message code 1.
     */
    ImageView                     banner;
    Bitmap                        bannerBitmap;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view,
     * so handleMessage runs on that thread.
     */
    Handler                       handler        = new ImageUpdateHandler( this );

    private Button                     closeButton;
    private Button                     actionButton;

    private WebView                    webView;

    static
    {
        // The strings are stored XOR-obfuscated and decoded once when the class loads
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        // The output array matches the encoded length, so each decoded string keeps its index.
        final String[] ss = new String[encoded.length];
        for ( int i = 0; i < encoded.length; i++ )
            ss[i] = decode( encoded[i] );
        decodedStrings = ss;
    }

    /**
     * Each character is XORed with a key that cycles through five values by position; for example,
     * position 7 gives 7 % 5 = 2 and uses key 58. Because XOR undoes itself, running the same
     * routine on the output restores the input.
     */
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            final int key;
            switch ( i % 5 )
            {
            case 0:
                key = 113;
                break;

            case 1:
                key = 39;
                break;

            case 2:
                key = 58;
                break;

            case 3:
                key = 32;
                break;

            default:
                key = 68;
                break;
            }
            chars[i] = ( char ) ( key ^ chars[i] );
        }
        // Interning returns the canonical instance, so equal decoded texts share one String.
        return new String( chars ).intern();
    }

    public PopupView( final Context context, final PushMessage2 callback )
    {
        super( context, null );
        Logger.debug();
        this.context = context;
        this.callback = callback;
        // The metrics must be read before the layout is built, because the button and banner sizes
        // are derived from them.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        density = this.context.getResources().getDisplayMetrics().density;

        // Both opens share one try: if the first throws, the second is never attempted; if only
        // the second throws, thumbnailA is kept.
        try
        {
            thumbnailA = BitmapFactory.decodeStream( this.context.getAssets().open( decodedStrings[8] ) );
            thumbnailB = BitmapFactory.decodeStream( this.context.getAssets().open( decodedStrings[11] ) );
        }
        catch ( final IOException ioexception )
        {
        }

        // Gives 0, 1 or 2 for the three patterns. It must run before populateThumbnails is called
        // further down.
        patternIndex = new Random().nextInt( layoutPatterns.length );

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The same params object sizes both this view
        // and the card.
        final LayoutParams layoutparams = new LayoutParams( -1, -1 );
        setLayoutParams( layoutparams );
        setOrientation( VERTICAL );
        setPadding( 5, 5, 5, 5 );

        card = new LinearLayout( this.context );
        card.setOrientation( VERTICAL );
        // Gravity 17 is Gravity.CENTER, that is, centred both horizontally and vertically.
        card.setGravity( 17 );
        // One pixel of padding over the grey background leaves a thin grey border around the
        // children.
        card.setPadding( 1, 1, 1, 1 );
        card.setBackgroundColor( Color.rgb( 117, 117, 117 ) );
        addView( card, layoutparams );

        // Header height and icon size are raw pixels, not scaled by density.
        final LayoutParams headerParams = new LayoutParams( -1, 75 );
        header = new LinearLayout( this.context );
        header.setBackgroundColor( Color.rgb( 0, 160, 200 ) );
        header.setPadding( 5, 5, 5, 5 );
        header.setOrientation( HORIZONTAL );
        header.setGravity( 17 );
        card.addView( header, headerParams );

        final LayoutParams iconParams = new LayoutParams( 72, 72 );
        icon = new ImageView( this.context );
        icon.setScaleType( ImageView.ScaleType.FIT_XY );

        try
        {
            // Asset 10 is the header icon; a null decode result or an IOException leaves the icon
            // empty.
            final Bitmap bitmap = BitmapFactory.decodeStream( this.context.getAssets().open( decodedStrings[10] ) );

            if ( bitmap != null )
                icon.setImageBitmap( bitmap );
        }
        catch ( final IOException ioexception )
        {
        }

        header.addView( icon, iconParams );

        final LayoutParams textParams = new LayoutParams( -1, -2 );
        title = new TextView( this.context );
        title.setMaxEms( 10 );
        title.setMaxLines( 1 );
        title.setSingleLine( true );
        title.setTextColor( Color.BLACK );
        title.setPadding( 15, 0, 0, 0 );
        title.setTextSize( 20F );
        header.addView( title, textParams );

        final LayoutParams scrollParams = new LayoutParams( -1, -2 );
        scrollView = new ScrollView( this.context );
        // Weight 1 lets the scroll view take whatever height the header and button bar leave in
        // the vertical card.
        scrollParams.weight = 1.0F;
        card.addView( scrollView, scrollParams );

        final LayoutParams contentParams = new LayoutParams( -1, -2 );
        content = new LinearLayout( this.context );
        content.setOrientation( VERTICAL );
        scrollView.addView( content, contentParams );

        final LayoutParams subtitleParams = new LayoutParams( -1, -2 );
        // The one-pixel top margin lets the card's grey background show as a divider line. These
        // params are reused for sectionLabel.
        subtitleParams.setMargins( 0, 1, 0, 0 );
        subtitle = new TextView( this.context );
        subtitle.setPadding( 20, 5, 0, 5 );
        subtitle.setBackgroundColor( Color.rgb( 229, 229, 229 ) );
        subtitle.setText( decodedStrings[5] );
        subtitle.setTextColor( Color.BLACK );
        subtitle.setTextSize( 15F );
        content.addView( subtitle, subtitleParams );

        final LayoutParams infoRowParams = new LayoutParams( -1, -2 );
        infoRowParams.setMargins( 0, 1, 0, 0 );
        final LinearLayout infoRow = new LinearLayout( this.context );
        infoRow.setBackgroundColor( Color.rgb( 247, 248, 249 ) );
        infoRow.setGravity( 17 );
        content.addView( infoRow, infoRowParams );
        
        final LayoutParams infoGroupParams = new LayoutParams( -2, -2 );
        final LayoutParams leftInfoParams = new LayoutParams( -2, -2 );
        // Weight 1 makes the left column absorb the spare row width, which pushes the thumbnail
        // column to the right.
        leftInfoParams.weight = 1.0F;

        final LinearLayout leftInfoColumn = new LinearLayout( this.context );
        leftInfoColumn.setOrientation( VERTICAL );
        infoRow.addView( leftInfoColumn, leftInfoParams );

        infoFirst = new TextView( this.context );
        infoFirst.setPadding( 20, 10, 5, 5 );
        infoFirst.setTextColor( Color.BLACK );
        infoFirst.setTextSize( 12F );
        // The three info text views share one wrap-content params object, and no text is set on
        // them here.
        leftInfoColumn.addView( infoFirst, infoGroupParams );

        infoSecond = new TextView( this.context );
        infoSecond.setPadding( 20, 5, 5, 5 );
        infoSecond.setTextColor( Color.BLACK );
        infoSecond.setTextSize( 12F );
        leftInfoColumn.addView( infoSecond, infoGroupParams );

        infoThird = new TextView( this.context );
        infoThird.setPadding( 20, 5, 5, 10 );
        infoThird.setTextColor( Color.BLACK );
        infoThird.setTextSize( 12F );
        leftInfoColumn.addView( infoThird, infoGroupParams );

        final LayoutParams rightInfoParams = new LayoutParams( -2, -2 );
        leftInfoParams.weight = 1.0F;

        thumbnailColumn = new LinearLayout( this.context );
        thumbnailColumn.setOrientation( VERTICAL );
        thumbnailColumn.setGravity( 17 );
        thumbnailColumn.setPadding( 0, 0, 100, 0 );
        infoRow.addView( thumbnailColumn, rightInfoParams );
        
        // This call needs thumbnailColumn, both thumbnails and patternIndex to be set already.
        populateThumbnails( thumbnailColumn );
        
        sectionLabel = new TextView( this.context );
        sectionLabel.setBackgroundColor( Color.rgb( 229, 229, 229 ) );
        subtitle.setTextSize( 15F );
        sectionLabel.setPadding( 20, 5, 5, 5 );
        sectionLabel.setTextColor( Color.BLACK );
        sectionLabel.setText( decodedStrings[4] );
        content.addView( sectionLabel, subtitleParams );
        
        final LayoutParams sectionContentParams = new LayoutParams( -1, -2 );
        sectionContentParams.setMargins( 0, 1, 0, 0 );
        
        bodyText = new TextView( this.context );
        bodyText.setBackgroundColor( Color.rgb( 247, 248, 249 ) );
        bodyText.setTextSize( 12F );
        bodyText.setPadding( 20, 20, 20, 20 );
        bodyText.setTextColor( Color.BLACK );
        content.addView( bodyText, sectionContentParams );
        
        final LayoutParams bannerRowParams = new LayoutParams( -1, -2 );
        bannerRow = new LinearLayout( this.context );
        bannerRow.setOrientation( VERTICAL );
        bannerRow.setGravity( 17 );
        bannerRow.setPadding( 0, 20, 0, 0 );
        content.addView( bannerRow, bannerRowParams );
        
        // 220 by 300 density-independent units, converted to pixels and truncated to int.
        final LayoutParams bannerParams = new LayoutParams( ( int ) ( density * 220F ), ( int ) ( density * 300F) );
        banner = new ImageView( this.context );
        banner.setScaleType( ImageView.ScaleType.FIT_XY );

        try
        {
            // Asset 7 is the banner image; on failure the banner stays empty but is still added.
            final Bitmap bitmap = BitmapFactory.decodeStream( this.context.getAssets().open( decodedStrings[7] ) );

            if ( bitmap != null )
                banner.setImageBitmap( bitmap );
        }
        catch ( final IOException ioexception1 )
        {
        }

        bannerRow.addView( banner, bannerParams );
        
        final LayoutParams buttonBarParams = new LayoutParams( -1, -2 );
        buttonBar = new LinearLayout( this.context );
        buttonBar.setBackgroundColor( Color.rgb( 0, 160, 200 ) );
        buttonBar.setPadding( 5, 5, 5, 5 );
        buttonBar.setOrientation( HORIZONTAL );
        buttonBar.setGravity( 17 );
        card.addView( buttonBar, buttonBarParams );
        
        // One params object gives both buttons half the screen width.
        final LayoutParams buttonParams = new LayoutParams( screenWidth / 2, -2 );
        closeButton = new Button( this.context );
        closeButton.setText( decodedStrings[9] );
        buttonBar.addView( closeButton, buttonParams );

        actionButton = new Button( this.context );
        actionButton.setText( decodedStrings[6] );
        buttonBar.addView( actionButton, buttonParams );
    }

    /**
     * Adds a horizontal row to container: three copies of thumbnailA when it loaded, then two
     * images chosen by the current pattern, then a text label below. With patternIndex 2 the
     * pattern is {0, 1}, so the row ends with A then B. The pattern images are added even when
     * their bitmap is null.
     */
    private void populateThumbnails( final LinearLayout container )
    {
        final LayoutParams thumbnailParams = new LayoutParams( -2, -2 );
        final LinearLayout layout = new LinearLayout( context );
        layout.setOrientation( HORIZONTAL );
        layout.setGravity( 17 );
        container.addView( layout, thumbnailParams );
        
        if ( thumbnailA != null )
          for ( int i = 0 ; i < 3 ; i++ )
          {
            ImageView imageView = new ImageView( context );
            imageView.setImageBitmap( thumbnailA );
            layout.addView( imageView, thumbnailParams );
          }
        
        final int[] pattern = layoutPatterns[ patternIndex ];
        
        if ( pattern.length == 2 )
        {
          ImageView imageView1 = new ImageView( context );
          Bitmap bitmap = pattern[0] == 0 ? thumbnailA : thumbnailB;
          imageView1.setImageBitmap( bitmap );
          layout.addView( imageView1, thumbnailParams );

          ImageView imageView2 = new ImageView( context );
          bitmap = pattern[1] == 0 ? thumbnailA : thumbnailB;
          imageView2.setImageBitmap( bitmap );
          layout.addView( imageView2, thumbnailParams );
        }
        else
          for ( int i = 0 ; i < 2 ; i++ )
          {
            ImageView imageView1 = new ImageView( context );
            imageView1.setImageBitmap( thumbnailB );
            layout.addView( imageView1, thumbnailParams );
          }
        
        final Random thumbnailNumber = new Random();
        final TextView imageLabel = new TextView( context );
        imageLabel.setPadding( 10, 5, 5, 5 );
        imageLabel.setTextSize( 15F );
        // nextInt(2000) yields 0 to 1999, so the label number runs from 200 to 2199, followed by
        // decoded string 0.
        imageLabel.setText( String.valueOf( 200 + thumbnailNumber.nextInt( 2000 ) ) + decodedStrings[0] );
        container.addView( imageLabel, thumbnailParams );
    }

    /**
     * Does nothing until loadUrl has created a WebView.
     */
    public final void destroyWebView()
    {
        if ( webView != null )
            webView.destroy();
    }

    /**
     * Attaches the listener only to the action button; the close button gets no listener in this
     * code.
     */
    public final void setActionListener( final android.view.View.OnClickListener listener )
    {
        if ( actionButton != null )
            actionButton.setOnClickListener( listener );
    }

    public final void loadUrl( final String urlText, final boolean flag, final boolean flag1 )
    {
        new StringBuilder( decodedStrings[2] ).append( urlText ).toString();
        Logger.debug();
        // Hides the header and removes every content child, including the subtitle, info row, body
        // text and banner, so that the WebView replaces them.
        if ( content != null )
        {
            header.setVisibility( GONE );
            content.removeAllViews();

            final LayoutParams layoutparams = new LayoutParams( -1, -2 );
            layoutparams.weight = 1.0F;
            
            webView = new WebView( context );
            // Clearing the cache and using LOAD_NO_CACHE makes the page load from the network each
            // time.
            webView.clearCache( true );
            webView.getSettings().setJavaScriptEnabled( true );
            webView.getSettings().setDefaultTextEncodingName( decodedStrings[3] );
            webView.getSettings().setSupportZoom( true );
            webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
            // The bridge is exposed to page scripts under decoded string 1, and it shares the
            // callback with the WebViewClient set next.
            webView.addJavascriptInterface( new JsBridge( context, callback ), decodedStrings[1] );
            webView.setWebViewClient( new PushWebViewClient( callback ) );
            webView.loadUrl( urlText );
            webView.requestFocus();
            content.addView( webView, layoutparams );
            
            // In web mode only the action button remains in the bottom bar.
            closeButton.setVisibility( GONE );
            actionButton.setVisibility( VISIBLE );
        }
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    protected final void onLayout( final boolean changed, final int left, final int top, final int right, final int bottom )
    {
        super.onLayout( changed, left, top, right, bottom );
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    protected final void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
    }

}
