/*
 * Checks that sound handed to wificam's audio callbacks reaches an Android AudioTrack. A
 * Robolectric listener records every track write; initAout opens output, two playAudio calls
 * follow, and closeAout must release the track.
 */
package dnt.cam.wificam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

public class AoutTest extends CameraTest {
	@Test
	public void soundOfTheHeardViewReachesTheTrack() {
		startCamera();
		final List<AudioTrack> tracks = new ArrayList<AudioTrack>();
		final List<byte[]> written = new ArrayList<byte[]>();
		// The listener collects the track and bytes of every write, so the asserts can count the
		// writes and inspect the track.
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				tracks.add(track);
				written.add(data);
			}
		});
		app.initAout(8000, 1, 256, 0);
		byte[] sound = { 1, 2, 3, 4 };
		app.playAudio(sound, sound.length, 2, 0);
		app.playAudio(new byte[] { 5, 6 }, 2, 1, 1);
		// Only the first playAudio call writes; the second, with other trailing arguments, adds
		// nothing.
		assertEquals(1, written.size());
		assertArrayEquals(sound, written.get(0));
		AudioTrack track = tracks.get(0);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());

		app.closeAout(0);
		// After closeAout(0) the track is released, so its state reads uninitialized.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}
}
