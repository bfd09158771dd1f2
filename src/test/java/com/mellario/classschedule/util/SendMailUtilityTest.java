/*
 * Checks that SendMailUtility.sendEmail opens a chooser around a feedback mail. The chooser wraps
 * an ACTION_SEND intent of type message/rfc822 with one recipient, and the subject carries the app
 * name, device model and app version.
 */
package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.mellario.classschedule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class SendMailUtilityTest {

    @Test
    public void sendEmailOffersMailAppsForFeedback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendMailUtility.getInstance(activity).sendEmail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is carried inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject is passed as each assert's message, so a failure prints the subject that was
        // built.
        assertTrue(subject, subject.contains(activity.getString(R.string.app_name)));
        assertTrue(subject, subject.contains(Build.MODEL));
        assertTrue(subject, subject.contains(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));
    }
}
