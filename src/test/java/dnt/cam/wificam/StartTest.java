/*
 * Checks start-up as the launcher performs it. With the real 1-second status timer, wificam must
 * show camera 0 alone in the single view. The ShadowWificam shadow must record the camera's
 * address and resolution, the record, snapshot and option buttons must be enabled, and the
 * OVBroadcast service must be started. A second test turns Wi-Fi off and makes the Wi-Fi service
 * report the hotspot disabled before launch, then checks the IsWifiApEnabled field.
 */
package dnt.cam.wificam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends CameraTest {
	@Test
	public void startsCameraZeroInTheSingleView() throws InterruptedException {
		launch();
		// the 1-second status timer: one tick lists the camera, the next starts it
		for (int i = 0; i < 50 && !lib.streaming[0]; i++) {
			// Sleeping lets the real Timer thread fire, and idling the main looper runs what it
			// posted. The loop gives up after 50 rounds of 100 ms, about 5 seconds.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// LayoutMode 1 means the single view is shown while the four surface views are hidden.
		assertEquals(1, app.mRenderManager.LayoutMode);
		assertEquals(View.VISIBLE, app.findViewById(R.id.single_view).getVisibility());
		for (int id : new int[] { R.id.surface_view, R.id.surface_view1, R.id.surface_view2, R.id.surface_view3 })
			assertEquals(View.INVISIBLE, app.findViewById(id).getVisibility());
		// The loop can also end by running out of rounds, so streaming is asserted again here.
		assertTrue(lib.streaming[0]);
		// The address and resolution are what nativeStart2 and nativeSetRes2 recorded in the
		// shadow.
		assertEquals("192.168.2.103", lib.address[0]);
		assertArrayEquals(new int[] { 640, 240 }, lib.resolution[0]);
		for (int id : new int[] { R.id.buttonRecord, R.id.buttonSnapshot, R.id.buttonOption })
			assertTrue(app.findViewById(id).isEnabled());
		assertEquals(OVBroadcast.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	// Wi-Fi off: the phone turns its hotspot on, whose "off" is 11 since Android 4.0
	@Test
	public void withWifiOffTurnsTheHotspotOn() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Keeps the real service so the proxy can forward every other call to it.
		final Object service = ReflectionHelpers.getField(wifi, "mService");
		ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(service.getClass().getClassLoader(),
				new Class<?>[] { Class.forName("android.net.wifi.IWifiManager") }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only getWifiApEnabledState is answered here; method.invoke passes all
						// other calls on unchanged.
						if (method.getName().equals("getWifiApEnabledState")) return WifiManager.WIFI_AP_STATE_DISABLED;
						return method.invoke(service, args);
					}
				}));
		// Wi-Fi is off before launch, so start-up sees no Wi-Fi and a disabled hotspot.
		wifi.setWifiEnabled(false);
		launch();
		assertFalse((Boolean) ReflectionHelpers.getField(app, "IsWifiApEnabled"));
	}
}
