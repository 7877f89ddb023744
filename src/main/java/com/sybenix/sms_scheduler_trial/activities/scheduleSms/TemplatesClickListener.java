/*
 * Shows the saved templates in a dialog when the templates button is tapped. The list is refreshed
 * first through screen.loadTemplates. A non-empty list opens a dialog whose TemplateListAdapter is
 * given the message field and the dialog, and an empty one shows a toast instead.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.activities.template.TemplateListAdapter;

class TemplatesClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    TemplatesClickListener(ScheduleSmsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {

        // Loading comes before the size check, so the check sees current templates rather than
        // those from an earlier tap.
        screen.loadTemplates();

        if (screen.templates.size() > 0) {

            Dialog dialog = new Dialog(screen, R.style.DialogAppSmsTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.templates_dialog);

            ListView list = (ListView) dialog
                    .findViewById(R.id.dialog_template_list);

            // The adapter receives the message field and the dialog, so it can fill the field and
            // close the dialog itself.
            list.setAdapter(new TemplateListAdapter(screen.templates, screen.messageField, dialog, screen));

            dialog.show();
        } else {

            Toast.makeText(screen,
                    screen.getString(R.string.No_templates), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
