/*
 * ImageView that can clip its content to a circle. Each onMeasure rebuilds a circular path from
 * the measured width. draw clips the canvas to that path while needClip is set, and
 * getOutlineProvider returns the same path as the view outline so elevation shadows follow the
 * circle. setNeedClip switches the clipping and redraws.
 */
package fr.garbelix.ico.icomanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class CircleImageView extends ImageView {

    public Path clipPath;
    public boolean needClip = true;

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void updateClipPath() {
        clipPath = new Path();
        // Uses the width only, with the center at (radius, radius). For example, a width of 100
        // gives a circle of radius 50 centered at (50, 50); a view taller than it is wide gets the
        // circle at its top.
        float radius = getMeasuredWidth() / 2f;
        clipPath.addCircle(radius, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needClip) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        // A new provider is created on each call, reading clipPath at the time the outline is
        // requested.
        return needClip ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A circle is convex, as setConvexPath requires.
                outline.setConvexPath(clipPath);
            }
        } : super.getOutlineProvider();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateClipPath();
    }

    public void setNeedClip(boolean need) {
        needClip = need;
        // Forces a redraw so the clip change takes effect.
        invalidate();
    }
}
