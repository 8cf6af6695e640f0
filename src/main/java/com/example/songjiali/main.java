/*
 * Runs the main browser screen. onCreate sets up a WebView with JavaScript, zoom, DOM and database
 * storage, wide viewport and no caching, then uses iscon to either load the mobile site or hand
 * off to the error screen and finish. A long press on an image goes through onCreateContextMenu to
 * showPopup, which asks for confirmation and starts DownloadService with the image URL and a file
 * name taken from it. The back key shows a dialog that either clears the WebView and exits, or
 * clears it and reloads the home page.
 */
package com.example.songjiali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.songjiali.androidclass.DownloadService;

@SuppressLint("SetJavaScriptEnabled")
public class main extends Activity {
	private ProgressDialog proDialog;
	private WebView wv;
	private Handler mHandler;
    /**
     * Set to 1 by iscon when a network is active; onCreate reads it right after calling iscon.
     */
    int connected=0;
    int j=0;
    int k=0;
    String ostr="";
	String httpimg="";
	String filename="";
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
		// Pages are fetched from the network instead of the cache on every load.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);    //不加载缓存
        // An initial scale of 1 is the smallest zoom; with overview mode and wide viewport, the
        // page opens fitted to the screen width.
        wv.setInitialScale(1);                                       //初始缩放百分比
		wv.setLongClickable(true);
		// Registering the WebView is what makes a long press call onCreateContextMenu.
		registerForContextMenu(wv);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setWebChromeClient(new WebChromeClient());
		// 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
		wv.setWebViewClient(new MyWebViewClient());
		// iscon has to run before the check below, or connected would still hold its initial 0.
		iscon();
		if(connected==1){
        wv.loadUrl("http://www.mobile-site.example/mobile/"); //传入Url
		}else{
			//无网络时打开错误页面
			main.this.startActivity(new Intent(getApplication(), error.class));
			// Finishing here removes this screen from the back stack, so pressing back on the
			// error screen does not return to an empty browser.
			main.this.finish();
		}
	}
       @Override
	   //长按wv弹出保存图片对话框
	   public void onCreateContextMenu(ContextMenu menu, View view,
	   ContextMenuInfo menuInfo) {
	   //获得HitTestResult对象
		HitTestResult hitTestResult = wv.getHitTestResult();
		//如果是图片类型
		switch (hitTestResult.getType()) {
		  // Only image hits are handled; links, text and other hit types add no menu items, so
		  // nothing appears.
		  case WebView.HitTestResult.IMAGE_TYPE:
		    // 弹出保存图片的对话框
		     showPopup(hitTestResult.getExtra());
		     break;
		  }
	      }
		private void showPopup(final String url) {
		// With a null URL no dialog is shown and nothing is downloaded.
		if (url != null) {
		     //弹出保存对话框
			    new AlertDialog.Builder(this)
			    .setTitle(getString(R.string.save_image))
			    .setPositiveButton(getString(R.string.save),
			    new AlertDialog.OnClickListener() {
			    //交给下载服务保存图片
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    		dialog.dismiss();
		    		String[] imgs=url.split("\\/");
		    		String imgname=imgs[imgs.length-1];
		    		Toast.makeText(main.this, getString(R.string.notify_top_ticker_text),Toast.LENGTH_LONG).show();
		    		// The app name, the URL and the derived file name travel to DownloadService as
		    		// intent extras.
		    		Intent downloadIntent = new Intent(main.this,DownloadService.class);
		    		downloadIntent.putExtra("app_name", getResources().getString(R.string.app_name));
		    		downloadIntent.putExtra("app_url", url);
		    		downloadIntent.putExtra("", imgname);
		    		main.this.startService(downloadIntent);
		    		}
			    }).setNegativeButton(getString(R.string.no),
			    new AlertDialog.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    }
			    }).show();
			    }
	      }
	public void iscon(){
		final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Service.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();                      //获取网络连接信息
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {           //判断网络连接
		connected=1;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (backDialog != null && backDialog.isShowing()) {
			return false;
		}
		  backDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.back_title))
			  .setMessage(getString(R.string.back_msg))
			  .setPositiveButton(getString(R.string.back_yes),new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
					// Frees memory, stops loading, clears history and blanks the page before
					// finishing, so no page keeps running during shutdown.
					wv.freeMemory();
					wv.stopLoading();
			    	wv.clearHistory();
				    wv.loadUrl("about:blank");
				 	main.this.finish();
			  }
			  })
			  .setNegativeButton(getString(R.string.back_no), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton){
					  wv.freeMemory();
					  wv.stopLoading();
				   	  wv.clearHistory();
					  wv.loadUrl("about:blank");
					  // After the same clearing, the home page is reloaded, so "no" works as "go
					  // home" rather than stepping back through history.
					  wv.loadUrl("http://www.mobile-site.example/mobile/");
			    	}
			  }).show();
		  // super is not called for the back key, so the activity only closes through the dialog's
		  // positive button.
		  return false;
		  }
	@Override
	  public void onConfigurationChanged(Configuration newConfig)
	  {
		super.onConfigurationChanged(newConfig);
	    // A configuration change stops the current load and drops history, but the page itself is
	    // not reloaded.
	    wv.stopLoading();
		wv.clearHistory();
	  }
	 final class InJavaScriptLocalObj {
	        public void showSource(String html) {
	            Log.d("HTML", html);
	        }
	    }
		/**
		 * Installing any WebViewClient keeps link navigation inside this WebView; the super call
		 * to shouldOverrideUrlLoading returns false, which lets the WebView load the URL itself.
		 */
		private class MyWebViewClient extends WebViewClient {
			@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
					     return super.shouldOverrideUrlLoading(view, url);
					    }
			@Override
					public void onPageFinished(WebView view, String url) {
					     // JavaScript is switched on again at both the start and the end of every
					     // page load.
					     view.getSettings().setJavaScriptEnabled(true); //加载完页面的时候设置JAVASCRIPT有效
					     super.onPageFinished(view, url);
					    }
			@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon){
					     view.getSettings().setJavaScriptEnabled(true);
					     super.onPageStarted(view, url, favicon);
					    }
			@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					     super.onReceivedError(view, errorCode, description, failingUrl);
					    }
					  }
	}
