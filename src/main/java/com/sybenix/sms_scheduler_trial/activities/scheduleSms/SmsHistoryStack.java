/*
 * Records removed messages together with their list positions, so the manage-messages fragment can
 * put them back in reverse order. The two lists grow in step on each push, but are popped
 * separately.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.models.Sms;

import java.util.ArrayList;

public class SmsHistoryStack {
    final ManageMessagesFragment owner;
    /**
     * Raw lists: smsStack holds Sms objects and positionStack holds boxed Integers. Callers must
     * pop both lists to keep them paired.
     */
    ArrayList smsStack;
    ArrayList positionStack;

    public SmsHistoryStack(ManageMessagesFragment owner){
        this.owner = owner;
        smsStack = new ArrayList<>();
        positionStack = new ArrayList<>();
    }

    public Sms popSms(){

        // Popping an empty stack calls remove(-1), which throws IndexOutOfBoundsException.
        Sms sms = (Sms) smsStack.remove(smsStack.size() - 1);

        return sms;
    }

    public void pushSms(Sms sms, int position){

        smsStack.add(sms);
        positionStack.add(position);
    }

    public int popPosition(){

        // The last pushed position pairs with the last pushed Sms.
        int position = (Integer) positionStack.remove(positionStack.size() - 1);

        return position;
    }
}
