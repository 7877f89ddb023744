/*
 * Handles the result of sending a scheduled SMS to one recipient, stored in SmsDatabase. The
 * recipient is marked sent or failed, and then the SMS's recipient rows are scanned by their
 * "operated" value to decide whether the whole message is finished. If a failure exists and no
 * recipient is pending, the SMS status is set to 2 and the update broadcasts go out. If every
 * recipient is at 2 or above, the status is set to 2 and a SentTask runs scheduleNextRepeat off
 * the main thread. That method computes the next occurrence with nextRepeatTime, inserts a new row
 * and may arm its alarm through scheduleAlarm. The fields are filled in onReceive and read by the
 * later methods, so onReceive must run first.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

public class SentReceiver extends BroadcastReceiver {


    /**
     * Set in onReceive; scheduleNextRepeat and scheduleAlarm use it for broadcasts, pending
     * intents and the alarm service.
     */
    Context context;
    /**
     * Read by SentTask when it calls scheduleNextRepeat.
     */
    long smsId;
    /**
     * Created anew in each onReceive; each group of calls is wrapped in its own open and close,
     * and scheduleAlarm runs while scheduleNextRepeat holds it open.
     */
    SmsDatabase db;
    /**
     * The text from the incoming intent; scheduleAlarm puts this field, not the new row's text,
     * into the alarm intent.
     */
    String message;


    /**
     * Adds one period to currentTime according to the repeat kind: 1 is minutes, 2 hours, 3 days,
     * 4 the next ticked weekday, 5 months and 6 one year. Any other kind leaves 0. The end rules
     * can then reset the result to 0, and callers read 0 as no further repeat.
     */
    private long nextRepeatTime(HashMap<String, Object> hash, int repeatStatus, long currentTime) {
        long next = 0;
        switch (repeatStatus) {
            case 1: {
                int interval;
                // The frequency may come back from deserialization as Integer or as Double, so the
                // Integer cast is tried first and a Double is truncated if that cast fails.
                try {
                    interval = (Integer) hash
                            .get("repeat_hash_frequency");
                } catch(ClassCastException c) {
                    interval = ((Double )hash.get("repeat_hash_frequency")).intValue();
                }
                // Example: an interval of 15 adds 15 * 60 * 1000 = 900000 ms.
                next = currentTime + interval * 60 * 1000;
                break;
            }
            case 2: {
                int interval;
                try {
                    interval = (Integer) hash
                            .get("repeat_hash_frequency");
                } catch(ClassCastException c) {
                    interval = ((Double )hash.get("repeat_hash_frequency")).intValue();
                }
                // Example: an interval of 2 adds 2 * 3600000 = 7200000 ms.
                next = currentTime + interval * 60 * 60 * 1000;
                break;
            }
            case 3: {
                int interval;
                try {
                    interval = (Integer) hash
                            .get("repeat_hash_frequency");
                } catch(ClassCastException c) {
                    interval = ((Double )hash.get("repeat_hash_frequency")).intValue();
                }
                // The leading long cast keeps the day product in long arithmetic; an interval of 3
                // adds 259200000 ms.
                next = currentTime + (long) 24 * 60 * 60 * 1000 * interval;
                break;
            }
            case 4: {
                int interval;
                try {
                    interval = (Integer) hash
                            .get("repeat_hash_frequency");
                } catch(ClassCastException c) {
                    interval = ((Double )hash.get("repeat_hash_frequency")).intValue();
                }
                boolean flag = false;
                @SuppressWarnings("unchecked")
                ArrayList<Boolean> week = (ArrayList<Boolean>) hash
                        .get("repeat_hash_week_boolean");
                Date date = new Date(currentTime);
                GregorianCalendar gClanedar = new GregorianCalendar();
                // Copies the date and time fields of currentTime into the calendar; the
                // millisecond field is not set, so it keeps its value from when the calendar was
                // created.
                gClanedar.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
                        date.getHours(), date.getMinutes(), date.getSeconds());
                // Requires at least one ticked day, because otherwise the do-while below could
                // never stop. Index 0 is Sunday and index 6 is Saturday.
                for (int i = 0; i < 7; i++) {
                    if (week.get(i)) {
                        flag = true;
                        break;
                    }
                }

                // no weekday selected: no next occurrence
                if (flag) {
                    // Each pass moves at least one day, so the starting day itself is never
                    // chosen. Example with interval 2 and only Monday ticked, starting on a
                    // Monday: the steps run through Saturday, then add 8 days to a Sunday, then 1
                    // more day, ending on the Monday two weeks on.
                    do {
                        if (gClanedar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                            gClanedar.setTimeInMillis(gClanedar
                                    .getTimeInMillis() + 24 * 60 * 60 * 1000);
                        } else
                            // after Saturday, skip the weeks between repetitions
                            gClanedar.setTimeInMillis(gClanedar
                                    .getTimeInMillis()
                                    + (long) (interval - 1)
                                    * 7 * 24 * 60 * 60 * 1000 + 24 * 60 * 60 * 1000);

                    } while (!(((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) && week
                            .get(0))
                            || ((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) && week
                            .get(1))
                            || ((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) && week
                            .get(2))
                            || ((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) && week
                            .get(3))
                            || ((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) && week
                            .get(4))
                            || ((gClanedar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) && week
                            .get(5)) || ((gClanedar
                            .get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) && week
                            .get(6))));
                    next = gClanedar.getTimeInMillis();
                }
                break;
            }
            case 5: {
                int interval;
                try {
                    interval = (Integer) hash
                            .get("repeat_hash_frequency");
                } catch(ClassCastException c) {
                    interval = ((Double )hash.get("repeat_hash_frequency")).intValue();
                }
                Date date = new Date(currentTime);
                GregorianCalendar gClanedar = new GregorianCalendar();
                gClanedar.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
                        date.getHours(), date.getMinutes(), date.getSeconds());
                // Calendar.add keeps the day within the target month, so Jan 31 plus one month
                // gives the last day of February.
                gClanedar.add(Calendar.MONTH, interval);
                next = gClanedar.getTimeInMillis();
                break;
            }
            case 6: {
                Date date = new Date(currentTime);
                GregorianCalendar gClanedar = new GregorianCalendar();
                // The year plus 1901, rather than 1900, puts the result one year later; on a
                // lenient calendar Feb 29 rolls over to Mar 1 in a non-leap year.
                gClanedar.set(date.getYear() + 1901, date.getMonth(), date.getDate(),
                        date.getHours(), date.getMinutes(), date.getSeconds());
                next = gClanedar.getTimeInMillis();
                break;
            }

        }

        // End mode 0 applies no limit, 1 a remaining count and 2 an end date.
        int endMode;
        try {
            endMode = (Integer) hash.get("repeat_hash_end_mode");
        } catch(ClassCastException c) {
            endMode = ((Double )hash.get("repeat_hash_end_mode")).intValue();
        }
        switch (endMode) {
            case 0:
                break;
            case 1:
                int ntimes;
                try {
                    ntimes = (Integer) hash.get("repeat_hash_end_frequency");
                } catch(ClassCastException c) {
                    ntimes = ((Double )hash.get("repeat_hash_end_frequency")).intValue();
                }
                // The count is stored one lower on each new row, so a starting value of 3 gives
                // three sends in total: 3 and 2 produce a next time, and 1 returns 0.
                if (ntimes < 2) {
                    next = 0;
                }
                break;
            case 2:
                Date end;
                try {
                    end = (Date) hash.get("repeat_hash_end_date");
                } catch(ClassCastException c) {
                    // An end date stored as a string is parsed with the Date(String) constructor.
                    end = new Date((String )hash.get("repeat_hash_end_date"));
                }
                // A result already at 0 stays 0 here.
                if (next > end.getTime()) {
                    next = 0;
                }
                break;
            default:
                break;
        }

        Logger.log("Time : " + next);

        return next;
    }

    /**
     * Runs on SentTask's background thread. If the row repeats and a next time above 0 comes back,
     * it inserts a copy with the new time and an updated repeat map, then copies the recipients.
     * finishRepeat runs on the original row whenever the row exists, whether or not it repeats.
     * Afterwards both refresh actions are broadcast.
     */
    final void scheduleNextRepeat(long smsId) {

        db.open();
        Cursor c = db
                .getSms(smsId);
        if (c.moveToFirst()) {
            int repeatStatus = c
                    .getInt(c
                            .getColumnIndex("repeat_status"));


            if (repeatStatus > 0) {
                long time = c.getLong(c
                        .getColumnIndex("time_millis"));
                String map = c.getString(c
                        .getColumnIndex("repeat_string"));
                int type = c.getInt(c
                        .getColumnIndex("type"));
                MapSerializer mapSerializer = new MapSerializer();
                HashMap<String, Object> hash = (HashMap<String, Object>) mapSerializer.deserialize(map);
                // The base is the row's scheduled time_millis, not the moment of sending, so
                // repeats keep to the schedule.
                long next = nextRepeatTime(hash, repeatStatus, time);

                if (next > 0) {
                    HashMap<String, Object> nextHash = new HashMap<String, Object>();

                    // values may have been stored as Integer or as Double
                    try {
                        // Yearly repeats store a frequency of 0.
                        if (repeatStatus == 6)
                            nextHash.put("repeat_hash_frequency", 0);
                        else
                            nextHash.put("repeat_hash_frequency", (Integer) hash.get("repeat_hash_frequency"));
                        nextHash.put("repeat_hash_week_boolean", (ArrayList<Boolean>) hash
                                .get("repeat_hash_week_boolean"));
                        nextHash.put("repeat_hash_end_mode", (Integer) hash.get("repeat_hash_end_mode"));
                        // With any end mode above 0, the remaining count is lowered by one for the
                        // new row; with mode 0 it is copied unchanged.
                        if ((Integer) hash.get("repeat_hash_end_mode") > 0)
                            nextHash.put("repeat_hash_end_frequency", ((Integer) hash
                                    .get(("repeat_hash_end_frequency"))) - 1);
                        else
                            nextHash.put("repeat_hash_end_frequency",
                                    (Integer) hash.get("repeat_hash_end_frequency"));
                        nextHash.put("repeat_hash_end_date",
                                (Date) hash.get("repeat_hash_end_date"));
                    } catch (ClassCastException e) {

                        // Values put in the try before the cast failed stay in nextHash and are
                        // overwritten here by the Double-read values.
                        if (repeatStatus == 6)
                            nextHash.put("repeat_hash_frequency", 0.0);
                        else
                            nextHash.put("repeat_hash_frequency", ((Double) hash.get("repeat_hash_frequency")).intValue());
                        nextHash.put("repeat_hash_week_boolean", (ArrayList<Boolean>) hash
                                .get("repeat_hash_week_boolean"));
                        nextHash.put("repeat_hash_end_mode", ((Double) hash.get("repeat_hash_end_mode")).intValue());
                        if (((Double) hash.get("repeat_hash_end_mode")).intValue() > 0)
                            nextHash.put("repeat_hash_end_frequency", ((Double) hash
                                    .get(("repeat_hash_end_frequency"))).intValue() - 1);
                        else
                            nextHash.put("repeat_hash_end_frequency",
                                    ((Double) hash.get("repeat_hash_end_frequency")).intValue());
                        nextHash.put("repeat_hash_end_date",
                                new Date((String) hash.get("repeat_hash_end_date")));
                    }

                    long rowId;
                    String message = c.getString(c
                            .getColumnIndex("message"));
                    int mode = c.getInt(c
                            .getColumnIndex("mode"));
                    // The part count from divideMessage is stored with the row.
                    int size = SmsManager.getDefault().divideMessage(message)
                            .size();
                    Date d = new Date(next);
                    // When mode is 0 and type is 1, the hour and minute are set to 0 and the
                    // seconds are kept. From here on d, not next, is the time that is stored and
                    // scheduled.
                    if(mode==0 && type==1)
                    {
                       d.setHours(0);
                        d.setMinutes(0);
                    }
                    // Formatted in the default locale for the row's display string.
                    String dateString = new SimpleDateFormat(
                            "EEE hh:mm aa, dd MMM yyyy").format(d);
                    // The new row's last sent time is recorded as its own scheduled time.
                    nextHash.put("repeat_hash_last_sent_time", d.getTime());
                    String nextMap = mapSerializer.serialize(nextHash);
                    rowId = db
                            .insertSms(message, dateString, size, d.getTime(),
                                    repeatStatus, nextMap,type,mode);


                    // The new row takes the recipients of the sent row.
                    db.copyRecipients(smsId, rowId);


                    // A value of -1 is read as no pending alarm. Otherwise the new row takes the
                    // alarm only if it comes earlier, so the armed alarm stays on the sooner
                    // message.
                    if (db.getNextAlarmTime() == -1) {
                        scheduleAlarm(rowId, d.getTime());
                    } else {
                        if (d.getTime() < db.getNextAlarmTime()) {
                            scheduleAlarm(rowId, d.getTime());
                        }
                    }
                }
            }
            // Called for every existing row, including rows that do not repeat.
            db.finishRepeat(smsId);

        }
        c.close();
        db.close();

        // Both action strings come from resources; the listeners of these broadcasts refresh their
        // views.
        Intent intent = new Intent();
        intent.setAction(context.getResources().getString(
                R.string.update_action));
        context.sendBroadcast(intent);

        Intent drawerIntent = new Intent();
        drawerIntent.setAction(context.getResources().getString(
                R.string.update_nav_drawer));
        context.sendBroadcast(drawerIntent);
    }

    /**
     * Cancels the alarm recorded by getCurrentAlarm, then builds a pending intent for smsId with
     * its recipient ids and the message. The new alarm is recorded with saveAlarm and set with the
     * alarm service at time next.
     */
    private void scheduleAlarm(long smsId, long next) {
        Cursor alarm = db.getCurrentAlarm();

        Intent intent = new Intent(context,
                SMSHandleReceiver.class);
        // Cancelling and creating use the same component and action. PendingIntent matching
        // ignores extras, so the stored pi_number request code is what finds the old intent.
        intent.setAction("com.smsschedulerexpl.android.private_sms_action");

        // cancel the alarm that is currently set
        if (alarm.moveToFirst()) {
            long time = alarm.getLong(alarm.getColumnIndex("time"));
            if (time > 0) {

                // These placeholder extras only fill the intent; they play no part in matching.
                intent.putExtra("ID", -1);
                intent.putExtra("NUMBER", " ");
                intent.putExtra("MESSAGE", " ");
                PendingIntent pi = PendingIntent.getBroadcast(context,
                        (int) alarm.getLong(alarm
                                .getColumnIndex("pi_number")),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                pi.cancel();

            }
        }
        alarm.close();
        ArrayList<Long> arrayList = db
                .getRecipientIds(smsId);
        long[] arr = new long[arrayList.size()];
        for(int i=0;arr!=null && i<arrayList.size();i++)
            arr[i] = arrayList.get(i);
        intent.putExtra("SMS_ID", smsId);
        intent.putExtra("RECIPIENT_IDS", arr);
        intent.putExtra("MESSAGE", message);

        // A random request code keeps this pending intent apart from others with the same intent.
        // saveAlarm stores the code so that a later call can rebuild and cancel the intent.
        Random r = new Random();
        int requestCode = r.nextInt();
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        db.saveAlarm(smsId,
                requestCode, arr, next);

        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires at wall-clock time next and wakes the device if it is asleep.
        mgr.set(AlarmManager.RTC_WAKEUP, next, pi);

    }

    /**
     * Called once for each recipient's send result. RESULT_OK marks that recipient sent, and any
     * other code marks it failed. Then three passes over getRecipientsForSms decide the SMS's
     * outcome.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        smsId = intent.getLongExtra("SMS_ID", -1);
        long recipientId = intent.getLongExtra("RECIPIENT_ID", -1);
        message = intent.getStringExtra("MESSAGE");
        db = new SmsDatabase(context);

        boolean ifSentFailed = false;
        switch (getResultCode()) {
            case Activity.RESULT_OK:

                db.open();
                db.markRecipientSent(smsId,
                        recipientId);
                db.close();

                break;
            default:
                Logger.log("APP.....SentReceiver......result=" + getResultCode()
                        + "....Recipient=" + recipientId + "....Sms=" + smsId);
                db.open();
                db.markRecipientFailed(recipientId);
                db.close();
                break;
        }

        db.open();
        // A recipient with operated equal to 4 counts as failed.
        Cursor failedCursor = db.getRecipientsForSms(smsId);
        if (failedCursor.moveToFirst()) {
            do {
                int status = failedCursor
                        .getInt(failedCursor
                                .getColumnIndex("operated"));
                if (status == 4) {
                    ifSentFailed = true;
                    break;
                }
            } while (failedCursor.moveToNext());
        }
        failedCursor.close();
        db.close();

        db.open();
        Cursor pendingCursor = db.getRecipientsForSms(smsId);
        // Ends true only when no recipient has operated 0; an SMS with no recipient rows also
        // counts as all operated.
        boolean allOperated = false;
        if (pendingCursor.moveToFirst()) {
            do {
                int opStatus = pendingCursor
                        .getInt(pendingCursor
                                .getColumnIndex("operated"));
                if (opStatus == 0) {
                    allOperated = false;
                    break;
                }
                else
                    allOperated=true;
            } while (pendingCursor.moveToNext());
        }
        else
            allOperated=true;
        pendingCursor.close();
        db.close();


        // With a failure and nothing pending, the status becomes 2 and the refresh broadcasts go
        // out, but no repeat is scheduled.
        if (ifSentFailed && allOperated) {

            Logger.log("APP...SentReceiver........ifSentFailed=" + ifSentFailed
                    + ".....allOperated=" + allOperated + "....Recipient="
                    + recipientId + "....Sms=" + smsId);
            db.open();
            db.setSmsStatus(smsId,
                    2);
            db.close();

            Intent updateIntent = new Intent();
            updateIntent.setAction(context.getResources().getString(
                    R.string.update_action));
            context.sendBroadcast(updateIntent);

            Intent drawerIntent = new Intent();
            drawerIntent.setAction(context.getResources().getString(
                    R.string.update_nav_drawer));
            context.sendBroadcast(drawerIntent);

        } else {

            db.open();
            Cursor c=db.getRecipientsForSms(smsId);
            // Stays true only if every recipient's operated value is 2 or more; an empty cursor
            // also leaves it true.
            boolean flag = true;
            if (c.moveToFirst()) {
                do {
                    int p = c.getInt(c.getColumnIndex("operated"));
                    if (p < 2) {
                        flag = false;
                        break;
                    }
                    else
                        flag = true;
                } while (c.moveToNext());
            }
            c.close();
            db.close();


            if (flag) {

                Logger.log("APP...SentReceiver..allSent=" + flag);

                db.open();
                db.setSmsStatus(smsId,
                        2);
                db.close();
                // Runs scheduleNextRepeat, which does database and alarm work, off the main
                // thread; it reads this receiver's smsId, db and context fields.
                new SentTask(this).execute();
            }
        }
    }
}
