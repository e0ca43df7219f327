/*
 * GLSurfaceView renderer bound to the video view. Its surface-created, surface-changed and
 * draw-frame callbacks are all empty, so it draws nothing.
 */
package com.talrimex.weatherplus.view.weather;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class WeatherVideoRenderer implements GLSurfaceView.Renderer {


	final WeatherVideoView videoView;

	WeatherVideoRenderer(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onDrawFrame(GL10 gl) {

	}
}
