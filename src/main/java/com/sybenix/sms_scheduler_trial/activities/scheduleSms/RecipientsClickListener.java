/*
 * Opens the recipients dialog from the recipients button. With at least one recipient, it copies
 * recipients into recipientsCopy, clears stored deletions and shows a swipe-to-dismiss list over
 * recipientAdapter. Edits in that list touch only the copy until ConfirmRecipientsListener copies
 * it back or CancelRecipientsListener drops it. With no recipients, an information dialog asks the
 * user to select some.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.ListPopupMode;
import com.sybenix.sms_scheduler_trial.utils.SwipeDirection;

class RecipientsClickListener implements View.OnClickListener {
	final ScheduleSmsActivity activity;

	RecipientsClickListener(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (ScheduleSmsActivity.recipients.size() > 0) {
			
			// Both lists are cleared so the dialog starts with no stored deletions from an earlier
			// session.
			activity.deleted.removedRecipients.clear();
			activity.deleted.removedPositions.clear();
			activity.recipientsCopy.clear();
			// Copied element by element, so removing rows changes only recipientsCopy; the
			// Recipient objects themselves are shared by both lists.
			for(int i=0;i<ScheduleSmsActivity.recipients.size();i++){
				activity.recipientsCopy.add(ScheduleSmsActivity.recipients.get(i));
			}
			
			final Dialog dialog = new Dialog(activity,R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.recipients_detail_dialog);
			// Not cancelable, so it closes only through the confirm or cancel button, and each of
			// those settles pending undo.
			dialog.setCancelable(false);

			EnhancedListView listView = (EnhancedListView) dialog
					.findViewById(R.id.recipients_detail_list);
			Button confirmButton = (Button) dialog
					.findViewById(R.id.confirm_button);
			Button cancelButton = (Button) dialog
					.findViewById(R.id.cancel_button);
			TextView headerText = (TextView) dialog
					.findViewById(R.id.header_text);
			
			// mode 0 picks the plain recipients title; any other mode picks the call title.
			if(activity.mode == 0){
				headerText.setText(activity.getString(R.string.Recipients));
			}else{
				headerText.setText(activity.getString(R.string.Recipients_call));
			}

			listView.setAdapter(activity.recipientAdapter);
			confirmButton.setOnClickListener(new ConfirmRecipientsListener(this, dialog,listView));
			cancelButton.setOnClickListener(new CancelRecipientsListener(this,dialog,listView));
			
			 // Swipes in either direction remove a row without a prior touch;
			 // RecipientDismissCallback performs the removal.
			 listView.setDismissCallback(new RecipientDismissCallback(this)); 
			 listView.setPopupMode(ListPopupMode.MULTILEVEL_POPUP);
			 listView.setRequireTouchBeforeDismiss(false);
			 listView.enableSwipeToDismiss();
			 listView.setSwipeDirection(SwipeDirection.BOTH);
			listView.setCanDismissCallback(new RecipientCanDismissCallback(this));
			dialog.show();
		} else {

			final Dialog dialog = new Dialog(activity,R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.info_dialog);
			dialog.setCancelable(false);

			TextView text = (TextView) dialog
					.findViewById(R.id.info_dialog_text);
			Button okButton = (Button) dialog
					.findViewById(R.id.info_dialog_ok_button);
			text.setText(activity.getString(R.string.Select_Recipients));
			okButton.setOnClickListener(new InfoDialogOkListener(
					this, dialog));
			dialog.show();
		}
	}
}
