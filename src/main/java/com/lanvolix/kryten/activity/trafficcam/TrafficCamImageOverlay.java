/*
 * Draws one downloaded camera image over the map with a close icon on its top-right corner, and
 * dismisses it on a tap. The image is scaled to 90% of the map width, centred horizontally and
 * placed 20% down the map; each paint records its bounds for hit-testing and calls
 * MapViewController.paintedCamImage. A tap inside those bounds clears the image and calls
 * dismissedCamImage, and while an image shows every tap is consumed.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class TrafficCamImageOverlay extends Overlay {

	private static final float MAX_WIDTH_PERCENT = .9f;
	/**
	 * Null means nothing is shown, and both draw methods fall back to the default overlay drawing.
	 */
	private Bitmap camImage;
	private MapViewController parent;
	/**
	 * Set on each paint and read by isInsideImage, so taps are only tested against the last drawn
	 * position.
	 */
	private RectF boundingRectOfCamImage;
	private BitmapDrawable closeBtnIcon;

	public TrafficCamImageOverlay(MapViewController parent, BitmapDrawable closeBtnIcon) {
		this.parent = parent;
		this.closeBtnIcon = closeBtnIcon;
	}

	public void setCamImage(Bitmap camImage) {
		this.camImage = camImage;
	}
	
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		boolean result;
		if(camImage == null) {
			result = super.draw(canvas, mapView, shadow, when);
		} else {
			paint(canvas, mapView);
			// False means no further animation frames are requested.
			result = false;
		}
		return result;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if(camImage != null) {
			paint(canvas, mapView);
		} else {
			super.draw(canvas, mapView, shadow);
		}
	}
	
	private void paint(Canvas canvas, MapView mapView) {
		Paint defaultPaint = new Paint();
		Matrix matrix = getScaleMatrixForCamImage(mapView);
		canvas.drawBitmap(this.camImage, matrix , defaultPaint);
		this.boundingRectOfCamImage = getBoundingRectangle(this.camImage, matrix);  
		Bitmap closeBtnBitmap = this.closeBtnIcon.getBitmap();
		PointF topRightOfCamImage = new PointF(boundingRectOfCamImage.right, boundingRectOfCamImage.top);  
		PointF closeBtnPos = getCloseBtnPosNextToCamImage(closeBtnBitmap, topRightOfCamImage);
		canvas.drawBitmap(closeBtnBitmap, closeBtnPos.x, closeBtnPos.y, defaultPaint);
		// Runs on every paint, so the label and buttons are refreshed on each redraw.
		parent.paintedCamImage();
	}
	
	private PointF getCloseBtnPosNextToCamImage(Bitmap closeBtnBitmap,
			PointF topRightOfCamImage) {
		// Centres the close icon on the image's top-right corner, so half of it sticks out to the
		// right and above.
		float x = topRightOfCamImage.x - (closeBtnBitmap.getWidth()/2);
		float y = topRightOfCamImage.y - (closeBtnBitmap.getHeight()/2);
		PointF result = new PointF(x, y);
		return result;
	}

	private RectF getBoundingRectangle(Bitmap camImage, Matrix matrix) {
		// Maps the top-left and bottom-right corners; this gives the box because the matrix only
		// scales and translates.
		float[] pts = new float[] { 0, 0, camImage.getWidth(), camImage.getHeight() };
		matrix.mapPoints(pts);
		RectF result = new RectF(pts[0], pts[1], pts[2], pts[3]);
		return result;
	}

	private Matrix getScaleMatrixForCamImage(MapView mapView) {
		float scaledWidth = mapView.getWidth() * MAX_WIDTH_PERCENT;
		// scaledHeight holds a uniform scale factor, not a height: a 1000x800 map and 400x300
		// image give 900/400 = 2.25, drawing a 900x675 image at x = 50, y = 160.
		float scaledHeight = scaledWidth/camImage.getWidth(); 
		Matrix result = new Matrix();
		result.reset();
		result.postScale(scaledHeight, scaledHeight);
		result.postTranslate(mapView.getWidth()*(1.0f - MAX_WIDTH_PERCENT)/2, mapView.getHeight()*(.2f));
		return result;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		boolean result;
		if(camImage != null) {
			if(isInsideImage(p, mapView)) {
				camImage = null;
				mapView.postInvalidate();
				parent.dismissedCamImage();
			}
			// Taps are consumed even outside the image, so markers can't be opened while an image
			// is shown.
			result = true;
		} else {
			result = super.onTap(p, mapView);
		}
		return result;
	}
	
	private boolean isInsideImage(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tappedPoint = new Point();
		projection.toPixels(p, tappedPoint);
		RectF rectF = new RectF(boundingRectOfCamImage);
		// Widens the box right and up to take in the close icon that overhangs the corner.
		rectF.right += 25;
		rectF.top -= 55 ;
		return rectF.contains(tappedPoint.x, tappedPoint.y);
	}
		
}
