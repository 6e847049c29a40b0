/*
 * Accepts clicks and does nothing with them.
 */
package dnt.cam.wificam;

import android.view.View;

class updateListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	}

}
