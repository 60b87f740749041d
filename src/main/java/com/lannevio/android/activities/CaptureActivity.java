/*
 * Runs the scanner screen: onResume opens the camera and starts a preview whose frames go to ZXing
 * until one decodes, and onPause releases the camera. The surface callbacks and onResume share
 * hasSurface, so the preview display is set whichever comes first. LocationService is bound in
 * onStart. In onPause and onStop, the ScreenReceiver and ForegroundTracker flags decide whether
 * location updates stop or the binding is dropped.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;

import java.io.IOException;

/**
 * Scanner screen. It decodes the camera's preview frames; the first code found is stored as
 * "lastcode" and ResultActivity opens to look it up with the location.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	LocationService locationService;
	BroadcastReceiver screenReceiver;
	SharedPreferences preferences;
	SurfaceHolder surfaceHolder;
	Camera camera;
	Camera.Size previewSize;
	MultiFormatReader reader = new MultiFormatReader();
	boolean hasSurface = false;
	/**
	 * Set in onStart and cleared on unbind, so unbindService runs at most once per bind.
	 */
	Boolean isBound = false;

	private void unbindLocationService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The whole frame is the crop, unflipped: a 640x480 preview decodes all 640x480 luminance
		// bytes at the start of the YUV data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Later frames are not decoded, so the code opens one result screen.
			cam.setPreviewCallback(null);
			// commit writes synchronously, so the code is stored before ResultActivity starts.
			preferences.edit().putString("lastcode", result.getText()).commit();
			startActivity(new Intent(this, ResultActivity.class));
		} catch (NotFoundException e) {
			// No code in this frame; the next one is tried.
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// If the surface comes before onResume opens the camera, camera is null here and onResume
		// attaches the display instead.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.v("capture", "preview display not set");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregisterReceiver is ignored so the unbinding below still runs.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
		unbindLocationService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter sf = new IntentFilter(Intent.ACTION_SCREEN_ON);
		sf.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, sf);
		ForegroundTracker.setForeground(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview starts now and shows once the surface is there.
		camera = Camera.open();
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			surfaceCreated(surfaceHolder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		// The callback is cleared before release so no frame reaches a released camera. camera is
		// then nulled so surfaceCreated skips it until onResume opens another.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		// Updates stop here only if the last screen broadcast was ACTION_SCREEN_OFF.
		if (ScreenReceiver.screenOff && locationService != null) {
			locationService.stopUpdates();
		}
		super.onPause();
		ForegroundTracker.setForeground(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ForegroundTracker.setForeground(true);
		Log.v("certificates", "binding");
		bindService(new Intent(this, LocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	protected void onStop() {
		// With the foreground flag false, updates stop and the binding stays; otherwise only this
		// screen's binding is dropped.
		if (!ForegroundTracker.isForeground() && locationService != null) {
			locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		} else {
			unbindLocationService();
		}
		super.onStop();
	}

	private ServiceConnection serviceConnection = new CaptureServiceConnection(this);

}
