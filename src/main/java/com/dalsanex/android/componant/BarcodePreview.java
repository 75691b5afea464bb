/*
 * Shows a live camera preview on this view's surface and passes preview frames and autofocus
 * results to the callbacks given at construction. The constructor stores the camera and callbacks
 * and registers the view with its own surface holder, which then drives the camera. On creation
 * the preview is attached and started. On each change it is stopped, reattached, rotated,
 * restarted and given the frame and autofocus callbacks. On destruction it is stopped. The camera
 * is opened and released outside this class, and each camera call is wrapped so that a failure
 * does not skip the later steps.
 */
package com.dalsanex.android.componant;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BarcodePreview extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Camera supplied by the caller and shared by all three surface callbacks; this view never
	 * releases it.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private final String TAG = "BARCODE";
	private final Boolean DEBUG = false;
	
	public BarcodePreview(Context context, Camera camera,
			Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		if (DEBUG)Log.i(TAG, "BarcodePreview start");
		mCamera = camera;
		if (DEBUG)Log.i(TAG, "camera ok");
		previewCallback = previewCb;
		if (DEBUG)Log.i(TAG, "previewCB ok");
		autoFocusCallback = autoFocusCb;
		if (DEBUG)Log.i(TAG, "autoFocusCb ok");
		mHolder = getHolder();
		if (DEBUG)Log.i(TAG, "mHolder ok");
		mHolder.addCallback(this);
		if (DEBUG)Log.i(TAG, "add callback ok");
		// Marks the surface as filled by an external producer, the camera, rather than drawn by
		// the app; newer platform versions ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (DEBUG)Log.i(TAG, "holder set type");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (DEBUG)Log.i(TAG, "SurfaceCreated");
		// The Surface has been created, tell the camera where to draw.
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (DEBUG)Log.i(TAG, e.getMessage());
		}

		try {
			// Start the preview.
			mCamera.startPreview();
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage());
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (DEBUG)Log.i(TAG, "surfaceDestroyed");
		try {
			// Exceptions are swallowed so that stopping a preview that never started does not
			// escape the callback.
			mCamera.stopPreview();
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (DEBUG)Log.i(TAG, "surfaceChanged");
		// Make sure to stop the preview before reconfiguring it.

		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
			if (DEBUG)Log.e(TAG, e.getMessage(), e);
		}

		// start preview with new settings
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage(), e);
		}
		try {
			// A fixed 90-degree rotation suits a portrait screen over a landscape-mounted sensor;
			// it is not derived from the device's actual orientation.
			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage(), e);
		}
		try {
			mCamera.startPreview();
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage(), e);
		}
		try {
			// The frame callback is attached after the restart, and this method asks for focus
			// once per surface change.
			mCamera.setPreviewCallback(previewCallback);
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage());
		}
		try {
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			if (DEBUG)Log.e(TAG, e.getMessage());
		}
	}
	
}
