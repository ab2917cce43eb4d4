/*
 * Shows full-size listing photos in a swipeable gallery, opening at a given photo, with a top bar
 * that a tap on any photo hides or shows. The photo list, starting index and photo count come from
 * static fields that callers fill before starting it. The adapter is kept in a static field across
 * an orientation change instead of being rebuilt.
 */
package com.code.looknmove;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GalleryActivity extends Activity {
	
	LooknMoveGallery gallery;
	static GalleryAdapter adp;
	static ArrayList<SetGetMethods> imglist = new ArrayList<SetGetMethods>();
    int nBarhideflag=0;
    static boolean isOrientationChanged=false;	
    static int currentIndex,maxImageNo;
    RelativeLayout r1;
    static TextView title;
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Runs on a configuration change before the activity is recreated, so the next onCreate
    	// sees the flag and keeps the existing adapter.
    	isOrientationChanged=true;
      return null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.galary);
            
            // Only a fresh start builds a new adapter from imglist; the flag is cleared right
            // after so the next ordinary start rebuilds it.
            if(!isOrientationChanged)
            {
                adp=new GalleryAdapter(GalleryActivity.this, imglist);
            }
            
            isOrientationChanged=false;
            r1=(RelativeLayout) findViewById(R.id.topbar);
            Button back=(Button) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                       finish();
                  }
            });
            
            title=(TextView) findViewById(R.id.imgnotxt);
            // currentIndex counts from 1: opened at "3 of 10", the gallery selects position 2
            // below.
            title.setText(currentIndex+" of "+maxImageNo);
            gallery = (LooknMoveGallery) findViewById(R.id.img_gallery);
            gallery.setAdapter(adp);

            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                       Log.v("Current Position", position+""); 
                       // nBarhideflag is 0 while the bar shows and 1 while it is hidden; as an
                       // instance field it starts at 0 again in a recreated activity, whose bar is
                       // visible.
                       if(nBarhideflag == 0){
                             nBarhideflag = 1;
                             r1.setVisibility(View.GONE);
                       }
                       else if (nBarhideflag == 1){
                             nBarhideflag = 0;
                             r1.setVisibility(View.VISIBLE);

                       }
                }
            });
            
            gallery.setSelection(currentIndex-1);
    }
    
    public void onBackPressed()
    {
    	finish();
    }
}
