/*
 * Runs a background thread that listens on UDP port 2000 for device announcement packets and
 * rebroadcasts each valid one as an Intent. The thread is started in onCreate. It accepts only
 * 32-byte packets whose first four bytes match fixed values, and turns the address, name and
 * volume fields into Intent extras. onDestroy interrupts the thread and closes its socket.
 */
package dnt.cam.wificam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class OVBroadcast extends Service {
	private Thread mThread = null;
	private recv_thread trecv;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("ov780wifi", "Service bind");
		// Returns no binder; the listening work depends only on onCreate and onDestroy.
		return null;
	}

	public boolean onUnbind(Intent intent) {
		Log.d("ov780wifi", "Service unbind");
		super.onUnbind(intent);
		return false;
	}

	@SuppressWarnings("deprecation")
	public void onCreate() {
		Log.d("ov780wifi", "Service create");
		super.onCreate();
		trecv = new recv_thread();
		mThread = new Thread(trecv);
		mThread.start();
	}

	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		Log.d("ov780wifi", "Service start");
		super.onStart(intent, startId);
	}

	public void onDestroy() {
		Log.d("ov780wifi", "Service destroy");

		// Interrupting alone does not unblock receive. Closing the socket makes receive throw,
		// which ends the inner loop. The outer loop then sees the interrupt flag and exits.
		mThread.interrupt();
		trecv.close();
		super.onDestroy();
	}

	class recv_thread implements Runnable {
		private DatagramSocket udpSocket;

		public void close() {
			// null when port 2000 could not be bound, or before the thread binds it
			if (udpSocket != null)
				udpSocket.close();
		}

		public void run() {
			Log.d("ov780wifi", "broadcast thread start");
			// After a receive failure, the outer loop binds port 2000 again unless the thread was
			// interrupted. A bind failure ends the thread at once and skips the final log.
			while (true) {
				System.out.println("---------check wifi start-------");
				if (Thread.currentThread().isInterrupted())
					break;
				try {
					udpSocket = new DatagramSocket(2000);
					System.out.println("udpSocket = new DatagramSocket(2000);");
				} catch (Exception e) {
					Log.d("ov780wifi", "Service cannot bind p2000");
					return;
				}
				// One buffer and one packet are reused for every datagram, so each field is read
				// before the next receive.
				byte[] recv = new byte[1024];
				DatagramPacket dataPacket = new DatagramPacket(recv,
						recv.length);
				System.out.println("dataPacket = new DatagramPacket(recv, recv.length);");
				while (true) {
					System.out.println(" ----------while true---------------");
					try {
						System.out.println(" ----------try---------------");
						udpSocket.receive(dataPacket);
						System.out.println(" ----------udpSocket.receive(dataPacket)---------------");
					} catch (Exception e) {
						Log.d("ov780wifi", "Service recv exception");
						udpSocket.close();
						break;
					}

					// Packets of any other length are ignored, and the loop waits for the next
					// one.
					if (dataPacket.getLength() != 32) {
						System.out.println("dataPacket.getLength() != 32");
						continue;
					} else {
						System.out.println("dataPacket.getLength() == 32");
					}
					// device announcement: magic bytes, IPv4 address, name (up to 16 bytes), audio volume
					if (recv[0] != 0x38 || recv[1] != 0x37 || recv[2] != 0x31 || recv[3] != 0x33) {
						Log.d("ov780wifi", " Service bd magicnumber error");
						continue;
					}

						System.out.println("Service bd magicnumber error right");
					Intent intent = new Intent();
					intent.setAction("com.example.OV780wifi.devbd");
					// Masking with 0xFF makes each byte print as 0–255, so byte -64 becomes 192.
					intent.putExtra("ipaddr",
							String.format("%d.%d.%d.%d", recv[4] & 0xFF,
									recv[5] & 0xFF, recv[6] & 0xFF,
									recv[7] & 0xFF));
					System.out.println(" wifi is connected");
					int name_len = 0;
					// The name runs from byte 8 to the first zero byte, capped at 16 bytes. For
					// example, 'c','a','m',0 gives length 3. It is decoded with the platform
					// default charset.
					for (; name_len < 16 && recv[name_len + 8] != 0; name_len++) {
					}
					byte[] name = new byte[name_len];
					for (int i = 0; i < name_len; i++) {
						name[i] = recv[i + 8];
					}
					intent.putExtra("name", new String(name));
					// Big-endian 16-bit value: bytes 0x01 and 0x2C give 300.
					int avol = ((recv[24] & 0xFF) << 8) | (recv[25] & 0xFF);
					intent.putExtra("avol", avol);
					sendBroadcast(intent);
				}
			}
			Log.d("ov780wifi", "Service recv interrupted");
		}
	}
}
