/*
 * Exercises wificam's user features with camera 0 streaming under the ShadowWificam shadow. It
 * covers camera discovery through the OVBroadcast service on UDP port 2000 and a snapshot saved as
 * PNG. It also covers AVI recording with a running clock, the camera Wi-Fi dialog, restart after
 * link loss, and taps and edge drags on the single view. Results are read from the shadow's
 * fields, or from wificam's fields by reflection, and tick() drives the status timer.
 */
package dnt.cam.wificam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

// What wificam does for its user, camera 0 streaming through the camera library's stand-in.
public class WificamTest extends CameraTest {
	@Test
	public void discoveryListsAnnouncedCameras() throws Exception {
		startCamera();
		ServiceController<OVBroadcast> service = Robolectric.buildService(OVBroadcast.class).create();
		// Two bad packets go with the good one: announcement 3 cut to 31 bytes, and announcement 2
		// with its first magic byte changed.
		byte[] tooShort = Arrays.copyOf(announcement(3), 31);
		byte[] wrongMagic = announcement(2);
		wrongMagic[0] = 0x37;
		DatagramSocket socket = new DatagramSocket();
		try {
			// until the service's socket is bound, datagrams are lost
			for (int i = 0; i < 50 && device("127.0.0.1") == null; i++) {
				// All three packets are resent each round because packets sent before the service
				// binds are lost, for at most 50 rounds.
				for (byte[] b : new byte[][] { tooShort, wrongMagic, announcement(1) })
					socket.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 2000));
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			socket.close();
			// The service is destroyed even when sending throws.
			service.destroy();
		}
		wificam.DevInfo camera = device("127.0.0.1");
		assertEquals("MyCam", camera.name);
		// Bytes 24 and 25 hold 1 and 44, and 1 × 256 + 44 = 300.
		assertEquals(300, camera.avol);
		// Neither the short packet nor the one with the wrong magic adds a device.
		assertNull(device("127.0.0.2"));
		assertNull(device("127.0.0.3"));
	}

	@Test
	public void discoveryServiceStopsWhenPort2000IsTaken() throws Exception {
		// Holding port 2000 first makes the service's own bind fail.
		DatagramSocket taken = new DatagramSocket(2000);
		try {
			ServiceController<OVBroadcast> service = Robolectric.buildService(OVBroadcast.class).create();
			// its thread could not bind, and ended
			((Thread) ReflectionHelpers.getField(service.get(), "mThread")).join();
			// join returns only because the thread ended; otherwise the test would hang here.
			service.destroy();
		} finally {
			taken.close();
		}
	}

	// magic, address 127.0.0.n, name, audio volume 300
	private static byte[] announcement(int n) {
		// The layout is the magic in bytes 0-3, the IPv4 address in 4-7, the name from 8, the
		// volume in 24-25, and zeros elsewhere.
		byte[] b = new byte[32];
		System.arraycopy(new byte[] { 0x38, 0x37, 0x31, 0x33, 127, 0, 0, (byte) n, 'M', 'y', 'C', 'a', 'm' }, 0, b, 0, 13);
		b[24] = 1;
		b[25] = 44;
		return b;
	}

	private wificam.DevInfo device(String ipaddr) {
		// This is a linear search of devinfo that returns null when nothing matches; equals is
		// called on the argument, so entries with a null ipaddr are skipped.
		for (wificam.DevInfo d : (wificam.DevInfo[]) ReflectionHelpers.getField(app, "devinfo"))
			if (ipaddr.equals(d.ipaddr)) return d;
		return null;
	}

	@Test
	public void snapshotSavesTheFrameAsPng() {
		startCamera();
		File dcim = dcim();
		// the button is enabled before camera 0's first frame: that click saves nothing
		app.findViewById(R.id.buttonSnapshot).performClick();
		assertEquals(0, dcim.listFiles().length);
		// Frames are RGB565 at 2 bytes a pixel, so bytes 0-1 are pixel 0 and bytes 2-3 are pixel
		// 1.
		byte[] frame = new byte[640 * 240 * 2];
		frame[1] = (byte) 0xF8; // pixel 0: red, RGB565 0xF800 low byte first
		frame[2] = 0x1F; // pixel 1: blue, 0x001F
		app.setVoutSize(640, 240, 0);
		app.GL10displayCallback(frame, 0);
		app.findViewById(R.id.buttonSnapshot).performClick();

		File[] saved = dcim.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches(DATE + "\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(640, png.getWidth());
		assertEquals(240, png.getHeight());
		assertEquals(Color.RED, png.getPixel(0, 0));
		assertEquals(Color.BLUE, png.getPixel(1, 0));
		// the button hands the single view half a frame: it draws without reading past its end
		vout(4).onDrawFrame(GL);
	}

	@Test
	public void recordRunsUntilTheSecondClick() {
		startCamera();
		File dcim = dcim();
		View record = app.findViewById(R.id.buttonRecord);
		View mark = app.findViewById(R.id.buttonrecLogo);
		TextView time = app.findViewById(R.id.rectime);
		// The first click starts recording, and the shadow's localsavestart2 creates the
		// timestamp-named file in DCIM.
		record.performClick();
		assertEquals(dcim, lib.recording[0].getParentFile());
		assertTrue(lib.recording[0].getName().matches(DATE + "\\.avi"));
		assertTrue(lib.recording[0].exists());
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals("00:00:00", time.getText().toString());
		// Each tick adds one second to the shown recording time.
		tick();
		assertEquals("00:00:01", time.getText().toString());

		// The second click stops recording; localsavestop2 clears the shadow's file.
		record.performClick();
		assertNull(lib.recording[0]);
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void cameraWifiTakesAValidNameAndPassword() {
		startCamera();
		// An empty SSID is refused, and the next line refuses a 7-character password; the valid
		// pair reaches nativeUDC2 as one command.
		assertNull(saveWifi("", "secret123"));
		assertNull(saveWifi("MyCam", "secret1"));
		assertEquals("04000005SSIDMyCam08000009PASSWORDsecret123", saveWifi("MyCam", "secret123"));
	}

	// what reached the camera, or null; the dialog stays open when nothing did
	private String saveWifi(String ssid, String password) {
		// usrdata is cleared first, so a refused save leaves it null.
		lib.usrdata = null;
		app.findViewById(R.id.buttonOption).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.SSIDName)).setText(ssid);
		((EditText) dialog.findViewById(R.id.passwordText)).setText(password);
		dialog.findViewById(R.id.button1).performClick();
		// The dialog stays open exactly when nothing was sent.
		assertEquals(lib.usrdata == null, dialog.isShowing());
		return lib.usrdata == null ? null : new String(lib.usrdata);
	}

	@Test
	public void lostCameraStopsAndStartsAgain() {
		startCamera();
		// The lost flag makes nativelinklost2 return 1, so the next tick stops camera 0; clearing
		// it lets a later tick start it again.
		lib.lost[0] = true;
		tick();
		assertFalse(lib.streaming[0]);
		lib.lost[0] = false;
		tick();
		assertTrue(lib.streaming[0]);
	}

	@Test
	public void viewClicksAndEdgeDrags() {
		startCamera();
		View control = app.findViewById(R.id.control);
		// Each click on the view toggles the control bar.
		app.mGLView[4].performClick();
		assertEquals(View.GONE, control.getVisibility());
		app.mGLView[4].performClick();
		assertEquals(View.VISIBLE, control.getVisibility());

		// The surface is sized so that x 1250 lies at the right edge and x 50 at the left.
		vout(4).onSurfaceChanged(GL, 1280, 720);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from volume 0 makes the expected result exactly half the maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		drag(1250, 500, 1250, 300); // right edge, half of 400 pixels up
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(50, 500, 50, 300); // left edge, 200 of 500 pixels up
		// Brightness rises by 0.4 from startBrightness and is capped at 1.
		assertEquals(Math.min(1f, app.startBrightness + 0.4f), app.getWindow().getAttributes().screenBrightness, 1e-4);
	}
}
