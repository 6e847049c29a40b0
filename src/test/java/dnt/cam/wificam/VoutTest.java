/*
 * Tests the single view, Vout index 4, drawing a 640x240 frame from camera 0 on a 1280x720
 * surface. Before each test the camera starts, a blank frame arrives, and the view is sized and
 * drawn once. The tests then check the fit ratio, panning by drag, pinch-zoom limits and the
 * cycling of display modes by buttonView.
 */
package dnt.cam.wificam;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

// The single view showing a 640x240 frame from camera 0 on a 1280x720 surface.
public class VoutTest extends CameraTest {
	Vout view;

	@Before
	public void showFrame() {
		startCamera();
		app.setVoutSize(640, 240, 0);
		app.GL10displayCallback(new byte[640 * 240 * 2], 0);
		view = vout(4);
		view.onSurfaceChanged(GL, 1280, 720);
		view.onDrawFrame(GL);
	}

	@Test
	public void wholeFrameFitsAtBestRatio() {
		// 1280/640 = 2 and 720/240 = 3, so the width limits the fit and the ratio is 2.
		assertEquals(2f, view.bestRatio, 0);
	}

	@Test
	public void dragInTheMiddlePans() {
		touch(MotionEvent.ACTION_DOWN, 640, 360);
		// A move of +60, +40 gives an x offset of -60, sign flipped, and a y offset of +40.
		touch(MotionEvent.ACTION_MOVE, 700, 400);
		assertEquals(-60f, view.mxoffset, 0);
		assertEquals(40f, view.myoffset, 0);
		// On release the offsets carry into lastxoff and lastyoff, and the live offset resets to
		// 0.
		touch(MotionEvent.ACTION_UP, 700, 400);
		assertEquals(-60f, view.lastxoff, 0);
		assertEquals(40f, view.lastyoff, 0);
		assertEquals(0f, view.mxoffset, 0);
	}

	@Test
	public void pinchStaysBetweenHalfAndTwiceBestRatio() {
		// The fingers spread from 80 to 1080 pixels apart, far past the limit, so the scale clamps
		// at 2 × 2 = 4.
		pinch(600, 680, 100, 1180);
		assertEquals(2 * view.bestRatio, view.zoomedscale * view.zoomscale, 1e-4);
		// The fingers close from 1000 to 20 pixels apart, and the scale clamps at 0.5.
		pinch(140, 1140, 630, 650);
		assertEquals(0.5f, view.zoomedscale * view.zoomscale, 1e-4);
	}

	private void pinch(float x0, float x1, float toX0, float toX1) {
		touch(MotionEvent.ACTION_DOWN, x0, 360);
		touch(MotionEvent.ACTION_POINTER_DOWN, x0, 360, x1, 360);
		touch(MotionEvent.ACTION_MOVE, toX0, 360, toX1, 360);
		touch(MotionEvent.ACTION_POINTER_UP, toX0, 360, toX1, 360);
		touch(MotionEvent.ACTION_UP, toX0, 360);
	}

	@Test
	public void cameraButtonCyclesDisplayMode() {
		// Three clicks give modes 1, 2, then 0, so the mode wraps after 2.
		for (int mode : new int[] { 1, 2, 0 }) {
			app.findViewById(R.id.buttonView).performClick();
			assertEquals(mode, view.dispmode);
		}
	}
}
