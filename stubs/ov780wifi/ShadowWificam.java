// Stand-in for libov780wifi, the camera maker's native library behind wificam's native methods,
// which talks to the OV780 camera over Wi-Fi. The camera can't be had here, so this Robolectric
// shadow only keeps what it is told: per view index the address it was started with, the
// resolution set and whether it streams; the file a recording goes to (created, left empty);
// the last user-data command. It opens no connection and delivers no frames or sound: a test
// calls wificam's callbacks (setVoutSize, GL10displayCallback, initAout, playAudio, closeAout)
// as the library does.
package ov780wifi;

import dnt.cam.wificam.wificam;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(wificam.class)
public class ShadowWificam extends ShadowActivity {
	public final String[] address = new String[4];
	public final int[][] resolution = new int[4][];
	public final boolean[] streaming = new boolean[4];
	public final File[] recording = new File[4];
	// set by a test when the camera of a view goes away
	public final boolean[] lost = new boolean[4];
	public byte[] usrdata;

	@Implementation
	protected void nativeInit2(int idx) {
		address[idx] = null;
		streaming[idx] = false;
	}

	@Implementation
	protected void nativeStart2(String ipaddr, int idx) {
		address[idx] = ipaddr;
		streaming[idx] = true;
	}

	@Implementation
	protected void nativeExit2(int idx) {
		streaming[idx] = false;
	}

	@Implementation
	protected int nativelinklost2(int idx) {
		return lost[idx] ? 1 : 0;
	}

	@Implementation
	protected void nativeSetRes2(int width, int height, int idx) {
		resolution[idx] = new int[] { width, height };
	}

	@Implementation
	protected void localsavestart2(String savefilename, int idx) {
		File f = new File(savefilename);
		try {
			f.createNewFile();
			recording[idx] = f;
		} catch (IOException e) {
			recording[idx] = null;
		}
	}

	@Implementation
	protected void localsavestop2(int idx) {
		recording[idx] = null;
	}

	@Implementation
	protected void nativeUDC2(byte[] usrdata, int length, int idx) {
		this.usrdata = Arrays.copyOf(usrdata, length);
	}
}
