/*
 * Shows a privacy statement from a fixed address in a WebView, but only after a connectivity check
 * in onCreate passes. The spinner stays visible until the page finishes. Link taps inside the page
 * are routed by their text: addresses containing "mailto" open a mail chooser for a fixed
 * recipient, one exact phone link places a call, and any other non-phone link opens WebViewForAll
 * with the address in the "vieww" extra. StatementLoad wraps the same load call in a task that
 * shows the spinner before it and hides it after. The back button finishes with a slide animation.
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

public class StatementOfPrivacy extends Activity {
	 WebView mWebView;
	 private StatementOfPrivacy instance;
	  private ProgressBar progress;

	  @Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState); 
	   setContentView(R.layout.statements);
	   instance=this;
	   progress=(ProgressBar)findViewById(R.id.statement_progress);
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		CheckConnectivity check = new CheckConnectivity();
		Boolean netStatus = check.checkNow(instance);
		// When offline, only the connectivity message appears and no page is loaded. mWebView is
		// assigned only inside loadStatement, so it stays null in that case.
		if (netStatus == true){
			progress.setVisibility(View.VISIBLE);
			loadStatement();
		}
		 
		else
			
			check.connectivityMessage(instance);
	  Button backbutton = (Button)findViewById(R.id.bk_button);		
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
								StatementOfPrivacy.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
								StatementOfPrivacy.this.finish();
							
			}
		});
	  
	  
	 }

	  
	  public void loadStatement()
	  {
		    // The WebView is looked up here rather than in onCreate, so the field holds it only
		    // after the first load.
		    mWebView = (WebView) findViewById(R.id.webview);
		
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl("http://portal.example/sop.php");
			mWebView.setWebViewClient(new HelloWebViewClient());
					
		   	  
	  }
	  private class HelloWebViewClient extends WebViewClient {
		    
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The intent is built for every link but started only in the last branch.
				Intent intent=new Intent(StatementOfPrivacy.this,WebViewForAll.class);			
				 // Order matters here. mailto is tested first, then the one exact phone link. Any
				 // other "tel:" link matches no branch and nothing happens, because the method
				 // still returns true. For example, "tel:5551234" fails both the second and third
				 // tests.
				 if (url.contains("mailto")){ 
					final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		  			 String[] recipients = {"support@mail.example"}; 
		  			i.setType("text/plain");
		  			i.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		  			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		  			i.putExtra(android.content.Intent.EXTRA_TEXT, "");
		  			 try {
		                   startActivity(Intent.createChooser(i, "Send mail..."));
		               } catch (android.content.ActivityNotFoundException ex) {
		                   Toast.makeText(StatementOfPrivacy.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		               }  
				}
				else if (url.contains("tel:5550100000")){ 
					try{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
			        // The number called comes from this fixed string, not from the tapped link.
			        callIntent.setData(Uri.parse("tel:555.010.0000"));
			        startActivity(callIntent);	                   
			        }
			        catch(ActivityNotFoundException  ex){
			        	Toast.makeText(StatementOfPrivacy.this, "There is no contacts now.", Toast.LENGTH_SHORT).show();
				     }	        
				}
				else  if (!url.contains("tel:"))   
				{ 
					
					String name = "1";
					intent.putExtra("fromLogin",name);
					intent.putExtra("vieww", url);
					
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);
				} 
						// Returning true in every case means the WebView never follows a link
						// itself; each link is handled only by the branches above.
						return true;
		}
	    
	    public void onPageFinished(WebView view, String url) {
	    	// Hides the spinner that onCreate made visible before the load.
	    	progress.setVisibility(View.GONE);
	    }
	}
	  
	
	  private class StatementLoad extends AsyncTask<String, Void, Object> {

			@Override
			protected Object doInBackground(String... params) {
				loadStatement();
				return "";
			}

			@Override
			protected void onPostExecute(Object result) {				
							
				// Uses INVISIBLE, so the spinner keeps its space in the layout, unlike the GONE
				// used in onPageFinished.
				progress.setVisibility(View.INVISIBLE);
				
			}

			@Override
			protected void onPreExecute() {
				
				progress.setVisibility(View.VISIBLE);
				
			}
		}
}
