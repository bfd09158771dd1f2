/*
 * Checks the privacy policy web page through Robolectric's WebView and dialog shadows. The tests
 * cover the URL and title shown on start, the confirmation dialog the page shows on each SSL
 * error, and the back key, which walks back through page history before closing the page. A
 * counting SslErrorHandler records calls to proceed and cancel, so the tests can see which one the
 * page chose.
 */
package com.mellario.classschedule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mellario.classschedule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy policy page. */
@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {

    /**
     * The English page is expected because Robolectric's default locale is English.
     */
    private static final String POLICY = "https://www.policy-host.example/moreapps/privacy_policy/policy_en.html";

    private int proceeded;
    private int cancelled;
    /**
     * JUnit creates a new test instance for each test, so both counters start at zero in every
     * test.
     */
    private final SslErrorHandler handler = new SslErrorHandler() {
        @Override
        public void proceed() {
            proceeded++;
        }

        @Override
        public void cancel() {
            cancelled++;
        }
    };

    @Test
    public void loadsPolicyOfTheAppLanguage() {
        AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class).setup().get();
        assertEquals(POLICY, shadowOf((WebView) page.findViewById(R.id.ad_web)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy_policy), ((TextView) page.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void sslErrorAsksEachTimeAndClosesWhenRefused() {
        AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class).setup().get();
        WebView web = page.findViewById(R.id.ad_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedSslError(web, handler, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Accepting must call proceed exactly once.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, proceeded);
        // Proceeding past the error still leaves mixed content blocked.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A second error asks again with a new dialog instead of reusing the earlier answer, so
        // proceed stays at 1 until that dialog is answered.
        client.onReceivedSslError(web, handler, null);
        assertEquals(1, proceeded);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        assertTrue(again.isShowing());

        // A second page checks the refusal path on its own.
        AdWebActivity refused = Robolectric.buildActivity(AdWebActivity.class).setup().get();
        WebView other = refused.findViewById(R.id.ad_web);
        shadowOf(other).getWebViewClient().onReceivedSslError(other, handler, null);
        // Declining must cancel the load and finish the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, cancelled);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void backGoesBackInPageHistoryThenCloses() {
        AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class).setup().get();
        WebView web = page.findViewById(R.id.ad_web);
        String terms = "https://www.policy-host.example/terms.html";
        // History entries are pushed into the shadow by hand so that goBack has an entry to return
        // to.
        shadowOf(web).pushEntryToHistory(POLICY);
        // A link handled by the client must load in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, terms);
        assertEquals(terms, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(terms);
        // The first back returns to the policy page and keeps the page open; the second, with no
        // history left, finishes it.
        back(page);
        assertEquals(POLICY, web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    private static void back(AdWebActivity page) {
        // Calls onKeyDown directly instead of dispatching the key through the window.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
