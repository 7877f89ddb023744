package com.sybenix.sms_scheduler_trial.activities.template;

import android.widget.TextView;

/**
 * Holder class for each template
 */
class TemplateRowHolder {

	TextView contentView;
}
