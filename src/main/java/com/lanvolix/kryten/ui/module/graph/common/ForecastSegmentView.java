/*
 * Builds one column of an hourly forecast strip: time, wind, temperature curve, rainfall with an
 * animated particle effect, and a day or night background. A ForecastSegmentBinder creates the
 * view, setMode picks full or summary sizing, and bind fills it from one HourlyForecast. setMode
 * should come first, because bind reads fullMode when it builds the rain animation. Night
 * backgrounds come from NightGradientDrawable, which fades a shared night bitmap across part of
 * the segment according to the symbol type. Scroll visibility reasons arrive through
 * onReasonChange, pass through a VisibilityTracker, and start or stop the rain animation.
 */
package com.lanvolix.kryten.ui.module.graph.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Wind;
import com.lanvolix.kryten.model.module.FortyEightHourlyModule;
import com.lanvolix.kryten.ui.widget.ScrollSource;
import com.lanvolix.kryten.ui.widget.VisibilityListener;
import com.lanvolix.kryten.ui.widget.VisibilityTracker;
import com.lanvolix.kryten.util.ValueFormatter;

import app.adapter.delegate.ItemViewHolder;

import particles.ParticleDrawable;

import app.util.ViewUtils;

public class ForecastSegmentView extends RelativeLayout implements VisibilityListener {

    private ImageView backgroundImage;
    private TextView timeText;
    private ImageView rainDropImage;
    private TextView rainfallText;
    private WindIconView windIcon;
    private TextView windDirectionText;
    private TextView windSpeedText;
    private TemperatureLineView temperatureLine;
    private View rainView;
    private View centreTimeTick;
    private View dayDivider;
    /**
     * Current rain animation, or null when the bound hour has no rain; onStateChanged relies on
     * null to skip start and stop.
     */
    private ParticleDrawable rainEffect;

    /**
     * Combines visibility reasons from scroll sources into one active state, whose changes drive
     * onStateChanged.
     */
    private final VisibilityTracker stateHolder = new VisibilityTracker();

    /**
     * Set by setMode and read by bind to pick the particle speed range: 500 to 1500 in full mode,
     * 150 to 1000 otherwise.
     */
    private boolean fullMode;

    public ForecastSegmentView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Maps precipitation to a particle count using the configured thresholds, read from the app
     * config on each call. Below getMinItems() gives 2, below getHighRainThreshold() gives 5,
     * below getHeaviestRainThreshold() gives 10, and anything higher gives 15.
     */
    private static int getRainStep(final double rain) {
        AppConfig config = App.requireInstance().getConfig();
        if (rain < config.getMinItems()) return 2;
        else if (rain < config.getHighRainThreshold()) return 5;
        else if (rain < config.getHeaviestRainThreshold()) return 10;
        else return 15;
    }

    /**
     * Picks the rainfall icon with the same thresholds as getRainStep; the two heaviest bands both
     * give ic_rainfall_high.
     */
    private static int getRainIcon(final double rain) {
        AppConfig config = App.requireInstance().getConfig();
        if (rain < config.getMinItems()) return R.drawable.ic_rainfall_low;
        else if (rain < config.getHighRainThreshold()) return R.drawable.ic_rainfall_regular;
        else if (rain < config.getHeaviestRainThreshold()) return R.drawable.ic_rainfall_high;
        else return R.drawable.ic_rainfall_high;
    }

    /**
     * Paints a night background over the segment, faded by a horizontal gradient for the
     * transition symbol types. Type 0 (daylight) is rejected in the constructor.
     */
    private static class NightGradientDrawable extends Drawable {
        // Night background bitmap shared by all segments, redrawn when the height changes
        private static Bitmap cachedBitmap;
        @FortyEightHourlyModule.HourlyForecast.SymbolType
        private final int segmentType;
        private final Paint paint;
        private final Drawable baseDrawable;

