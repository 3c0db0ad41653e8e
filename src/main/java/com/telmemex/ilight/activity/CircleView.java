package com.telmemex.ilight.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmemex.ilight.R;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.bluetooth.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A circle view class is customized for iLight's mode page. This class will
 * show a circle that changes according to the user's slide direction
 */
final class CircleView extends View {
    /**
     * Stroke width of the gray arc and size of its end circles
     */
    private int strokeWidth = 15;

    /**
     * Gradient paint's stroke width
     */
    private int arcStrokeWidth = 15;

    /**
     * Arc's paint's color
     */
    private int arcColor = Color.argb(255, 30, 31, 31);

    /**
     * brightness value
     */
    private int brightness = 0;

    /**
     * angle of the brightness knob on the dial
     */
    private int knobAngle = 140;

    /**
     * default start angle of iLight's dial
     */
    private int startAngle = 140;

    /**
     * default sweep angle of iLight's dial
     */
    private int sweepAngle = 260;

    /**
     * It's the Paint object that dial used, to draw gradients
     */
    private Paint gradientPaint = null;

    /**
     * Fake parallel line's paint, now is not used
     */
    private Paint auxPaint = null;

    /**
     * Arc's paint object
     */
    private Paint arcPaint = null;

    /**
     * Dialer knob's paint object
     */
    private Paint knobPaint = null;

    /**
     * Dialer's bounds
     */
    private RectF arcBounds = null;

    /**
     * Dialer's diameter, recomputed from the view width
     */
    private int diameter = 450;

    private boolean isTouchable = true;

    /**
     * If true, drawing the brightness dialer knob
     */
    private boolean showKnob = true;

    /**
     * If true, on screen touched
     */
    private boolean touching = false;

    /**
     * Toggle on's bitmap
     */
    private Bitmap onBitmap = null;

    /**
     * Toggle off's bitmap
     */
    private Bitmap offBitmap = null;

    /**
     * Brightness maximum bitmap image
     */
    private Bitmap brightMaxBitmap = null;

    /**
     * Brightness minimum bitmap image
     */
    private Bitmap brightMinBitmap = null;

    /**
     * A progress view used for tracing dialer's angle
     */
    TextView progressText = null;

    /**
     * Current view's width
     */
    private int width = 0;

    /**
     * Current view's height
     */
    private int height = 0;

    /**
     * A global level value
     */
    private int level = 0;

    /**
     * A progress view within dialer
     */
    View progressView = null;

    /**
     * A reference to the parent activity
     */
    final CircleModeActivity activity;

