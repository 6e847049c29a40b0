/*
 * Checks the playback screen. The playBack button starts MainFragmentActivity, which lists DCIM
 * files with timestamp names, newest first. A click on an entry opens that file with ACTION_VIEW
 * and its MIME type.
 */
package dnt.cam.wificam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

import dnt.cam.wificam.ui.MainFragmentActivity;

public class PlaybackTest extends CameraTest {
	@Test
	public void listsSavedFilesNewestFirstAndOpensThem() throws IOException {
		launch();
		app.findViewById(R.id.playBack).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());

		// The files are made before the activity is built, so its setup sees them.
		File dcim = dcim();
		for (String name : new String[] { "2026-01-01_10-00-00.png", "2026-01-02_10-00-00.avi",
				"2026-01-03_10-00-00.png", "IMG_0001.jpg" })
			new File(dcim, name).createNewFile();
		MainFragmentActivity playback = Robolectric.buildActivity(MainFragmentActivity.class, started).setup().get();
		ListAdapter list = playback.getListAdapter();
		// Of the four files only the three with timestamp names are listed; IMG_0001.jpg is left
		// out.
		assertEquals(3, list.getCount());
		// The files were created moments apart, so this order comes from the timestamps in their
		// names.
		assertEquals("2026-01-03_10-00-00.png", list.getItem(0));
		assertEquals("2026-01-02_10-00-00.avi", list.getItem(1));
		assertEquals("2026-01-01_10-00-00.png", list.getItem(2));

		// Position 1 is the .avi, the second entry after sorting.
		playback.getListView().performItemClick(null, 1, 1);
		Intent view = shadowOf(playback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(dcim, "2026-01-02_10-00-00.avi")), view.getData());
		assertEquals("video/avi", view.getType());
	}
}
