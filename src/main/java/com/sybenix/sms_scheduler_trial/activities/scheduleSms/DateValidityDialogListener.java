/*
 * Click handler that rechecks the owner's stored end date and hides the warning text when that
 * date is in the future, or shows it otherwise. It then cancels the given dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class DateValidityDialogListener implements View.OnClickListener {

    /**
	 * @param owner
	 * @param warningText
	 * @param dialog
	 */
	DateValidityDialogListener(EndsDialogHelper owner, TextView warningText, Dialog dialog) {
		this.owner = owner;
        this.warningView = warningText;
        this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
    		if(owner.isEndInFuture(owner.endDate))
			warningView.setVisibility(View.GONE);
		else
			warningView.setVisibility(View.VISIBLE);
    	
		dialog.cancel();
    }

private final TextView warningView;
private final Dialog dialog;
final private EndsDialogHelper owner;
}
