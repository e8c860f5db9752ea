/*
 * Shows the FAQ web page in a WebView when the device is online, and otherwise shows the
 * connectivity message. A custom WebViewClient intercepts each link the page follows. Mail links
 * open a chooser for a send intent, and one specific telephone link places a call. Other
 * non-telephone links open in WebViewForAll, and the progress bar is hidden once a page finishes.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;

public class FAQ extends Activity {
	private WebView mWebView;
	private Button backbutton;
	private FAQ instance;
	private ProgressBar progress;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);
        instance = this;
        progress = (ProgressBar) findViewById(R.id.faq_progress);
        
        Typeface tf =  Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");   
        

        mWebView = (WebView) findViewById(R.id.webview);
        backbutton=(Button) findViewById(R.id.bk_button);
        TextView head=(TextView) findViewById(R.id.atitle);
        head.setTypeface(tf,Typeface.BOLD);
        head.setTextSize(AppConstants.HEADFONTSIZE);

        setLoadFaqPage();
        
        setBackBtnAction();
        
    }
    
    private void setBackBtnAction() {
    	backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FAQ.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				FAQ.this.finish();
			}
		});
		
	}


	private void setLoadFaqPage(){
        CheckConnectivity check=new CheckConnectivity();
        // The progress bar is shown only on the online path. It stays visible until onPageFinished
        // hides it.
        Boolean netStatus=check.checkNow(instance);
        if(netStatus){
    		progress.setVisibility(View.VISIBLE);
        	loadFAQ();
        }else{
            check.connectivityMessage(instance);
        }
	}
    
    
    public void loadFAQ(){
        
        // The custom client both routes links and hides the progress bar. Without it,
        // onPageFinished here would not run and the spinner would stay visible.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("http://www.survey-portal.example/faqs.php");
        mWebView.setWebViewClient(new HelloWebViewClient());
        
    }

	private class FAQLoad extends AsyncTask<String, Void, Object> {
		
		 protected Object doInBackground(String... urls){
				loadFAQ();
				return "";
		}

		@Override
	    protected void onPostExecute(Object result) {
			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}
	}
    
    private class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Intent intent=new Intent(FAQ.this,WebViewForAll.class);
        	// Any URL containing "mailto" anywhere matches this branch. The send intent ignores
        	// the address in the URL and uses the fixed recipient, with an empty subject and body.
        	if(url.contains("mailto")) {
        		
        		
        		Intent i = new Intent(Intent.ACTION_SEND);
        		i.setType("text/plain");
        		i.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@survey-portal.example" });
        		i.putExtra(Intent.EXTRA_SUBJECT, "");
        		i.putExtra(Intent.EXTRA_TEXT, "");
        		try {
        		    startActivity(Intent.createChooser(i, "Send mail..."));
        		} catch (ActivityNotFoundException ex) {
        		    Toast.makeText(FAQ.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        		}
    	}else if(url.contains("tel:5550100199")){
    	
    		try {
    	        // ACTION_CALL places the call directly rather than opening the dialer. If no
    	        // activity can handle it, a toast is shown instead.
    	        Intent callIntent = new Intent(Intent.ACTION_CALL);
    	        callIntent.setData(Uri.parse("tel:555.010.0199"));
    	        startActivity(callIntent);
    	    } catch (ActivityNotFoundException ex) {
    	        Toast.makeText(FAQ.this, "There is no contacts now.", Toast.LENGTH_SHORT).show();
    	}
    	}
        	else if(!url.contains("tel:")){
    		 // The URL is passed to WebViewForAll in the "vieww" extra, with "fromLogin" set to
    		 // "0".
    		 intent.putExtra("fromLogin", "0");
        	 intent.putExtra("vieww", url);
        	 startActivity(intent);
             overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
        }
        	return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	progress.setVisibility(View.GONE);
        }
    }

}
