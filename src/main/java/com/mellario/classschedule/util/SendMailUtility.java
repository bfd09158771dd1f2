/*
 * Builds a feedback email and hands it to the system app chooser. getInstance makes one shared
 * instance and keeps the context from the first call. sendEmail() collects the app version name,
 * device model, OS release and SDK level into the subject and passes it to the private overload,
 * which sends an ACTION_SEND intent.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mellario.classschedule.R;

public class SendMailUtility {

    private static SendMailUtility instance = null;
    private Context c;
    private String appID = "";
    private static final String MAIL_ADDRESS = "feedback@mail.example";

    private SendMailUtility(Context context){
        c = context;
    }

    /**
     * Uses double-checked locking, so only the first call creates the instance; contexts passed on
     * later calls are ignored.
     */
    public  static  SendMailUtility getInstance(Context context){
        if (instance==null) {
            synchronized(SendMailUtility.class){
                if(instance==null){
                    instance = new SendMailUtility(context);
                }
            }
        }
        return instance;
    }

    public void sendEmail(){
        String appVersionName = getAppVersionName(c);
        String deviceModel = android.os.Build.MODEL;
        String deviceSystemVersion = android.os.Build.VERSION.RELEASE;
        // The subject has the form "<suggestions title> - <app name>(<version>)(<model>,
        // <release>, <sdk>)", built from string resources and Build fields.
        String subject = c.getResources().getString(R.string.setting_group_other_child_suggestions)+" - "+c.getResources().getString(R.string.app_name)+"("+appVersionName+")("+deviceModel+", "+deviceSystemVersion+", "+ Build.VERSION.SDK+")";
        String[] address = {MAIL_ADDRESS};
        String chooserTitle = c.getResources().getString(R.string.choose_client_to_send_message);
        sendEmail(address, subject, c.getResources().getString(R.string.message_issues_description),chooserTitle);
    }

    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = c.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    pkName, 0);
            // If the package lookup throws, the exception is printed and an empty version name is
            // returned.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void sendEmail(String[] email, String subject, String text, String chooserTitle) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle that MIME type.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        c.startActivity(Intent.createChooser(emailIntent, chooserTitle));
    }

}
