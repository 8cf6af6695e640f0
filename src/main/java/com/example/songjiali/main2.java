/*
 * Builds a second browser screen on the same layout. It sets up the WebView like main, loads the
 * mobile site directly, and on API 17 and above exposes InJavaScriptLocalObj to page scripts as
 * "local_obj", so a page can pass HTML to showSource, which logs it. The back key shows a dialog
 * that either frees the WebView's memory and exits, or frees it and reloads the home page.
 * Progress updates and page navigation use empty client implementations.
 */
package com.example.songjiali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class main2 extends Activity {
	private ProgressDialog proDialog;
	private WebView wv;
	private Handler mHandler;
    int connected=0;
    int j=0;
    int k=0;
    String ostr="";
	private AlertDialog backDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.main);
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.requestFocus();
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);//可以缩放，设置出现缩放工具 ture，false时，不可以缩放
		webSettings.setSupportZoom(true); //可以缩放
		webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
		webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
		webSettings.setLoadWithOverviewMode(true);//自适应屏
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8"); //设置文本编码
        // The bridge is only added from API 17 on; at those levels, only the methods marked
        // @JavascriptInterface are reachable from JavaScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");//通过addJavascriptInterface()将Java对象映射到JS对象  
        }
		wv.loadUrl("http://www.mobile-site.example/mobile/"); //传入Url
		// Progress callbacks arrive here but are ignored.
		wv.setWebChromeClient(new WebChromeClient() { 
		  public void onProgressChanged(WebView view, int progress) {
            }
		  });
		// A plain WebViewClient keeps clicked links inside this WebView.
		wv.setWebViewClient(new WebViewClient() {
				}
		);
	}
	public void iscon(){
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Service.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();                      //获取网络连接信息
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {           //判断网络连接
		connected=1;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// While the dialog is already showing, further back presses do nothing.
		if (backDialog != null && backDialog.isShowing()) {
			return false;
		}
		  backDialog = new AlertDialog.Builder(this).setTitle("")
			  .setMessage("")
			  .setPositiveButton("",new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
					wv.freeMemory();                   //释放内存
					main2.this.finish();
			  }
			  })
			  .setNegativeButton("", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton){
					    wv.freeMemory();
					    // The negative choice reloads the home page instead of closing the screen.
					    wv.loadUrl("http://www.mobile-site.example/mobile/");
			    	}
			  }).show();
		  // Skipping super means back never closes the activity by default; only the positive
		  // button finishes it.
		  return false;
		  }
	 final class InJavaScriptLocalObj {
	        /**
	         * Without this annotation the method could not be called from page scripts at API 17
	         * and above.
	         */
	        @JavascriptInterface
	        public void showSource(String html) {
	            Log.d("HTML", html);
	        }
	    }
}
