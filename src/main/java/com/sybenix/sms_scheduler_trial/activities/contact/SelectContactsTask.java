/*
 * Runs selectAllFiltered() off the main thread while a non-cancelable wait dialog is shown.
 * onPreExecute() creates progressDialog, and onPostExecute() closes it. Before closing it,
 * onPostExecute() ticks select-all when every visible number is picked, updates the title count
 * and redraws the list.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

class SelectContactsTask extends AsyncTask<Void, Void, Void> {

    final NativeContactsFragment fragment;

    Dialog progressDialog;

    SelectContactsTask(NativeContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.selectAllFiltered();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The same check as in addRecipient(): for example, 5 visible numbers and 5 picks tick the
        // box.
        if (fragment.visibleCount == fragment.selectedRecipients.size())
            fragment.selectAllCheck.setChecked(true);

        fragment.getActivity().getActionBar().setTitle(SelectContacts.titleText + " (" + SelectContacts.selectedCount + ")");
        fragment.adapter.notifyDataSetChanged();
        // The dialog was made non-cancelable, so this call is the way the shown code closes it.
        progressDialog.cancel();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(fragment.getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.wait_dialog);
        progressDialog.setCancelable(false);

        TextView waitDialogText = (TextView) progressDialog.findViewById(R.id.wait_dialog_text);
        waitDialogText.setText(fragment.getString(R.string.Selecting_Contacts));

        progressDialog.show();
    }
}
