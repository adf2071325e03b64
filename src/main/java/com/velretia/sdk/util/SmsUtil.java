/*
 * Opens the SMS composer with a number and a message body filled in, and reports whether an
 * activity received the intent.
 */
package com.velretia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtil {
    /** Opens the SMS app on smsto:number with the content; false when nothing can handle it. */
    public static boolean canAutoSend(Context context, String number, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checked first, so a device with no app for smsto returns false instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A failure to start, such as a security refusal, also gives false.
            return false;
        }
    }
}
