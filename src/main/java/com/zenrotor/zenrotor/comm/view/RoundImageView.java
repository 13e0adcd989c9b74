/*
 * Draws an ImageView clipped to a rectangle with rounded corners, using the size captured at
 * layout time to build the clip path before the image is drawn.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

  public RoundImageView(Context context) {
    this(context, null);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Canvas.clipPath is not supported under hardware acceleration below API 18, so older devices
    // draw this view in software.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
  }

  float width, height;

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Cached for onDraw; both stay 0 until the first layout, so no clipping is applied before
    // then.
    width = getWidth();
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // clip to a rectangle with rounded corners of radius 12
    if (width > 12 && height > 12) {
      Path path = new Path();
      path.moveTo(12, 0);
      path.lineTo(width - 12, 0);
      // Each corner is a quadratic curve whose control point is the rectangle's corner.
      path.quadTo(width, 0, width, 12);
      path.lineTo(width, height - 12);
      path.quadTo(width, height, width - 12, height);
      path.lineTo(12, height);
      path.quadTo(0, height, 0, height - 12);
      path.lineTo(0, 12);
      path.quadTo(0, 0, 12, 0);
      // Clipping before super.onDraw confines the image to the rounded outline.
      canvas.clipPath(path);
    }
    super.onDraw(canvas);
  }
}
