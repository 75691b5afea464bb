/*
 * Owns the default camera for the lifetime of its surface: it opens the camera when the surface is
 * created, sizes and starts the preview on a change, and stops and releases it on destruction. The
 * change work runs on a new thread. That thread and the destruction step both lock this view, so
 * the camera cannot be cleared while it is being configured.
 */
package com.dalsanex.android.componant;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;

	public CameraSurfaceView(Context context) {
		super(context);
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() with no argument opens the first back-facing camera.
			this.camera = Camera.open();
			this.camera.setPreviewDisplay(holder);
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
		}
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, int format,
			final int width, final int height) {
		// The thread returns early if destruction has already released the camera and set the
		// field to null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (CameraSurfaceView.this) {
					if (CameraSurfaceView.this.camera == null) {
						return;
					}
					Camera.Parameters para = CameraSurfaceView.this.camera
							.getParameters();
					// The surface size is used as the preview size. If the camera does not
					// accept it, the camera's current preview size is kept.
					para.setPreviewSize(width, height);
					try {
						CameraSurfaceView.this.camera.setParameters(para);
					} catch (RuntimeException re) {
						re.printStackTrace(System.out);
					}
					CameraSurfaceView.this.camera.startPreview();
				}
			}
		}).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			camera.stopPreview();
			camera.release();
			// Clearing the field lets getCamera report null and makes a pending change thread
			// stop.
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}
}
