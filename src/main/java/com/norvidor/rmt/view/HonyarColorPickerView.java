/*
 * Lets the user drag a picker frame over a colour panel image and turns where the frame's hotspot
 * sits into a colour index from 1 to 252 (top to bottom) and a saturation index from 0 to 17
 * (right to left). The touch listener set up in init moves the frame by raw screen deltas through
 * the bounds version of movePicker, which clamps the hotspot to the panel inset by EDGE_SIZE. On
 * release, the hotspot is mapped to the two indices, which are sent to the colour listener and
 * painted into the indicator bitmap as an HSV colour. All geometry is read in initParas on the
 * first window focus change that finds nonzero sizes, so indices from the constructor or
 * setPosition only place the picker correctly after that. Each draw replays the last bounds saved
 * in location onto the frame.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvidor.rmt.R;

import java.text.DecimalFormat;

public class HonyarColorPickerView extends FrameLayout
{
    /**
     * Kept for the toast shown when release handling throws.
     */
    private Context      mContext = null;

    private ImageView    iv_color_range;                                 // 色盘图片

    private ImageView    iv_color_picker;                                // 拖动的图标图片

    private RelativeLayout rl_root;                                      // 整个layout的容器

    private FrameLayout  fl_color_picker;                                // 拖动容器

    private ImageView    iv_color_indicator;                             // 颜色显示

    /**
     * baseBitmap only supplies width, height and config for afterBitmap; its own pixels are never
     * drawn, while afterBitmap is what canvas paints into and iv_color_indicator shows.
     */
    private Bitmap       baseBitmap        = null;

    private Bitmap       afterBitmap       = null;

    private Canvas       canvas            = null;

    private Paint        paint             = null;

    private int          panel_width;                                    // 色盘容器宽度

    private int          picker_width;                                   // 图标容器宽度

    private int          panel_height;                                   // 色盘容器高度

    private int          picker_height;                                  // 图标容器高度

    /**
     * Inset of 6dp in pixels that keeps the hotspot off the panel border; set once in initParas.
     */
    private int          EDGE_SIZE;

    /**
     * Panel image bounds in this view's coordinates, the same space the picker's layout() uses, so
     * they serve both for clamping and for index mapping.
     */
    private int          panel_top;

    private int          panel_bottom;

    private int          panel_left;

    private int          panel_right;

    /**
     * The colour index spans COLOR_MIN..COLOR_MAX and becomes hue 360*i/252 degrees; the
     * saturation index spans 0..17 and becomes HSV saturation i/17.
     */
    private final int    COLOR_MAX                          = 252;

    private final int    COLOR_MIN                          = 1;

    private final int    SATURATION_MAX                     = 17;

    private final int    SATURATION_MIN                     = 0;

    /**
     * Hotspot offsets inside the picker frame, set as fractions of its size in initParas; left
     * plus right, and top plus bottom, each cover the full size up to integer rounding.
     */
    private int          picker_position_in_img_align_left  = 0;         // 图标在图片内的位置（以左边为基准对齐）

    private int          picker_position_in_img_align_bottom = 0;        // 图标在图片内的位置（以下边为基准对齐）

    private int          picker_position_in_img_align_right  = 0;        // 图标在图片内的位置（以右边为基准对齐）

    private int          picker_position_in_img_align_top   = 0;         // 图标在图片内的位置（以上边为基准对齐）

    /**
     * Hotspot position in the parent's coordinates; ACTION_UP reads these to compute the indices.
     */
    private int          picker_x;

    private int          picker_y;

    private Bitmap       bitmap;                                         // pick颜色index的图

    /**
     * Last bounds given to layout, in the order left, top, right, bottom; refreshView replays
     * them.
     */
    private int[]        location          = new int[4];                 // picker的位置

    /**
     * Screen coordinates of the panel inset by EDGE_SIZE; lastX and lastY are clamped to them.
     */
    private int          panel_abs_left;                                 // 色盘container的边框在屏幕中的位置

    private int          panel_abs_right;

    private int          panel_abs_top;

    private int          panel_abs_bottom;

    /**
     * -1 in either field means no starting position; only the three-argument constructor sets
     * both.
     */
    private int          init_color        = -1;

    private int          init_saturation   = -1;

    /**
     * Raw screen coordinates of the last touch, used to compute drag deltas.
     */
    int        lastX;

    int        lastY;

    private onInitFinishListener     monInitFinishListener;              // 初始化完成监听

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public HonyarColorPickerView(Context context)
    {
        super(context);
        mContext = context;
        this.setWillNotDraw(false);
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 3.0, 6dp gives 18.5
     * and then 18.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    public HonyarColorPickerView(Context context, int color, int saturation)
    {
        super(context);

        this.setWillNotDraw(false);

        mContext = context;
        // Stored only; initParas applies them once the panel has a size.
        init_color = color;
        init_saturation = saturation;
        init(context);
    }

    public HonyarColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        this.setWillNotDraw(false);
        init(context);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * 初始化控件
     * 
     */
    private void init(Context context)
    {
        // Inflating with this view as root attaches the layout here and returns this view, so the
        // lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.honyar_view_color_picker, this);
        iv_color_range = (ImageView)view.findViewById(R.id.iv_color_range);
        iv_color_picker = (ImageView)view.findViewById(R.id.iv_color_picker);
        rl_root = (RelativeLayout)view.findViewById(R.id.rl_root);
        fl_color_picker = (FrameLayout)view.findViewById(R.id.fl_color_picker);

        iv_color_indicator = (ImageView)view.findViewById(R.id.iv_color_indicator);
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_indicator);
        afterBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        iv_color_indicator.setImageBitmap(afterBitmap);
        canvas = new Canvas(afterBitmap);
        paint = new Paint();

        // getParent() inside this listener is this picker view's parent, because the listener has
        // no such method; asking it not to intercept stops ancestors from taking the drag.
        fl_color_picker.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:

                    // Raw screen coordinates are used because the touched frame itself moves,
                    // which would shift view-relative coordinates by the distance travelled.
                    lastX = (int)event.getRawX();
                    lastY = (int)event.getRawY();

                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta since the last event is added to all four current bounds, so the
                    // frame keeps its size; movePicker may then clamp it.
                    int dx = (int)event.getRawX() - lastX;
                    int dy = (int)event.getRawY() - lastY;

                    int left = view.getLeft() + dx;
                    int top = view.getTop() + dy;
                    int right = view.getRight() + dx;
                    int bottom = view.getBottom() + dy;

                    // Stored before movePicker, so its clamp to the panel's screen bounds applies
                    // to this touch.
                    lastX = (int)event.getRawX();// 更新lastX和lastY
                    lastY = (int)event.getRawY();

                    movePicker(view, left, top, right, bottom);// 移动指定位置
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    try
                    {
                        // Nothing is computed or painted on release when no listener is set.
                        if( colorChangedListener != null )
                        {
                            DecimalFormat df1 = new DecimalFormat("0");
                            {

                                // Integer arithmetic: with an inner height of 400 px and the
                                // hotspot 200 px below the inner top, 252*200/400 = 126, so the
                                // index is 127; the bottom inner edge gives 253, which is clamped
                                // to 252.
                                double tmp = 1 + (COLOR_MAX * (picker_y - panel_top - EDGE_SIZE)) / (panel_height - 2 * EDGE_SIZE);
                                int color_index = Integer.parseInt(df1.format(tmp));
                                color_index = color_index < COLOR_MIN ? COLOR_MIN : color_index;
                                color_index = color_index > COLOR_MAX ? COLOR_MAX : color_index;

                                // Measured from the right: with an inner width of 400 px and the
                                // hotspot 95 px left of the inner right edge, 17*95/400 truncates
                                // to 4; the left inner edge gives 17.
                                double tmp2 = (SATURATION_MAX * (panel_right - picker_x - EDGE_SIZE)) / (panel_width - 2 * EDGE_SIZE);
                                int saturation_index = Integer.parseInt(df1.format(tmp2));
                                saturation_index = saturation_index < SATURATION_MIN ? SATURATION_MIN : saturation_index;
                                saturation_index = saturation_index > SATURATION_MAX ? SATURATION_MAX : saturation_index;

                                colorChangedListener.onColorChanged(color_index, saturation_index);

                                float[] hsv = new float[3];
                                // Index 127 becomes hue 181.4 degrees and saturation 4 becomes
                                // about 0.235, at full value.
                                hsv[0] = 360 * ((float)color_index / (float)COLOR_MAX);
                                hsv[1] = ((float)saturation_index / SATURATION_MAX);
                                hsv[2] = 1;
                                final int color = Color.HSVToColor(hsv);
                                setIndicatorColor(color);
                            }
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        // NumberFormatException from parseInt is an IllegalArgumentException, so a
                        // failed parse ends here with a toast.
                        e.printStackTrace();
                        Toast.makeText(mContext, "喔哦，异常了--！\n", Toast.LENGTH_LONG).show();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                return false;
            }
        });
    }

    /*
     * 初始化各种参数
     * 
     */
    private void initParas()
    {
        // Runs only while some size is still zero: an unmeasured view leaves them at zero and a
        // later focus change retries; after a pass that sets all four, later calls do nothing.
        if( panel_width == 0 || picker_width == 0 || panel_height == 0 || picker_height == 0 )
        {
            //            初始化边框
            EDGE_SIZE = dip2px(mContext, 6);
            panel_width = iv_color_range.getWidth();
            picker_width = fl_color_picker.getWidth();
            panel_height = iv_color_range.getHeight();
            picker_height = fl_color_picker.getHeight();
            picker_position_in_img_align_left = (picker_width * 42) / 89;
            picker_position_in_img_align_bottom = (picker_height * 2) / 17;
            picker_position_in_img_align_right = (picker_width * 47) / 89;
            picker_position_in_img_align_top = (picker_height * 15) / 17;
            // The hotspot starts at the frame's inflated layout position, before any move.
            picker_x = fl_color_picker.getLeft() + picker_position_in_img_align_left;
            picker_y = fl_color_picker.getBottom() - picker_position_in_img_align_bottom;

            int[] pLeftBottom = new int[2];
            // Screen position of the panel's top-left corner, which gives the inset screen bounds
            // used to clamp lastX and lastY.
            iv_color_range.getLocationOnScreen(pLeftBottom);

            panel_abs_left = pLeftBottom[0] + EDGE_SIZE;
            panel_abs_right = pLeftBottom[0] + panel_width - EDGE_SIZE;
            panel_abs_top = pLeftBottom[1] + EDGE_SIZE;
            panel_abs_bottom = pLeftBottom[1] + panel_height - EDGE_SIZE;

            lastX = (panel_abs_left + panel_abs_right) / 2;
            lastY = (panel_abs_top + panel_abs_bottom) / 2;
            panel_top = iv_color_range.getTop();
            panel_bottom = iv_color_range.getBottom();
            panel_left = iv_color_range.getLeft();
            panel_right = iv_color_range.getRight();

            bitmap = ((BitmapDrawable)iv_color_range.getDrawable()).getBitmap();

            // Applied after all the geometry above, since the index mapping divides by the panel
            // size.
            if( init_color != -1 && init_saturation != -1 )
            {
                movePicker(fl_color_picker, init_color, init_saturation);
            }

            if( monInitFinishListener != null )
            {
                monInitFinishListener.onInitFinish();
            }
        }
    }

    /**
     * Inverse of the ACTION_UP mapping: saturation 17 goes to the left inner edge and colour 1
     * goes to the top. Needs initParas to have run; before that all sizes are zero.
     */
    private void movePicker(View v, int color_index, int saturation_index)
    {

        // With an inner width and height of 400 px and EDGE_SIZE 6, saturation 4 gives
        // floor(400*13/17) = 305, plus 6 = 311 px from the panel's left, and colour 127 gives
        // ceil(400*126/252) = 200, plus 6 = 206 px from its top; ACTION_UP maps that position back
        // to 127 and 4.
        double tmp = panel_width - 2 * EDGE_SIZE;
        tmp = Math.floor((tmp * (SATURATION_MAX - saturation_index)) / SATURATION_MAX);
        tmp = tmp + EDGE_SIZE;
        double tmp1 = panel_height - 2 * EDGE_SIZE;
        tmp1 = Math.ceil((tmp1 * (color_index - COLOR_MIN)) / COLOR_MAX);
        tmp1 = tmp1 + EDGE_SIZE;

        DecimalFormat df1 = new DecimalFormat("0");
        // The hotspot offsets are taken off so that the hotspot, not the frame's corner, lands on
        // that point; tmp3 is the frame's bottom.
        int tmp2 = panel_left + Integer.parseInt(df1.format(tmp)) - picker_position_in_img_align_left;
        int tmp3 = panel_top + Integer.parseInt(df1.format(tmp1)) + picker_position_in_img_align_bottom;
        movePicker(v, tmp2, tmp3 - picker_height, tmp2 + picker_width, tmp3);

        final float[] hsv = new float[3];
        hsv[0] = 360 * ((float)color_index / (float)COLOR_MAX);
        hsv[1] = ((float)saturation_index / SATURATION_MAX);
        hsv[2] = 1;
        final int color = Color.HSVToColor(hsv);
        // The indicator is painted here too, so a programmatic move shows its colour without a
        // touch and without calling the colour listener.
        setIndicatorColor(color);
    }

    private void movePicker(View v, int left, int top, int right, int bottom)
    {
        // 将picker限制在色盘范围内
        if( left < panel_left + EDGE_SIZE - picker_position_in_img_align_left )
        {
            // Each horizontal check keeps the hotspot between panel_left + EDGE_SIZE and about
            // panel_right - EDGE_SIZE, and recomputes the opposite edge to keep the frame's width;
            // the right check wins if both apply.
            left = panel_left + EDGE_SIZE - picker_position_in_img_align_left;
            right = left + picker_width;
        }
        if( right > panel_right - EDGE_SIZE + picker_position_in_img_align_right )
        {
            right = panel_right - EDGE_SIZE + picker_position_in_img_align_right;
            left = right - picker_width;
        }
        if( bottom > panel_bottom - EDGE_SIZE + picker_position_in_img_align_bottom )
        {
            // Vertically, the hotspot (frame bottom minus its bottom offset) is kept between
            // panel_top + EDGE_SIZE and panel_bottom - EDGE_SIZE; the top check wins if both
            // apply.
            bottom = panel_bottom - EDGE_SIZE + picker_position_in_img_align_bottom;
            top = bottom - picker_height;
        }
        if( top < panel_top + EDGE_SIZE - picker_position_in_img_align_top )
        {
            top = panel_top + EDGE_SIZE - picker_position_in_img_align_top;
            bottom = top + picker_height;
        }

        // The bounds are set directly and saved, so refreshView can restore them on the next draw.
        v.layout(left, top, right, bottom);
        location[0] = left;
        location[1] = top;
        location[2] = right;
        location[3] = bottom;
        picker_x = left + picker_position_in_img_align_left;
        picker_y = bottom - picker_position_in_img_align_bottom;

        // Clamping the last touch to the panel's inset screen bounds means that once the finger
        // runs past an edge, the picker stays there and starts following again as soon as the
        // finger comes back over the panel.
        lastX = lastX < panel_abs_left ? panel_abs_left : lastX;
        lastX = lastX > panel_abs_right ? panel_abs_right : lastX;
        lastY = lastY < panel_abs_top ? panel_abs_top : lastY;
        lastY = lastY > panel_abs_bottom ? panel_abs_bottom : lastY;

    }

    private void refreshView()
    {
        // An all-zero sum holds before the first move, so until then the frame keeps its inflated
        // position.
        if( (location[0] + location[1] + location[2] + location[3]) == 0 )
        {
            return;
        }

        // Reapplies the saved bounds, since a layout pass by this FrameLayout places the child
        // back by its layout params.
        fl_color_picker.layout(location[0], location[1], location[2], location[3]);
        
    }

    private void setIndicatorColor(int color_on_panel)
    {
        paint.setColor(color_on_panel);
        paint.setAntiAlias(true);
        // Centre and radius scale with the picker frame's size, not the bitmap's, so before
        // initParas the radius is zero; each call paints over the previous circle on the same
        // bitmap.
        canvas.drawCircle(169 * picker_width / 400, 165 * picker_height / 450, 145 * picker_height / 450, paint);

        iv_color_indicator.setImageBitmap(afterBitmap);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private onColorChangedListener colorChangedListener;

    /**
     * Receives the indices computed on release: colour 1..252 and saturation 0..17.
     */
    public interface onColorChangedListener
    {
        void onColorChanged(int color_index, int saturation_index);
    }

    public onColorChangedListener getOnColorChangedListener()
    {
        return colorChangedListener;
    }

    public void setOnColorChangedListener(onColorChangedListener listener)
    {
        colorChangedListener = listener;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface onInitFinishListener
    {
        /**
         * Called from initParas right after the geometry is read and any starting position is
         * applied; setPosition places the picker correctly from then on.
         */
        void onInitFinish();
    }

    public onInitFinishListener getonInitFinishListener()
    {
        return monInitFinishListener;
    }

    public void setonInitFinishListener(onInitFinishListener listener)
    {
        monInitFinishListener = listener;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void onDraw(android.graphics.Canvas canvas)
    {
        // Restores the picker bounds before the children draw.
        refreshView();
        super.onDraw(canvas);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);

        // Measuring is deferred to here; if the sizes are still zero, initParas tries again on a
        // later focus change.
        initParas();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setEnabled(boolean enable)
    {
        if( enable )
        {
            // Disabling hides the picker; an INVISIBLE child gets no touch events from its parent,
            // so it also cannot be dragged.
            iv_color_range.setImageResource(R.drawable.color_panel_on);
            fl_color_picker.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_color_range.setImageResource(R.drawable.color_panel_off);
            fl_color_picker.setVisibility(View.INVISIBLE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * 根据颜色index和饱和度index移动picker
     * 
     */

    public void setPosition(int x, int y)
    {
        // x is the colour index and y the saturation index, not coordinates.
        movePicker(fl_color_picker, x, y);
    }
}
