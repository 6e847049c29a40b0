/*
 * Sets up a streaming AudioTrack for 16-bit PCM and then feeds it raw byte buffers until it is
 * released. init must come before playBuffer and release, and a new init is needed after release.
 */
package dnt.cam.wificam;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// Plays the camera's 16-bit PCM sound on the music stream.
class Aout {
	private AudioTrack mAudioTrack;

	public void init(int sampleRateInHz, int channels, int samples) {
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		// Takes the larger of the platform minimum and one block of samples: 1024 stereo samples
		// need 1024*2*2 = 4096 bytes.
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT),
				samples * channels * 2);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		mAudioTrack.play();
	}

	public void playBuffer(byte[] audioData, int bufferSize, int nbSamples) {
		mAudioTrack.write(audioData, 0, bufferSize);
	}

	public void release() {
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack = null;
	}
}