        NightGradientDrawable(Drawable baseDrawable, @FortyEightHourlyModule.HourlyForecast.SymbolType int type) {
            if (type == 0) throw new IllegalArgumentException("Gradient is not for daylight");
            this.baseDrawable = baseDrawable;
            this.segmentType = type;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void draw(Canvas canvas) {
            // Clipping to the bounds makes drawPaint fill only this drawable's rectangle rather
            // than the whole canvas.
            canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawPaint(paint);
            canvas.restore();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            final int height = bounds.bottom - bounds.top;
            final int width = bounds.right - bounds.left;
            // The shared bitmap is rebuilt only when it is missing or its height differs. The
            // check is repeated inside the lock so that only one thread redraws it.
            Bitmap localCache = cachedBitmap;
            if (localCache == null || localCache.getHeight() != height) {
                synchronized (NightGradientDrawable.class) {
                    localCache = cachedBitmap;
                    if (localCache == null || localCache.getHeight() != height) {
                        cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas mDrawCanvas = new Canvas(cachedBitmap);
                        // The base drawable is drawn once into the cached bitmap at these bounds;
                        // after that, draws use the bitmap through a shader.
                        baseDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                        baseDrawable.draw(mDrawCanvas);
                    }
                }
            }
            BitmapShader shader =
                    new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Type 3 is full night, so the bitmap is painted with no fade.
            if (segmentType == 3) {
                paint.setShader(shader);
                return;
            }
            // The gradient spans half the width and is clamped beyond it, and DST_IN keeps the
            // bitmap only where the gradient is opaque. Example at width 100 with bounds starting
            // at 0: type 1 fades night in from x 0 to 50 and is solid night to the right; type 2
            // fades in from 50 to 100; type 4 is solid at the left edge and gone by 50; type 5 is
            // solid up to 50 and fades out by 100.
            final boolean forward = (segmentType == 1) || (segmentType == 2);
            final boolean top = (segmentType == 5) || (segmentType == 2);
            final int middle = width / 2;
            paint.setShader(new ComposeShader(shader, new LinearGradient(top ? middle : bounds.left, bounds.top,
                    top ? bounds.right : middle, bounds.top, forward ? 0 : 0xFF000000, forward ? 0xFF000000 : 0,
                    Shader.TileMode.CLAMP), PorterDuff.Mode.DST_IN));
        }

        @Override
        public void setAlpha(int i) {
            paint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorfilter) {
            paint.setColorFilter(colorfilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the faded parts let what lies beneath show through.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Returns null for type 0, so daylight hours show only backgroundImage's background resource.
     * Type 3 uses the night drawable as is, and every other type wraps it in
     * NightGradientDrawable.
     */
    private Drawable createBackground(@FortyEightHourlyModule.HourlyForecast.SymbolType int symbolType) {
        if (symbolType == 0) return null;
        final Drawable nightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_forecast_segment_night);

        final Drawable segmentDrawable;
        if (symbolType == 3) {
            segmentDrawable = nightDrawable;
        } else {
            segmentDrawable = new NightGradientDrawable(nightDrawable, symbolType);
        }
        return segmentDrawable;
    }

    /**
     * Fills the children from one forecast and returns this for chaining. When the forecast has no
     * measurements, wind speed and rainfall show the na string. Each call replaces or clears the
     * rain animation, so a reused view picks up the new hour.
     */
    public ForecastSegmentView bind(final FortyEightHourlyModule.HourlyForecast forecast,
                                    final Double firstTemp,
                                    final Double lastTemp, final Double minTemperature, final Double maxTemperature,
                                    final boolean dayTime) {
        final boolean hasData = forecast.hasMeasurements();
        final int textColor = getTextColor(forecast.getSymbol());

        timeText.setText(ValueFormatter.formatTimeShort(forecast.getTime()));

        final Wind wind = forecast.getWind();
        windDirectionText.setTextColorResource(textColor);
        windDirectionText.setText(wind.getDirection() == Wind.CompassDirection.CALM ? "" : wind.getDirectionName());

        windIcon.setWindInfo(wind);
        // Deep blue text leaves the wind icon untinted; on night backgrounds the icon is tinted to
        // match the white text.
        ImageViewCompat.setImageTintList(windIcon, textColor == R.color.deepBlue ? null : ColorStateList.valueOf(ContextCompat.getColor(getContext(), textColor)));
        windSpeedText.setTextColorResource(textColor);
        windSpeedText.setText(hasData ? ValueFormatter.formatKilometresPerHour(wind.getSpeed()) : getResources().getString(R.string.na));

        // Without a temperature the curve is hidden rather than drawn only from the neighbouring
        // values.
        if (forecast.getTemperature() != null) {
            temperatureLine.setTemperatures(minTemperature, maxTemperature, firstTemp, forecast.getTemperature(), lastTemp, forecast.isDaytime());
            temperatureLine.setVisibility(View.VISIBLE);
        } else {
            temperatureLine.setVisibility(View.GONE);
        }

        centreTimeTick.setAlpha(dayTime ? 0.5f : 1f);
        // When dayTime is set, the tick fills the height at half opacity; otherwise it takes its
        // fixed size at full opacity. requestLayout is needed because editing the params in place
        // does not trigger a new layout.
        centreTimeTick.getLayoutParams().height = dayTime ? -1 : getResources().getDimensionPixelSize(R.dimen.forecastSegment_centreTimeTick); //change size
        centreTimeTick.requestLayout();

        dayDivider.setVisibility(dayTime ? VISIBLE : GONE);

        // Only positive precipitation starts a rain animation. Null or zero clears it and leaves
        // an invisible icon, so the layout keeps its space.
        if (forecast.getPrecipitation() != null && forecast.getPrecipitation() > 0) {
            rainDropImage.setImageResource(getRainIcon(forecast.getPrecipitation()));
            rainDropImage.setVisibility(View.VISIBLE);
            rainfallText.setText(hasData ? ValueFormatter.formatMillimetres(forecast.getPrecipitation()) : getResources().getString(R.string.na));
            // The speed range depends on fullMode, so setMode must run before bind for the
            // animation to match the mode.
            rainEffect = new ParticleDrawable(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_rain_drop))
                    .setSpeedRange(fullMode ? 500 : 150, fullMode ? 1500 : 1000)
                    .setAccelerationRange(-0.0001f, 0.0001f, 0, 0.001f)
                    .setParticleCount(getRainStep(forecast.getPrecipitation())).setScaleRange(1f, 2f);
            // The particle drawable becomes the rain view's background and starts at once; later
            // visibility changes start or stop it through onStateChanged.
            rainView.setBackground(rainEffect);
            rainEffect.start();
        } else {
            rainfallText.setText(hasData ? null : getResources().getString(R.string.na));
            rainDropImage.setVisibility(INVISIBLE);
            rainDropImage.setImageResource(R.drawable.ic_rainfall_low);
            rainEffect = null;
            rainView.setBackground(null);
        }

        // An hour with missing data gets a separate base background, and the night overlay goes on
        // top as the image drawable.
        backgroundImage.setBackgroundResource(hasData ? R.drawable.bg_forecast_segment : R.drawable.bg_forecast_segment_missing);
        backgroundImage.setImageDrawable(createBackground(forecast.getSymbol()));
        return this;
    }

    /**
     * Symbol types 0, 4 and 5 get deep blue text; all others get white.
     */
    private int getTextColor(@FortyEightHourlyModule.HourlyForecast.SymbolType int symbolType) {
        return (symbolType == 0 || symbolType == 4 || symbolType == 5) ? R.color.deepBlue : R.color.white;
    }

    /**
     * Switches between full and summary sizing: wind speed text size, top margins and the
     * temperature curve mode. Returns this for chaining.
     */
    public ForecastSegmentView setMode(boolean fullMode) {
        this.fullMode = fullMode;
        temperatureLine.setMode(fullMode);
        windSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(fullMode ?
                        R.dimen.forecastSegment_windSpeed_full :
                        R.dimen.forecastSegment_windSpeed_summary));

        int margin = getResources().getDimensionPixelSize(fullMode ?
                R.dimen.forecastSegment_margin_full :
                R.dimen.forecastSegment_margin_summary);
        int tempMargin = getResources().getDimensionPixelSize(fullMode ?
                R.dimen.forecastSegment_tempMargin_full :
                R.dimen.forecastSegment_tempMargin_summary);
        ViewUtils.setTopMargin(temperatureLine, tempMargin);
        ViewUtils.setTopMargin(rainDropImage, margin);
        ViewUtils.setTopMargin(rainfallText, margin);
        ViewUtils.setTopMargin(windDirectionText, fullMode ? getResources().getDimensionPixelSize(R.dimen.padding_5) : 0);
        return this;
    }

