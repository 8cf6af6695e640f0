/*
 * Holds the screen shown when no network is available. Tapping the image re-runs iscon, which sets
 * the connected flag; if it is set, the activity starts main and finishes itself, and otherwise
 * only shows a toast. The back key opens a confirmation dialog whose positive button closes this
 * screen and whose negative button leaves it open.
 */
package com.example.songjiali;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

public class error extends Activity {
	/**
	 * Connectivity flag: 1 once iscon has seen an active network. iscon never sets it back to 0;
	 * only the click handler clears it after switching to main.
	 */
	int connected=0;
	private AlertDialog backDialog;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error);
    	ImageView image =(ImageView) findViewById(R.id.imageView1);
    	Toast.makeText(this,
		  "", Toast.LENGTH_SHORT).show();
    	image.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    			// The flag checked next comes from this call, so the tap always reflects the
	    			// network state at the moment of the tap.
	    			iscon();
	    			if(connected==1){
	    			    Intent myIntent = new Intent(getApplication(), main.class);  
	    				error.this.startActivity(myIntent);
	    				error.this.finish();
	    				// Cleared after the switch, so a later instance of the check starts from
	    				// "not connected".
	    				connected=0;
	    			}else{
	    			 Toast.makeText(error.this,
						   "",Toast.LENGTH_SHORT).show();
	    			}
	    		
	    		}
    	});	
	}
	public void iscon(){
		final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Service.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();                      //获取网络连接信息
		// getActiveNetworkInfo returns null when no network is active, hence the null test before
		// asking about its state.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {           //判断网络连接
		connected=1;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Repeated back presses while the dialog is open are ignored instead of stacking more
		// dialogs.
		if (backDialog != null && backDialog.isShowing()) {
			return false;
		}
		  backDialog = new AlertDialog.Builder(this).setTitle("")
			  .setMessage("")
			  .setPositiveButton("", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  error.this.finish();
			  }
			  })
			  .setNegativeButton("", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton){
			  }
			  }).show();
		  // super is not called for the back key, so the default back action never closes the
		  // activity; only the dialog's positive button does.
		  return false;
		  }
}
