/*
 * Lists the .png and .avi files in the DCIM folder of external storage, newest first, and hands a
 * tapped file to any app that can view it. The same names array feeds the adapter and resolves the
 * tapped position.
 */
package dnt.cam.wificam.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

// Plays back what wificam saved: its snapshots (.png) and recordings (.avi) in DCIM, newest first.
public class MainFragmentActivity extends ListActivity {
	private File dir;
	private String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.endsWith(".png") || name.endsWith(".avi");
			}
		});
		// dir.list returns null when DCIM is missing or can't be read; an empty array gives an
		// empty list instead of a crash.
		if (names == null) names = new String[0];
		// names are yyyy-MM-dd_HH-mm-ss: their order is the time order
		Arrays.sort(names, Collections.reverseOrder());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = names[position];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Any name not ending in .png passed the filter as .avi, so it is sent as video.
		intent.setDataAndType(Uri.fromFile(new File(dir, name)), name.endsWith(".png") ? "image/png" : "video/avi");
		startActivity(intent);
	}
}
