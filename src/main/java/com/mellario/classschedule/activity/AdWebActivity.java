/*
 * Shows the app's privacy policy page in a WebView and puts the localized policy title in the
 * toolbar text. onCreate picks a Chinese or English page from that title string, enables
 * JavaScript, starts the load, and then installs a WebViewClient. The client keeps link navigation
 * inside the same WebView and, on Lollipop and later, puts certificate errors to the user through
 * a dialog that cannot be dismissed without choosing a button. The back key walks back through the
 * WebView history before it leaves the screen.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mellario.classschedule.R;

/*
* The Privacy Policy
* */
public class AdWebActivity extends AppCompatActivity {

    private WebView webView;
    private String url;
    /**
     * Holds the handler of the most recent certificate error, so the dialog buttons act on the
     * error that opened the dialog.
     */
    private SslErrorHandler mHandler;
    /**
     * When true, a certificate error is accepted without the dialog being shown; both dialog
     * buttons set it back to false.
     */
    private boolean isfirstBian=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        //设置webview显示内容
        if(getResources().getString(R.string.privacy_policy).equals("隐私政策")){
            // The Chinese page is chosen only when the localized title equals the Chinese text
            // exactly; any other locale falls back to the English page.
            url="https://www.policy-host.example/moreapps/privacy_policy/policy_cn.html";
        }else {
            url="https://www.policy-host.example/moreapps/privacy_policy/policy_en.html";
        }
        webView= findViewById(R.id.ad_web);
        openJavaScript();
        webView.loadUrl(url);


        //解决SSL 证书安全错误导致页面不显示问题
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                mHandler=handler;
                // The version check is needed because setMixedContentMode, used in both accept
                // paths, exists only from Lollipop on.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    final AlertDialog.Builder builder=new AlertDialog.Builder(AdWebActivity.this);
                    builder.setMessage(getResources().getString(R.string.zhengshuyanzhengshibai));
                    builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.proceed();//接受证书
                            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                            isfirstBian=false;// trusts this error only; the next certificate error asks again
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.cancel();
                            isfirstBian=false;
                            // Closing also leaves the screen, because the page cannot load once
                            // the error is cancelled.
                            finish();
                        }
                    });
                    // Back presses and outside touches cannot dismiss the dialog, so the user must
                    // either accept or close.
                    builder.setCancelable(false);
                    AlertDialog dialog=builder.create();
                    if(isfirstBian){
                        mHandler.proceed();//接受证书
                        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    }else {
                        dialog.show();// every certificate error asks the user again
                    }
                }
            }
        });
        TextView titleView=findViewById(R.id.titleText);
        titleView.setText(getResources().getString(R.string.privacy_policy));
    }
    /**
     * No extras are passed; the page to show is chosen entirely in onCreate.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, AdWebActivity.class);
        activity.startActivity(intent);
    }

    //设置WebView允许运行JavaScript
    private  void openJavaScript() {
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    /*
    * 设置点返回键网页回退
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history left, back is consumed by the WebView; with none, the activity finishes.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
