/*
 * Forwards clicks to the activity's recording method.
 */
package dnt.cam.wificam;

import android.view.View;

class RecListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {

		wificam.getActivityContext().recording();
	}

}
