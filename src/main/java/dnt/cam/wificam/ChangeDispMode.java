/*
 * Forwards clicks to the activity's changeDispMode.
 */
package dnt.cam.wificam;

import android.view.View;

class ChangeDispMode implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		wificam.getActivityContext().changeDispMode();
	}

}
