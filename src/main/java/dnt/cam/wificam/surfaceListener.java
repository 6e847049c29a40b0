/*
 * Handles clicks on the four GL views. A click makes that view current and gives it audio if its
 * native side is working. Clicking the already selected view again toggles the controls.
 */
package dnt.cam.wificam;

import android.view.View;

class surfaceListener implements View.OnClickListener{
	private boolean  IsShow = false;
	private long cur_time,last_time;
	private int idxchanged;
	surfaceListener() {
		idxchanged = 0;
		cur_time = 0;
		last_time = 0;
	}
	@Override
	public void onClick(View v) {
		// Captured before the loop. A view not found in mGLView leaves curIdx unchanged, so its
		// click counts as a repeat.
		int old_idx = wificam.getActivityContext().mRenderManager.curIdx;
		for (int i = 0; i<4; i++) {
			if (v == wificam.getActivityContext().mGLView[i]) {
				wificam.getActivityContext().mRenderManager.curIdx = i;
				if (wificam.getActivityContext().mRenderManager.native_working[i])
					wificam.getActivityContext().mRenderManager.audioIdx = i;
				break;
			}
		}

		cur_time = System.currentTimeMillis();
		last_time = cur_time;
		// a second click on the already selected view toggles the controls
		if (old_idx != wificam.getActivityContext().mRenderManager.curIdx) {
			idxchanged = 0;
		}else {
			idxchanged++;
			// ShowCtrl receives the state before the flip, so the first repeat click passes false.
			if (IsShow) {
				wificam.getActivityContext().ShowCtrl(IsShow);
				IsShow = false;
			} else {
				wificam.getActivityContext().ShowCtrl(IsShow);
				IsShow = true;
			}
		}
	}

}
