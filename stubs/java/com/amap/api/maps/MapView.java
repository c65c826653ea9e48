/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), a map service that is not rebuilt here: a
 * plain view with no map tiles. It draws a land-coloured area, the camera's centre as a red dot and
 * the centre and zoom as text; the lifecycle calls have nothing to do.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;

public class MapView extends View {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 240, 222));
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPosition camera = map.getCameraPosition();
		paint.setColor(Color.rgb(211, 47, 47));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12 * getResources().getDisplayMetrics().density, paint);
		paint.setColor(Color.rgb(33, 33, 33));
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		canvas.drawText(camera.target.latitude + ", " + camera.target.longitude + "  zoom " + camera.zoom, 16, paint.getTextSize() + 16, paint);
	}
}
