/*
 * Starts Android share flows from a given Activity: an email chooser with a fixed subject, the SMS
 * compose screen with a prefilled body, and a generic send chooser that attaches an image file
 * when a path is given. Each method only builds an Intent and launches it.
 */
package com.belvalin.xyzp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * <br/>
 * <br/>
 * 分享：短信，邮件，第三方分享等<br/>
 * <br/>
 */
public class CoumtShareUtil {

    /**
     * 分享邮件
     *
     * @param act       当前activity
     * @param emailBody 邮件正文内容
     */
    public static void sendMail(Activity act, String emailBody) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        String emailSubject = "分享软件";
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, emailBody);
        // Request code 1001 is what this Activity's onActivityResult receives when the email
        // chooser returns.
        act.startActivityForResult(
                Intent.createChooser(email, "请选择邮件发送软件"), 1001);
    }

    /**
     * 用短信分享
     *
     * @param act activity
     * @param sms 短信内容
     */
    public static void sendSMS(Activity act, String sms) {
        // Any exception raised while launching, such as no app handling the intent, is caught and
        // only printed.
        try {
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", sms);
            sendIntent.setType("vnd.android-dir/mms-sms");
            act.startActivityForResult(sendIntent, 0);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public static void informShareto(final Activity act, final String sms, final String imgePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);


        intent.setType("text/plain");

        if (imgePath != null) {
            intent.setType("image/png");
            File f = new File(imgePath);
            Uri u = Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, sms);
        // The chooser dialog is titled with the calling Activity's current title.
        act.startActivity(Intent.createChooser(intent, act.getTitle()));
    }

}
