package dnt.cam.wificam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import ov780wifi.ShadowWificam;

// wificam started as the phone's launcher starts it, with the camera library's stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTest {
	/**
	 * Timestamp in saved file names, such as 2026-01-03_10-00-00.
	 */
	static final String DATE = "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d";
	// Robolectric has no GL: a test plays the GL thread's part with a GL10 that does nothing
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					// Int-returning GL calls get 0; every other call, void included, gets null.
					return method.getReturnType() == int.class ? 0 : null;
				}
			});

	wificam app;
	ShadowWificam lib;

	void launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("dnt.cam.wificam");
		// setup() runs create, start and resume, so the status timer and the views exist before a
		// test uses them.
		app = Robolectric.buildActivity(wificam.class, intent).setup().get();
		lib = Shadow.extract(app);
	}

	// launched, its 1-second timer replaced by tick(), camera 0 streaming
	void startCamera() {
		launch();
		// Cancel the real Timer first so its thread never runs the task at the same time as
		// tick(). Then one tick lists the camera and the next starts it.
		timer().cancel();
		tick();
		tick();
	}

	void tick() {
		((TimerTask) ReflectionHelpers.getField(app, "upstatus_timertask")).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopTimer() {
		// A running Timer keeps its thread alive into the next test. A second cancel after
		// startCamera does nothing.
		if (app != null) timer().cancel();
	}

	private Timer timer() {
		return ReflectionHelpers.getField(app, "upstatus_timer");
	}

	Vout vout(int idx) {
		return ((Vout[]) ReflectionHelpers.getField(app, "mVout"))[idx];
	}

	// a phone has DCIM; Robolectric's external storage starts empty
	File dcim() {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		return dcim;
	}

	// a touch on the single view, one x, y pair a finger
	boolean touch(int action, float... xy) {
		// An odd trailing coordinate is ignored. Pointer ids run from 0 to n-1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Index 4 is the single view, the same view vout(4) returns.
		return app.mGLView[4].dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void drag(float x, float y, float toX, float toY) {
		// Only one move between down and up, so the whole distance arrives in a single event.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}
}
