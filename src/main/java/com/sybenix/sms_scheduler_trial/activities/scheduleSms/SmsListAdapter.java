/*
 * Binds the owner fragment's smsList entries to manage_messages_list_row rows, choosing what to
 * show from owner.sectionNumber: 0 for scheduled messages, 1 with each entry's own status icon, 2
 * for drafts. Each new row caches its child views in an SmsRowHolder stored as the view tag, and
 * recycled rows reuse that holder. Recipient names go through truncateRecipients and
 * extraRecipientCount, which scan for the same ", " separator with the same 30-character limit, so
 * the visible names and the "+n" label always agree. The rows read owner.smsList directly, not the
 * list handed to the superclass.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmsListAdapter extends ArrayAdapter {

    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    Context context;
    final ManageMessagesFragment owner;

    public SmsListAdapter(ManageMessagesFragment owner, ArrayList data, Context context) {
        super(context, R.layout.manage_messages_list_row, data);
        this.owner = owner;
        this.context = context;
    }

    // Cuts the list at the last ", " separator that lies within the first 30 characters.
    private String truncateRecipients(String recipientString) {
        String truncated;

        // Example: "First Name, Second Name, Third Name, Fourth Name" has 48 characters, with
        // separator spaces at 11, 24 and 36. Only 11 and 24 are at or below 30, so index becomes
        // 24 and the kept text is "First Name, Second Name," with its trailing comma. Strings of
        // 30 characters or fewer are returned unchanged.
        if (recipientString.length() > 30) {

            // Stays 0 if no ", " separator lies at index 30 or below; then the first 30
            // characters are kept.
            int index = 0;

            for (int i = 0; i < recipientString.length(); i++) {
                if (recipientString.charAt(i) == ' '
                        && recipientString.charAt(i - 1) == ',') {

                    // Scanning goes on past 30 but ignores later separators, so index ends on the
                    // last separator within the limit.
                    if (i <= 30) {

                        index = i;
                    }
                }
            }
            if (index == 0) {
                index = 30;
            }
            truncated = recipientString.substring(0, index);
        } else {

            truncated = recipientString;
        }

        return truncated;
    }

    // Builds the "+n" label for the recipients cut off by truncateRecipients.
    private String extraRecipientCount (String string){

        String extra = "";
        if (string.length() > 30) {

            int keptCount = 0;
            int separatorCount = 0;

            // The test must stay identical to the one in truncateRecipients, or the "+n" label
            // would not match the names shown.
            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) == ' '
                        && string.charAt(i - 1) == ',') {

                    separatorCount++;

                    if (i <= 30) {

                        keptCount++;
                    }
                }
            }

            // separatorCount counts every separator and keptCount the ones truncateRecipients
            // kept. The last recipient has no separator after it, hence the +1. In the example
            // above, 3 - 2 + 1 gives "+2". With none kept, the cut first name is shown and the
            // separatorCount others count.
            extra = keptCount == 0 ? (separatorCount == 0 ? "" : "+" + separatorCount) : "+" + ((separatorCount - keptCount) + 1);
        }

        return extra;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SmsRowHolder holder;

        // Only a fresh row is inflated and searched with findViewById. A recycled row brings its
        // holder back through the tag.
        if (view == null) {

            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();

            view = inflater.inflate(R.layout.manage_messages_list_row,
                    parent, false);

            holder = new SmsRowHolder(owner);

            holder.messageArea = (TextView) view
                    .findViewById(R.id.main_row_message_area);
            holder.statusIcon = (ImageView) view
                    .findViewById(R.id.main_row_image_area);
            holder.dateArea = (TextView) view
                    .findViewById(R.id.main_row_date_area);
            holder.timeArea = (TextView) view
                    .findViewById(R.id.main_row_time_area);
            holder.recipientArea = (TextView) view
                    .findViewById(R.id.main_row_recepient_area);
            holder.extraRecipientArea = (TextView) view
                    .findViewById(R.id.main_row_extra_recepient_area);
            holder.repeatIcon = (ImageView) view.findViewById(R.id.repeat_icon);

            view.setTag(holder);
        } else {

            holder = (SmsRowHolder) view.getTag();
        }

        // The formats are rebuilt on every bind. The time format follows the device 12/24-hour
        // setting: "kk" gives hours 1 to 24 and "hh" gives 1 to 12 with an AM/PM marker. For
        // example, Monday 14:05 becomes "Mon 14:05" or "Mon 02:05 PM" in an English locale.
        SimpleDateFormat dFormat = new SimpleDateFormat("dd MMM yyyy");

        SimpleDateFormat tFormat;

        if (DateFormat.is24HourFormat(context)) {

            tFormat = new SimpleDateFormat("EEE kk:mm");
        } else {

            tFormat = new SimpleDateFormat("EEE hh:mm aa");
        }

        // timeMillis is read as epoch milliseconds.
        Date date = new Date(owner.smsList.get(position).timeMillis);

        // Date and time are set for every section. The other fields are set only inside the
        // branches below.
        holder.dateArea.setText(dFormat.format(date));
        holder.timeArea.setText(tFormat.format(date));

        // For any sectionNumber other than 0, 1 or 2, a recycled row keeps the message, recipients
        // and icons of the entry it showed before.
        if (owner.sectionNumber == 0) {
            //scheduled messages
            if (owner.smsList.get(position).message.trim().length() != 0) {

                holder.messageArea.setVisibility(View.VISIBLE);
                holder.messageArea.setText(owner.smsList.get(position).message);
            } else {

                holder.messageArea.setVisibility(View.GONE);
            }

            holder.recipientArea.setText(truncateRecipients(owner.smsList.get(position).displayNames));

            holder.extraRecipientArea.setText(extraRecipientCount(owner.smsList.get(position).displayNames));

            holder.messageArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));

            holder.recipientArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));

            // Any non-zero repeatMode shows the repeat icon.
            if (owner.smsList.get(position).repeatMode == 0) {

                holder.repeatIcon.setVisibility(View.GONE);
            } else {

                holder.repeatIcon.setVisibility(View.VISIBLE);
            }

            // mode 0 (SMS) picks the plain icon and mode 1 (call) picks the _call variant.
            if (owner.smsList.get(position).mode == 0) {

                holder.statusIcon.setImageResource(R.drawable.status_scheduled);
            } else {

                holder.statusIcon.setImageResource(R.drawable.status_scheduled_call);
            }
        } else if (owner.sectionNumber == 1) {
            // Section 1 never shows the repeat icon, whatever repeatMode is.
            if (owner.smsList.get(position).message.trim().length() != 0) {

                holder.messageArea.setVisibility(View.VISIBLE);
                holder.messageArea.setText(owner.smsList.get(position).message);
            } else {

                holder.messageArea.setVisibility(View.GONE);
            }

            // This section takes the icon from the entry itself, not from mode.
            holder.statusIcon.setImageResource(owner.smsList.get(position).statusIcon);

            holder.recipientArea.setText(truncateRecipients(owner.smsList.get(position).displayNames));

            holder.extraRecipientArea.setText(extraRecipientCount(owner.smsList.get(position).displayNames));

            holder.messageArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));

            holder.recipientArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));

            holder.repeatIcon.setVisibility(View.GONE);
        } else if (owner.sectionNumber == 2) {
            //drafts
            if (owner.smsList.get(position).message.trim().length() != 0) {

                holder.messageArea.setVisibility(View.VISIBLE);
                holder.messageArea.setText(owner.smsList.get(position).message);

            } else {

                // Drafts keep the message line visible and show a placeholder that depends on
                // mode.
                holder.messageArea.setVisibility(View.VISIBLE);

                // mode 0 uses the SMS wording and any other mode uses the call wording.
                if (owner.smsList.get(position).mode == 0) {

                    holder.messageArea.setText(owner.getString(R.string.No_Message_Written));
                } else {

                    holder.messageArea.setText(owner.getString(R.string.No_Message_Written_call));
                }

                holder.messageArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));
            }

            // displayNames must be non-null. A blank list gets a placeholder instead of names.
            if (owner.smsList.get(position).displayNames.trim().length() != 0) {

                holder.recipientArea.setText(truncateRecipients(owner.smsList.get(position).displayNames));

                holder.extraRecipientArea.setText(extraRecipientCount(owner.smsList.get(position).displayNames));

            } else {

                if (owner.smsList.get(position).mode == 0) {

                    holder.recipientArea.setText(owner.getString(R.string.No_Recipients_Added));
                } else {

                    holder.recipientArea.setText(owner.getString(R.string.No_Recipients_Added_call));
                }

                holder.recipientArea.setTextColor(owner.getResources().getColor(R.color.white_text_gray));

                // The count is cleared because a recycled row may still hold a "+n" from an
                // earlier entry.
                holder.extraRecipientArea.setText("");
            }

            if (owner.smsList.get(position).repeatMode == 0) {

                holder.repeatIcon.setVisibility(View.GONE);
            } else {

                holder.repeatIcon.setVisibility(View.VISIBLE);
            }

            // The draft icon has an SMS variant for mode 0 and a call variant for every other
            // mode.
            if (owner.smsList.get(position).mode == 0) {

                holder.statusIcon.setImageResource(R.drawable.status_drafts);
            } else {

                holder.statusIcon.setImageResource(R.drawable.status_drafts_call);
            }
        }

        return view;
    }
}