    /**
     * Circle View's constructor
     *
     * @param parent the parent activity
     * @param pContext the parent activity context
     * @param pWidth display's width
     * @param pHeight display's height
     */
    public CircleView(CircleModeActivity parent, Context pContext, int pWidth, int pHeight) {
        super(pContext);

        this.activity = parent;

        this.width = pWidth;
        // The drawing height is kept 36 pixels below the given height, and the minimum height
        // matches it; onDraw centers the dial vertically with this reduced height.
        this.height = pHeight - 36;
        setMinimumHeight(pHeight - 36);
        setMinimumWidth(pWidth);
        //update diameter
        this.diameter = (int) ((width / 2) * 0.8f);
        setBackgroundResource(R.drawable.background);
        // Starts the dial at level 255, which setLevel turns into the full sweep, so the knob
        // first appears at the right end of the arc.
        setLevel(255);
        // The diameter must be computed before these bitmaps are scaled from it. With a width of
        // 1080 the diameter is (540 * 0.8) = 432, so the on/off images are 216 wide, the max icon
        // 27 and the min icon 21.
        onBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.big_on), diameter / 2);
        offBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.big_off), diameter / 2);
        brightMaxBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bright_max), diameter / 16);
        brightMinBitmap = scaleBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.bright_min),
                diameter / 20);
    }

    /**
     * Scale bitmap to specific size
     *
     * @param src   The bitmap to scale
     * @param width the new bitmap's width
     * @return The scaled bitmap
     */
    private static Bitmap scaleBitmap(Bitmap src, int width) {
        int bWidth = src.getWidth();
        int bHeight = src.getHeight();
        // Each axis gets its own factor, so the result is always a width x width square and the
        // aspect ratio is not kept; a 200x100 source scaled to 50 gives sx 0.25 and sy 0.5.
        float sx = width / (float) bWidth;
        float sy = width / (float) bHeight;
        Bitmap result;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);

        // The filter flag is false, so scaling uses no bitmap filtering.
        result = Bitmap.createBitmap(src, 0, 0, bWidth, bHeight, matrix, false);
        return result;
    }

    /**
     * Set current dialer to a level when it's first loaded
     *
     * @param level the level that want to show
     */
    private void setLevel(int level) {
        this.level = level;
        brightness = level;
        // The knob angle is the level plus the 140° start angle, so level 0 puts the knob at the
        // start of the arc and level 100 at 240°.
        knobAngle = level + 140;

        String t = "" + brightness;
        try {
            // Index 1 of the stack trace is the caller of setLevel, so the log line names the
            // calling class, method and line.
            StackTraceElement[] traces = new Throwable().getStackTrace();

            String clsName = traces[1].getClassName();
            String simpleName = clsName.substring(clsName.lastIndexOf(".") + 1);
            String mtdName = traces[1].getMethodName();
            int lineNumber = traces[1].getLineNumber();

            StringBuffer sb = new StringBuffer();

            sb.append(simpleName).append(" ")
                    .append(mtdName).append(" ")
                    .append(lineNumber)
                    .append(" : ").append(t);
            Log.d("iSuperBlue", sb.toString());
        } catch (Exception e) {
            Log.e("iSuperBlue", t);
            e.printStackTrace();
        }

        // Levels of 255 and above are clamped to the full sweep of 260, putting the knob at 400°,
        // the arc's end. Level 254 still maps to 394°. this.level keeps the raw value, which
        // onDraw uses for the percentage.
        if (brightness >= 255) {
            brightness = sweepAngle;
            knobAngle = sweepAngle + 140;
        }

        invalidate();
    }

    /**
     * Compute if the point xPos and yPos inside a circle with radius is
     * cirRadius.
     */
    private static boolean isInsideCircle(float xPos, float yPos,
                                          float cirRadius) {
        // Compares squared distance with squared radius. Both sides are scaled by pi, which leaves
        // the result unchanged. The test is strict, so a point exactly on the circle counts as
        // outside.
        return ((xPos * xPos + yPos * yPos) * Math.PI) < (cirRadius * Math.PI
                * cirRadius);
    }

    /**
     * Attaches the progress view shown beside the knob and hides it
     */
    public final void attachProgressView(View pv) {
        // Must be called before the first onDraw, which reads progressView's layout params and
        // progressText without a null check.
        this.progressView = pv;

        progressText = (TextView) progressView.findViewById(R.id.progress);

        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * onDraw
     *
     * @param canvas
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shifts the origin by width/8 and (height/2 - 50). onTouchEvent rebuilds the dial center
        // from the same offsets, so both places must change together.
        canvas.translate(width / 2 / 4,
                height / 2 - 50);
        arcBounds = new RectF(strokeWidth, strokeWidth, diameter, diameter);

        // compute arc's center's x and y position
        int centerX = (diameter + strokeWidth) / 2;
        // The center is the midpoint of arcBounds, and the radius runs to the middle of the
        // stroke. With diameter 432 and stroke 15, the center is (223, 223) and the radius is (432
        // - 15) / 2 = 208.
        int centerY = (diameter + strokeWidth) / 2;

        // dialer's radius
        int radius = (diameter - strokeWidth) / 2;

        // init knob's paint and its style
        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        // The end caps sit at startAngle and at 180 - startAngle. With 140 these are 140° and 40°,
        // and 40° equals the arc's end, 140 + 260 = 400° mod 360. Canvas angles run clockwise from
        // 3 o'clock because y grows downward.
        knobPaint.setColor(arcColor);
        // draw left circle
        canvas.drawCircle((float) (centerX + radius
                        * Math.cos(startAngle * 3.14 / 180)),
                (float) (centerY + radius
                        * Math.sin(startAngle * 3.14 / 180)),
                strokeWidth / 2, knobPaint);
        // draw right circle
        canvas.drawCircle((float) (centerX + radius
                        * Math.cos((180 - startAngle) * 3.14 / 180)),
                (float) (centerY + radius
                        * Math.sin((180 - startAngle) * 3.14 / 180)),
                strokeWidth / 2, knobPaint);

        // draw brightness images
        Paint brightPaint = new Paint();
        // The icons sit 15° beyond each arc end, at 125° and 55°. Each offset is half of that
        // icon's scaled width (diameter/20 and diameter/16), so the icon is centered on the point.
        canvas.drawBitmap(brightMinBitmap,
                (float) (centerX + radius
                        * Math.cos((startAngle - 15) * 3.14 / 180))
                        - diameter * 1 / 40,
                (float) (centerY + radius
                        * Math.sin((startAngle - 15) * 3.14 / 180))
                        - diameter * 1 / 40,
                brightPaint);

        canvas.drawBitmap(brightMaxBitmap,
                (float) (centerX + radius
                        * Math.cos((180 - (startAngle - 15)) * 3.14 / 180))
                        - diameter / 32,
                (float) (centerY + radius
                        * Math.sin((180 - (startAngle - 15)) * 3.14 / 180))
                        - diameter / 32,
                brightPaint);


        // draw the gray arc
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(arcColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle,
                false /* should not go center */, arcPaint);

        // prepare the gradient paint
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.STROKE);

        arcStrokeWidth = 10;
        gradientPaint.setStrokeWidth(arcStrokeWidth);
        // compute radial gradient used for the knob
        Shader gradient = new RadialGradient(centerX, centerY, radius,
                Color.YELLOW, Color.YELLOW, Shader.TileMode.MIRROR);
        // Both gradient colors are yellow, so this shader paints a solid color.
        gradientPaint.setShader(gradient);

        // get knob's x and y coordinate
        float knobX = (float) (centerX + radius
                * Math.cos(knobAngle * 3.14 / 180));
        float knobY = (float) (centerY + radius
                * Math.sin(knobAngle * 3.14 / 180));

        if (showKnob) {
            // The shader is set only after both end caps are drawn with knobPaint, so the caps
            // keep arcColor and only the knob is yellow.
            knobPaint.setShader(gradient);
            canvas.drawCircle((float) knobX, (float) knobY, strokeWidth / 2,
                    knobPaint);
        }

        // update progress view's position according to new knob's position
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) progressView
                .getLayoutParams();
        // Converts the knob position back to parent coordinates by adding the canvas translation:
        // width/8 horizontally and height/2 - 50 vertically. The cast requires progressView to sit
        // in a FrameLayout.
        int left = (int) (knobX + width / 8 - width / 22);
        int top = (int) (height / 2 + knobY - 50.0F);
        linearParams.leftMargin = left;
        linearParams.topMargin = top;
        progressView.setLayoutParams(linearParams);

        // Maps level 0..255 onto 0..99. Level 255 gives 99 and level 128 gives 49.
        int lv = (int) (((double) level / 255) * 99);

        if (touching) {
            Paint textPainter = new Paint();
            textPainter.setAntiAlias(true);
            textPainter.setStyle(Paint.Style.STROKE);
            textPainter.setColor(Color.WHITE);
            textPainter.setTextSize((int) (radius * 0.48));
            // The shown number changes only while a touch is in progress.
            progressText.setText(String.valueOf(lv));
        }
        // set background image
        if (lv <= 0) {
            // The toggle bitmaps are diameter/2 wide, so subtracting diameter/4 centers them on
            // the dial.
            canvas.drawBitmap(offBitmap, centerX - diameter / 4,
                    centerY - diameter / 4, brightPaint);
        } else {
            canvas.drawBitmap(onBitmap, centerX - diameter / 4,
                    centerY - diameter / 4, brightPaint);
        }

        // Invalidating from inside onDraw schedules another draw, so the view keeps redrawing.
        invalidate();
    }

    /**
     * Touch event's handler: a tap in the center toggles the light, a drag
     * around the dial changes the brightness.
     *
     * @param event MotionEvent object
     * @return always returns true
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.dragging = false;
                activity.currY = event.getY();
                activity.prevY = activity.currY;
                activity.currX = event.getX();
                activity.prevX = activity.currX;
                touching = true;
                invalidate();
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (progressView != null) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                if (!activity.dragging) {
                    // Offsets of the touch from the dial center, built from the same offsets
                    // onDraw translates by.
                    float deltaX = event.getX() - (width / 8 + (diameter + strokeWidth) / 2);
                    float deltaY = event.getY() - (height / 2 - 50 + (diameter + strokeWidth) / 2);

                    int radius = (diameter - strokeWidth) / 2;
                    // Only taps within 0.4 of the radius count as a toggle. With radius 208 the
                    // limit is (int) 83.2 = 83.
                    if (isInsideCircle(deltaX, deltaY, (int) (radius - radius * 0.6))) {

                        List<ColorCommand> cmds = new ArrayList<ColorCommand>();
                        ColorCommand cmd = new ColorCommand();

                        // selecting alternates on each center tap. A true value sends "FEFEFEFE"
                        // and sets the level to 255. A false value sends "00000000" and sets it to
                        // 0.
                        if (activity.selecting) {
                            cmd.setValue("FEFEFEFE");
                            cmds.add(cmd);
                            activity.brightness = 255;
                            setLevel(activity.brightness);

                            CommandUtil.sendCommand(0, cmds);
                        } else {
                            cmd.setValue("00000000");
                            cmds.add(cmd);
                            activity.brightness = 0;
                            setLevel(activity.brightness);

                            CommandUtil.sendCommand(0, cmds);
                        }
                        activity.selecting = !activity.selecting;
                    }
                }
                activity.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // The previous sample is saved before the new one overwrites it, so each move
                // compares against the last event, not against the first touch.
                activity.prevY = activity.currY;
                activity.currY = event.getY();

                activity.prevX = activity.currX;
                activity.currX = event.getX();
                int dialCenterX = (int) (width / 8 + (diameter + strokeWidth) / 2);
                int dialCenterY = (int) (height / 2 - 50 + (diameter + strokeWidth) / 2);

                double k = Math.atan((-activity.currY + dialCenterY)
                        / (-activity.currX + dialCenterX));
                float deltaX = activity.currX - dialCenterX;
                float deltaY = activity.currY - dialCenterY;

                int radius = (diameter - strokeWidth) / 2;
                // Drags count only within 1.3 times the radius. For radius 208 that is (int) 270.4
                // = 270.
                if (isInsideCircle(deltaX, deltaY, (int) (radius + radius * 0.3))) {
                    DebugLog.logDebug("MotionEvent", " "
                            + activity.prevX + " " + activity.prevY + " " + activity.currX + " " + activity.currY
                            + " " + dialCenterX
                            + " " + dialCenterY
                            + " " + k);

                    // only when the user move the finger will dragging be set to true
                    if (Math.abs(activity.currY - activity.prevY) > 5.0F
                            || Math.abs(activity.currX - activity.prevX) > 5.0F) {
                        // Moving more than 5 pixels on either axis sets dragging. That blocks the
                        // center-tap toggle on release and lets commands be sent.
                        activity.dragging = true;
                    }

                    double direction = 1;
                    // The dominant axis of this step picks the sign, and the vertical sign flips
                    // between the right and left halves. As a result, clockwise movement along the
                    // dial raises the value. When both axes tie, the horizontal movement decides.
                    if (activity.currX > dialCenterX) {
                        if (Math.abs(activity.currY - activity.prevY) > Math.abs(activity.currX - activity.prevX)) {
                            direction = activity.currY - activity.prevY < 0 ? -1 : 1;
                        } else {
                            direction = activity.currX - activity.prevX < 0 ? -1 : 1;
                        }
                    } else {
                        if (Math.abs(activity.currY - activity.prevY) > Math.abs(activity.currX - activity.prevX)) {
                            direction = activity.currY - activity.prevY < 0 ? 1 : -1;
                        } else {
                            direction = activity.currX - activity.prevX < 0 ? -1 : 1;
                        }
                    }
                    if (direction < 0) {
                        // selectedColor changes by 5 on every move inside the area, even before
                        // dragging is set. It stays within 0..254. Stepping up from 250 gives 255,
                        // which is clamped to 254.
                        activity.selectedColor -= 5;
                        if (activity.selectedColor <= 0) {
                            activity.selectedColor = 0;
                        }
                    } else {
                        DebugLog.logDebug(CircleModeActivity.TAG, "onTouchEvent>0");
                        activity.selectedColor += 5;
                        if (activity.selectedColor >= 254) {
                            activity.selectedColor = 254;
                        }
                    }
                    if (activity.dragging) {
                        List<ColorCommand> cmds = new ArrayList<ColorCommand>();
                        ColorCommand cmd = new ColorCommand();
                        String lightLevelStr = CommandUtil
                                .toHexByte(activity.selectedColor);
                        // The same byte string is repeated four times to form the command value.
                        String commandStr = lightLevelStr + lightLevelStr
                                + lightLevelStr + lightLevelStr;
                        cmd.setValue(commandStr);
                        cmds.add(cmd);
                        CommandUtil.sendCommand(0, cmds);

                        activity.brightness = activity.selectedColor;
                        // The floor of 40 applies only to activity.brightness. setLevel gets the
                        // unfloored value, so the dial can still show 0.
                        if (activity.brightness <= 40) {
                            activity.brightness = 40;
                        }

                        // 254 is passed as 255 so setLevel reaches its full-sweep branch, and the
                        // knob reaches the arc's end.
                        setLevel(activity.selectedColor == 254 ? 255 : activity.selectedColor);
                    }

                }
                break;
            default:
                break;
        }
        // The handler always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

}
