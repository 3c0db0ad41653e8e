/*
 * Builds a fixed 256 by 256 palette from colorAt, shows it in a dialog, and reports the first
 * touched color to the ColorPickListener. colorAt and palette are static, so ColorPickerView
 * reuses the same mapping for its full-size palette.
 */
package com.telmemex.ilight.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog that shows the palette; a touch hands the color under the finger to the listener and
 * closes it.
 */
public class ColorInfo extends Dialog implements View.OnTouchListener {
     private static final int SIZE = 256;
     private final ColorPickListener listener;

     public ColorInfo(Context context, String title, ColorPickListener listener) {
          super(context);
          this.listener = listener;
          setTitle(title);
          View palette = new View(context);
          palette.setBackgroundDrawable(new BitmapDrawable(context.getResources(), palette(SIZE, SIZE)));
          palette.setOnTouchListener(this);
          // Layout params are in pixels, so the palette is 256 device pixels on each side.
          setContentView(palette, new ViewGroup.LayoutParams(SIZE, SIZE));
     }

     @Override
     public boolean onTouch(View view, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
               // The view's current size is used, so a touch maps to the color drawn under it even
               // if the background is stretched.
               listener.onColorPicked(colorAt(event.getX(), event.getY(), view.getWidth(), view.getHeight()));
               dismiss();
          }
          // Every event is consumed, but only the down picks a color, and the dialog closes after
          // that one pick.
          return true;
     }

     /**
      * The palette's color at a point: the hue runs from left to right, the upper half goes from
      * white to the full color and the lower half from the full color to black.
      */
     public static int colorAt(float x, float y, int width, int height) {
          // Clamping keeps touches beyond the edges on the border colors.
          float fx = Math.max(0, Math.min(x / width, 1));
          float fy = Math.max(0, Math.min(y / height, 1));
          // Hue runs from 0 to 359 degrees. At a quarter of the height the saturation is 0.5 with
          // full value; at three quarters the saturation is full and the value is 0.5.
          float[] hsv = { fx * 359, 1, 1 };
          if (fy < 0.5f) {
               hsv[1] = fy * 2;
          } else {
               hsv[2] = (1 - fy) * 2;
          }
          return Color.HSVToColor(hsv);
     }

     /**
      * A bitmap of the palette, drawn by colorAt.
      */
     public static Bitmap palette(int width, int height) {
          int[] pixels = new int[width * height];
          for (int y = 0; y < height; y++) {
               for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y × width + x, which takes width ×
                    // height colorAt calls, 65536 for the dialog.
                    pixels[y * width + x] = colorAt(x, y, width, height);
               }
          }
          return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
     }
}