    /**
     * Inflates the layout into this view, sets a fixed segment width with full height, and looks
     * up the children. Clipping is off so children can draw outside the segment, and accessibility
     * services skip the whole segment.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_forecast_segment, this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.forecastSegment_width), ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setClipChildren(false);
        setBackgroundColor(Color.WHITE);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        backgroundImage = ViewUtils.findView(this, R.id.forecastSegment_bg);
        rainView = ViewUtils.findView(this, R.id.forecastSegment_rain);
        timeText = ViewUtils.findView(this, R.id.forecastSegment_time);
        rainDropImage = ViewUtils.findView(this, R.id.forecastSegment_rainDrop);
        rainfallText = ViewUtils.findView(this, R.id.forecastSegment_rainfall);
        windDirectionText = ViewUtils.findView(this, R.id.forecastSegment_windDirection);
        windIcon = ViewUtils.findView(this, R.id.forecastSegment_windIcon);
        windSpeedText = ViewUtils.findView(this, R.id.forecastSegment_windSpeed);
        temperatureLine = ViewUtils.findView(this, R.id.forecastSegment_temperature);
        centreTimeTick = ViewUtils.findView(this, R.id.forecastSegment_centreTimeTick);
        dayDivider = ViewUtils.findView(this, R.id.forecastSegment_dayDiv);

        // Changes in the tracker's active state start or stop the rain animation.
        stateHolder.observeActive().subscribe(this::onStateChanged);
    }

    private void onStateChanged(Boolean state) {
        if (rainEffect == null) return;
        if (state) rainEffect.start();
        else rainEffect.stop();
    }

    /**
     * Each scroll source's visibility goes to the tracker rather than being acted on directly, so
     * the rain animation follows the combined state.
     */
    @Override
    public void onReasonChange(ScrollSource scrollSource, boolean state) {
        stateHolder.onReasonChange(scrollSource, state);
    }

    /**
     * List holder that creates its own segment view and passes binding and mode changes straight
     * to it.
     */
    public static class ForecastSegmentBinder extends ItemViewHolder<ForecastSegmentView> {
        public ForecastSegmentBinder(Context context) {
            super(new ForecastSegmentView(context));
        }

        public void bind(final FortyEightHourlyModule.HourlyForecast forecast,
                         final Double firstTemp,
                         final Double lastTemp, final Double minTemperature, final Double maxTemperature,
                         final boolean dayTime) {
            itemView.bind(forecast, firstTemp, lastTemp, minTemperature, maxTemperature, dayTime);
        }

        public ForecastSegmentBinder setFullMode(boolean on) {
            itemView.setMode(on);
            return this;
        }
    }

}
