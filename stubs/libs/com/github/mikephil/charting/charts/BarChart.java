// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (members the app calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

/**
 * A plain bar chart: draws the bars of its data with their values, the x labels and the left axis
 * labels, and reports a tapped bar to the value-selected listener.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat axisFormat = new DecimalFormat("0.##");
    private final float density;
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private int mHighlightedSet = -1;
    private int mHighlightedIndex = -1;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public void setData(BarData data) {
        mHighlightedIndex = -1;
        super.setData(data);
    }

    /** Width of one x step in pixels. */
    private float unitWidth() {
        RectF content = mViewPortHandler.getContentRect();
        return content.width() / (mData.getXMax() - mData.getXMin() + 1f);
    }

    private float xToPixel(float x) {
        return mViewPortHandler.getContentRect().left + (x - mData.getXMin() + 0.5f) * unitWidth();
    }

    private float yToPixel(float y) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private boolean hasEntries() {
        return mData != null && mData.getDataSetCount() > 0 && mData.getXMax() >= mData.getXMin();
    }

    /** Sets the y range from the left axis settings and lays out the content area. */
    private void prepare() {
        yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.mAxisMinimum : Math.min(0f, mData.getYMin());
        float top = Math.max(mData.getYMax(), yMin);
        yMax = top + (top - yMin) * mAxisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float textSize = 10f * density;
        float left = 4f * density;
        if (mAxisLeft.isEnabled()) {
            paint.setTextSize(textSize);
            left += Math.max(paint.measureText(axisLabel(yMin)), paint.measureText(axisLabel(yMax)));
        }
        mViewPortHandler.getContentRect().set(left, 2.5f * textSize,
                getWidth() - 4f * density, getHeight() - 2f * textSize);
    }

    private String axisLabel(float value) {
        IAxisValueFormatter formatter = mAxisLeft.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, mAxisLeft) : axisFormat.format(value);
    }

    /**
     * Only bars, values, axis labels and grid lines are drawn here; MPAndroidChart also draws a
     * legend and a description unless they are disabled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty chart draws nothing here, whereas MPAndroidChart shows its no-data text while
        // the data is null.
        if (!hasEntries() || getWidth() == 0) {
            return;
        }
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        float textSize = 10f * density;
        paint.setTextSize(textSize);
        paint.setColor(Color.DKGRAY);
        // Only the left axis is drawn, whereas MPAndroidChart also draws the right axis while it
        // is enabled, which it is by default.
        if (mAxisLeft.isEnabled()) {
            int count = Math.max(2, mAxisLeft.getLabelCount());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < count; i++) {
                float value = yMin + (yMax - yMin) * i / (count - 1);
                float y = yToPixel(value);
                canvas.drawText(axisLabel(value), content.left - 2f * density, y + textSize / 3f, paint);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
            }
        }
        float baseline = yToPixel(Math.max(yMin, Math.min(0f, yMax)));
        canvas.drawLine(content.left, baseline, content.right, baseline, paint);
        drawXLabels(canvas, textSize);

        float halfBar = mData.getBarWidth() * unitWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            // This test counts the bars of one set and allows the maximum itself, whereas
            // MPAndroidChart counts the entries of all sets and shows values only below the
            // maximum.
            boolean drawValues = set.getEntryCount() <= mMaxVisibleCount;
            float valueSize = set.getValueTextSize() * density;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float barEnd = yToPixel(Math.max(yMin, e.getY() * mPhaseY));
                float top = Math.min(barEnd, baseline);
                float bottom = Math.max(barEnd, baseline);
                if (mDrawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x - halfBar, content.top, x + halfBar, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(x - halfBar, top, x + halfBar, bottom, paint);
                if (s == mHighlightedSet && i == mHighlightedIndex) {
                    paint.setColor(set.getHighLightColor());
                    paint.setAlpha(120);
                    canvas.drawRect(x - halfBar, top, x + halfBar, bottom, paint);
                }
                if (drawValues) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler)
                            : axisFormat.format(e.getY());
                    // Above the bar's end, or just inside it; below it for negative bars.
                    float outside = 4f * density;
                    float inside = valueSize + 2f * density;
                    float textY = e.getY() >= 0
                            ? top + (mDrawValueAboveBar ? -outside : inside)
                            : bottom + (mDrawValueAboveBar ? inside : -outside);
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(valueSize);
                    canvas.drawText(text, x, textY, paint);
                }
            }
        }
    }

    /** Labels under the bars of the first set, at most the x axis label count of them. */
    private void drawXLabels(Canvas canvas, float textSize) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        IBarDataSet set = mData.getDataSetByIndex(0);
        int count = set.getEntryCount();
        int step = (int) Math.max(Math.ceil(mXAxis.getGranularity()),
                Math.ceil(count / (double) Math.max(1, mXAxis.getLabelCount())));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += Math.max(1, step)) {
            float xValue = set.getEntryForIndex(i).getX();
            float x = xToPixel(xValue);
            // X labels always go below the content here, since setPosition is ignored;
            // MPAndroidChart puts them above the chart by default.
            canvas.drawText(xLabel(xValue, mXAxis), x, content.bottom + textSize * 1.5f, paint);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
    }

    private String xLabel(float value, AxisBase axis) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : axisFormat.format(value);
    }

    /** A tap on a bar's column selects that bar; a tap elsewhere clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || !hasEntries()) {
            return super.onTouchEvent(event);
        }
        prepare();
        float halfBar = Math.max(mData.getBarWidth(), 0.5f) * unitWidth() / 2f;
        mHighlightedIndex = -1;
        BarEntry selected = null;
        for (int s = 0; s < mData.getDataSetCount() && selected == null; s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // A tap selects a bar only inside its column here and selects it again on a repeat
                // tap, whereas MPAndroidChart picks the nearest entry and clears a selection
                // tapped a second time.
                if (Math.abs(event.getX() - xToPixel(e.getX())) <= halfBar) {
                    selected = e;
                    mHighlightedSet = s;
                    mHighlightedIndex = i;
                    break;
                }
            }
        }
        invalidate();
        performClick();
        if (mSelectionListener != null) {
            if (selected != null) {
                mSelectionListener.onValueSelected(selected,
                        new Highlight(selected.getX(), selected.getY(), mHighlightedSet));
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        return true;
    }
}
