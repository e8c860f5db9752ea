/*
 * Shows the sync_page layout as a list screen whose sync_back button, instead of leaving, opens an
 * "Album" dialog with three choices; tapping any choice only shows a short toast with that
 * choice's label.
 */
package com.ps.screenmanager.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ps.screenmanager.R;

//List Activity
public class Mibu extends ListActivity  {

	
	//OnCreate Method
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.sync_page);
	        
	        Button backBtn = (Button)findViewById(R.id.sync_back);
	        
	        backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The click opens the dialog and nothing else; the activity stays open.
					createContextMenuforCheck();
				}
			});
		
		}
		
		private void createContextMenuforCheck() {
		    final CharSequence[] items = {"From Gallery","Take Photo","Cancel"};

		    AlertDialog.Builder builder = new AlertDialog.Builder(Mibu.this);
		    builder.setTitle("Album");
		    // The item index is a position in items, from 0 to 2.
		    builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        // The three branches do the same thing, so the index only picks the label to show;
		        // for example, item 1 shows "Take Photo".
		        if(item == 0){
		            Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
		        }else if(item == 1){
		            Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
		        }else{
		            Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
		        }
		    }}); 
		    AlertDialog alert = builder.create();
		    alert.show();
		}
}
