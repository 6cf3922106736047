/*
 * Mirrors an EditText's focus onto an ImageView's selected state, so gaining focus selects the
 * icon and losing focus clears it.
 */
package cn.selnetro.sdk.login.view;

import android.view.View;
import android.widget.ImageView;

public class EtOnFocusChangeListener implements View.OnFocusChangeListener {
	
	ImageView iv;

	public EtOnFocusChangeListener(ImageView iv) {
		this.iv = iv;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			iv.setSelected(true);
		} else {
			iv.setSelected(false);
		}
	}

	
}
