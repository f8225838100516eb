package de.talnolor.ui.view.perl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.TalnolorDataTypes;

/**
 * One bead of a route line ("perl"): the line above and below a stop with the stop's dot between.
 * Its part of the route runs from {@link #minProgress} over {@link #centerProgress} (the stop) to
 * {@link #maxProgress}; the part up to the vehicle's {@link #progress} is drawn as passed.
 * Progress values are stop indices scaled by 10000 (see ProgressProvider.scale), -1 for unknown.
 */
public class PerlView extends View {

    public enum Size { SMALL, BIG }

    public enum LabelMode { NONE, TIME, NAME }

    public int progress = -1;
    public int centerProgress = -1;
    public int minProgress = -1;
    public int maxProgress = -1;

    private int upperLineColor = Color.DKGRAY;
    private int lowerLineColor = Color.DKGRAY;
    private TalnolorDataTypes.LineStyle upperLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    private TalnolorDataTypes.LineStyle lowerLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PerlView(Context context) {
        this(context, null);
    }

    public PerlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setCenterProgress(int centerProgress) {
        this.centerProgress = centerProgress;
        invalidate();
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setUpperLineColor(int color) {
        upperLineColor = color;
        invalidate();
    }

    public void setLowerLineColor(int color) {
        lowerLineColor = color;
        invalidate();
    }

    public void setUpperLineStyle(TalnolorDataTypes.LineStyle style) {
        upperLineStyle = style;
        invalidate();
    }

    public void setLowerLineStyle(TalnolorDataTypes.LineStyle style) {
        lowerLineStyle = style;
        invalidate();
    }

    /** The same style above and below the perl. */
    public void setLineStyle(TalnolorDataTypes.LineStyle style) {
        setUpperLineStyle(style);
        setLowerLineStyle(style);
    }

    /** The same colour above and below the perl. */
    public void setColor(int color) {
        setUpperLineColor(color);
        setLowerLineColor(color);
    }

    /** How far (0..1) the vehicle has come between [from] and [to]; 0 when unknown. */
    private float passed(int from, int to) {
        if (progress < 0 || from < 0 || to < 0) {
            return 0f;
        }
        if (to <= from) {
            return progress >= to ? 1f : 0f;
        }
        return Math.max(0f, Math.min(1f, (progress - from) / (float) (to - from)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float width = Math.max(4f, getWidth() / 6f);
        drawLine(canvas, cx, 0, cy, width, upperLineColor, upperLineStyle, passed(minProgress, centerProgress));
        drawLine(canvas, cx, cy, getHeight(), width, lowerLineColor, lowerLineStyle, passed(centerProgress, maxProgress));
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progress >= 0 && centerProgress >= 0 && progress >= centerProgress ? Color.GRAY : upperLineColor);
        canvas.drawCircle(cx, cy, width, paint);
    }

    private void drawLine(Canvas canvas, float x, float top, float bottom, float width, int color,
                          TalnolorDataTypes.LineStyle style, float passed) {
        if (style == TalnolorDataTypes.LineStyle.NONE) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setPathEffect(style == TalnolorDataTypes.LineStyle.DOTTED ? new DashPathEffect(new float[]{width, width}, 0) : null);
        float split = top + (bottom - top) * passed;
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, top, x, split, paint);
        paint.setColor(color);
        canvas.drawLine(x, split, x, bottom, paint);
    }
}
