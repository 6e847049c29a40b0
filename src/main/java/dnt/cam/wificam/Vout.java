/*
 * Renders the latest RGB565 frame as one textured quad through OpenGL ES 1.x. Other code writes
 * the image, the frame size and the display flags into the public fields, and onDrawFrame reads
 * them on each redraw. When mustInit is set it re-creates the power-of-two texture, then it
 * uploads the frame into the texture's corner and places the quad by display mode, zoom and
 * offsets. onSurfaceCreated sets mustInit, so a new GL context gets a new texture.
 */
package dnt.cam.wificam;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Shows one camera's RGB565 frames (two bytes a pixel, low byte first) as a texture.
class Vout implements GLSurfaceView.Renderer {
	public int frameWidth = 0;
	public int frameHeight = 0;
	public byte[] image;
	public boolean mustInit = true;
	public boolean hasReceivedFrame = false;
	public boolean hasSnapshot = false;
	// 0: whole frame at bestRatio, 1: stretched over the surface, 2: one pixel a pixel, 3: zoomed
	public int dispmode = 0;
	public boolean chgdispmode = true;
	public float zoomscale = 1.0f;
	public float zoomedscale = 1.0f;
	public float bestRatio = 1.0f;
	public float mxoffset = 0;
	public float myoffset = 0;
	public float lastxoff = 0;
	public float lastyoff = 0;
	public boolean IsPan = false;
	public int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private int texWidth, texHeight;
	private int[] texture = new int[1];
	private ByteBuffer pixels;
	private FloatBuffer vertices = newFloatBuffer(8);
	private FloatBuffer texcoords = newFloatBuffer(8);

	Vout(Context context) {
	}

	private static FloatBuffer newFloatBuffer(int n) {
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Smallest power of two not below n: 640 gives 1024 and 480 gives 512, and n of 0 or less
	 * gives 1.
	 */
	private static int pow2(int n) {
		int p = 1;
		while (p < n) p <<= 1;
		return p;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		mustInit = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Puts the origin at the lower left with one unit per surface pixel, so the quad
		// coordinates below are in pixels.
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (!hasReceivedFrame || image == null || frameWidth <= 0 || frameHeight <= 0) return;

		int size = frameWidth * frameHeight * 2;
		if (mustInit) {
			// GL ES 1.x needs power-of-two texture sides, so the texture is allocated larger and
			// only frameWidth by frameHeight of it is filled.
			texWidth = pow2(frameWidth);
			texHeight = pow2(frameHeight);
			// Passing null only reserves texture storage; the pixels come from glTexSubImage2D on
			// every frame.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, texWidth, texHeight, 0,
					GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
			pixels = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		}
		// a short buffer fills only the top of the frame
		pixels.clear();
		pixels.put(image, 0, Math.min(image.length, size));
		pixels.position(0);
		gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, frameWidth, frameHeight,
				GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, pixels);

		// A 1280x720 surface and a 640x480 frame give sx 2 and sy 1.5, so bestRatio 1.5 keeps the
		// whole frame visible; mode 1 keeps sx and sy unequal.
		float sx = (float) surfaceWidth / frameWidth;
		float sy = (float) surfaceHeight / frameHeight;
		bestRatio = Math.min(sx, sy);
		switch (dispmode) {
		case 0:
			sx = sy = bestRatio;
			break;
		case 2:
			sx = sy = 1.0f;
			break;
		case 3:
			sx = sy = zoomedscale * zoomscale;
			break;
		}
		// a pinch goes on from the scale shown
		if ((chgdispmode || mustInit) && dispmode != 3) zoomedscale = Math.min(sx, sy);
		chgdispmode = false;
		mustInit = false;

		// The quad is centred on the surface and moved by the sum of both offset pairs; w and h
		// are half sizes.
		float x = surfaceWidth / 2f + lastxoff + mxoffset;
		float y = surfaceHeight / 2f + lastyoff + myoffset;
		float w = frameWidth * sx / 2;
		float h = frameHeight * sy / 2;
		// u and v are the filled fraction of the texture, for example 640/1024 = 0.625, so the
		// padding is never sampled.
		float u = (float) frameWidth / texWidth;
		float v = (float) frameHeight / texHeight;
		vertices.clear();
		vertices.put(new float[] { x - w, y - h, x + w, y - h, x - w, y + h, x + w, y + h });
		vertices.position(0);
		texcoords.clear();
		// The first image row sits at t = 0 and is mapped to the top vertices (y + h), so the
		// frame shows upright.
		texcoords.put(new float[] { 0, v, u, v, 0, 0, u, 0 });
		texcoords.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texcoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
