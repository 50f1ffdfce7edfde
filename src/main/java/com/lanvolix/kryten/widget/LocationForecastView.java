/*
 * Image button that draws a forecast icon, a red box with the max text and a blue box with the min
 * text side by side under it, and the location name below them. setForecast picks the icon from
 * the forecast word and setLocationName stores the label, and both call invalidate to trigger a
 * repaint. The inner Icon class sets every size: its margins and the two ratio constants drive
 * both measuring and drawing.
 */
package com.lanvolix.kryten.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.ForecastIcon;
import com.lanvolix.kryten.dto.home.Forecast;

public class LocationForecastView extends ImageButton {

	private Icon icon;
	private float textSize;
	private static final float TEMP_BOX_WIDTH_RATIO_TO_ICON = 0.45f;
	private static final float TEMP_BOX_HEIGHT_RATIO_TO_ICON = 0.3f;
	private static final int GAP_BETWEEN_TEMP_BOX = 1;
	private String locationName = "";
	private Forecast forecast = null;

	public LocationForecastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LocationForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LocationForecastView(Context context) {
		super(context);
		init();
	}

	private void init() {
		icon = new Icon(getResources().getDrawable(R.drawable.transparent));
		// 8 scaled pixels converted to pixels, for example 16 px at a scaledDensity of 2.0.
		// measureHeight also reserves this many pixels for the name line.
		textSize = 8 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY takes the spec size. Otherwise the width is padding plus the icon width with its two
	 * 10 px margins, capped by the spec size under AT_MOST. For example, a 40 px drawable with no
	 * padding gives 60.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getPaddingLeft() + icon.getWidth() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Stacks the icon, one box height and one text line. For example, a 40 px drawable, 16
			// px text and no padding gives 40 + (int)(40*0.3)=12 + 16 = 68.
			result = getPaddingTop() + icon.getHeight() + getTempBoxRect().height() + (int) textSize
					+ getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		icon.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);

		int roundRadius = 3;

		paint.setColor(Color.RED);
		Rect highRect = getTempBoxRect();
		int iconCenterX = icon.getBoundingRect().centerX();
		// The high box ends 1 px left of the icon's centre and the low box starts 1 px right of
		// it, both with their tops at the icon's bottom. For example, an icon width of 60 gives 27
		// px boxes and a centre of 30, so the high box spans 2 to 29 and the low box 31 to 58.
		highRect.offset(iconCenterX - highRect.width() - GAP_BETWEEN_TEMP_BOX, icon.getBottom());
		RectF maxRect = new RectF(highRect);
		canvas.drawRoundRect(maxRect, roundRadius, roundRadius, paint);

		paint.setColor(Color.BLUE);
		Rect lowRect = getTempBoxRect();
		lowRect.offset(iconCenterX + GAP_BETWEEN_TEMP_BOX, icon.getBottom());
		RectF minRect = new RectF(lowRect);
		canvas.drawRoundRect(minRect, roundRadius, roundRadius, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		// ascent is negative, so top - height puts each baseline one ascent below the box top,
		// keeping the glyphs inside the box.
		int height = (int) paint.ascent();
		paint.setTextAlign(Paint.Align.CENTER);
		String minText = null;
		if (forecast != null) {
			minText = forecast.getMin();
			canvas.drawText(minText, lowRect.centerX(), lowRect.top - height, paint);
			String maxText = forecast.getMax();
			canvas.drawText(maxText, highRect.centerX(), highRect.top - height, paint);
		} else {
			minText = "N/A";
			canvas.drawText(minText, lowRect.centerX(), lowRect.top - height, paint);
			String maxText = "N/A";
			canvas.drawText(maxText, highRect.centerX(), highRect.top - height, paint);
		}
		
		paint.setColor(Color.BLACK);
		// Centred on the icon, with its baseline one ascent below the bottom of the boxes.
		canvas.drawText(locationName, iconCenterX, highRect.bottom - height, paint);
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
		invalidate();
	}

	public void setForecast(Forecast forecast) {
		this.forecast = forecast;

		if (forecast != null) {
			// With no forecast, the FINE icon replaces the transparent placeholder set in init.
			ForecastIcon forecastIcon = ForecastIcon.translateFromForecastWord(forecast.getForecastWord());
			icon = new Icon(getResources().getDrawable(forecastIcon.getIconResource()));
		} else {
			icon = new Icon(getResources().getDrawable(ForecastIcon.FINE.getIconResource()));
		}
		invalidate();
	}

	/**
	 * Places the drawable at the padding corner plus fixed margins. Its width, height and bounding
	 * rect include those margins, so the box sizes and the centre line depend on them.
	 */
	private class Icon {
		private static final int MARGIN_LEFT = 10;
		private static final int MARGIN_TOP = 0;
		private static final int MARGIN_RIGHT = 10;
		private static final int MARGIN_BOTTOM = 0;

		private Drawable drawable;

		Icon(Drawable drawable) {
			this.drawable = drawable;
		}

		void draw(Canvas canvas) {
			drawable.setBounds(getPaddingLeft() + MARGIN_LEFT, getPaddingTop() + MARGIN_TOP, 
					getPaddingLeft() + MARGIN_LEFT + drawable.getIntrinsicWidth(),
					getPaddingTop() + MARGIN_TOP + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		int getWidth() {
			return drawable.getIntrinsicWidth() + MARGIN_RIGHT + MARGIN_LEFT;
		}

		int getHeight() {
			return drawable.getIntrinsicHeight() + MARGIN_BOTTOM + MARGIN_TOP;
		}

		int getTop() {
			return getPaddingTop();
		}

		int getLeft() {
			return getPaddingLeft();
		}

		int getBottom() {
			return getTop() + getHeight();
		}

		int getRight() {
			return getLeft() + getWidth();
		}

		Rect getBoundingRect() {
			return new Rect(getLeft(), getTop(), getRight(), getBottom());
		}
	}

	/**
	 * A fresh rect at the origin, 45% of the icon's width and 30% of its height, truncated to int.
	 * onDraw offsets its own copy each time.
	 */
	private Rect getTempBoxRect() {
		return new Rect(0, 0, (int) (icon.getWidth() * TEMP_BOX_WIDTH_RATIO_TO_ICON),
				(int) (icon.getHeight() * TEMP_BOX_HEIGHT_RATIO_TO_ICON));
	}

	@Override
	public String toString() {
		return locationName;
	}	
}
