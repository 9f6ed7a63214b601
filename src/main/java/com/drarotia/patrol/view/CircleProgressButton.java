/*
 * A custom view that draws, in order, a filled circle, an optional wave animation, a background
 * ring, a progress arc and centred text. The setters store a value and call invalidate, and onDraw
 * reads the shared fields. While waveRun is on, each draw advances wavePhase and schedules the
 * next frame itself.
 */
package com.drarotia.patrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button: a circle with a progress ring, a centred text and, while waveRun is on, a
 * moving wave inside. progress runs from -100 to 100; a negative value draws the ring
 * anticlockwise in the "not started" colour.
 */
public class CircleProgressButton extends View {

    private static final int CIRCLE_COLOR = 0xFF2EA7E0;
    private static final int RING_COLOR = 0xFFD6EEF9;
    private static final int PROGRESS_COLOR = 0xFF4CD964;
    private static final int NEGATIVE_COLOR = 0xFFBBBBBB;
    private static final int WAVE_COLOR = 0x55FFFFFF;
    /**
     * At a 30 ms delay between frames, the wave runs at about 33 frames per second.
     */
    private static final long WAVE_FRAME_MS = 30;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    /**
     * 6dp in pixels. The radius is reduced by this amount so that the stroked ring stays inside
     * the view.
     */
    private final float strokeWidth;

    private int progress;
    private String circleText = "";
    private boolean waveRun;
    /**
     * Grows by 0.2 radians per frame and is never reset. Only sin() reads it.
     */
    private float wavePhase;

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 6 * density;
        circlePaint.setColor(CIRCLE_COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(RING_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setColor(WAVE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Not clamped. Values outside -100 to 100 sweep past a full turn, and the wave level treats
     * any negative value as 0.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCircleText(String circleText) {
        this.circleText = circleText;
        invalidate();
    }

    public void setWaveRun(boolean waveRun) {
        this.waveRun = waveRun;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 200x200 view at density 2 has a stroke of 12, so the radius is 100 - 12 =
        // 88. The ring, centred on that radius, reaches 94, which is inside the bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // Each frame posts the next one, so the animation stops on the first draw after
        // setWaveRun(false), and it also stops whenever the view is not drawn.
        if (waveRun) {
            drawWave(canvas, cx, cy, radius);
            wavePhase += 0.2f;
            postInvalidateDelayed(WAVE_FRAME_MS);
        }

        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        progressPaint.setColor(progress < 0 ? NEGATIVE_COLOR : PROGRESS_COLOR);
        // -90 degrees is 12 o'clock. Progress 25 sweeps +90 degrees clockwise to 3 o'clock, and
        // -50 sweeps -180 degrees anticlockwise to 6 o'clock.
        canvas.drawArc(arcRect, -90, progress * 3.6f, false, progressPaint);

        if (circleText != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down until the glyphs are centred vertically on cy.
            canvas.drawText(circleText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    /**
     * A sine wave filled to the bottom, clipped to the circle; its level follows the progress.
     */
    private void drawWave(Canvas canvas, float cx, float cy, float radius) {
        // The level ranges from 0.2 to 0.8 of the diameter. Progress 50 gives 0.5, and any
        // negative progress gives 0.2.
        float level = 0.2f + 0.6f * Math.max(progress, 0) / 100f;
        // Measured up from the circle's bottom edge. At level 0.5, waterY equals cy, and at 0.8 it
        // sits 0.6 * radius above the centre.
        float waterY = cy + radius - 2 * radius * level;
        float amplitude = radius / 12f;
        float left = cx - radius;
        float right = cx + radius;

        // save/restore limits the circular clip to the wave, so the ring and text drawn afterwards
        // are not clipped.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        wavePath.reset();
        wavePath.moveTo(left, cy + radius);
        // Samples every 4 px. The closing lineTo down to the bottom edge covers the last part when
        // the width is not a multiple of 4.
        for (float x = left; x <= right; x += 4) {
            // The phase spans 3π across the diameter, which draws one and a half sine periods,
            // shifted each frame by wavePhase.
            double angle = (x - left) / (2 * radius) * 3 * Math.PI + wavePhase;
            wavePath.lineTo(x, waterY + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(right, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
    }
}
