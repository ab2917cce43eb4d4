/*
 * A Gallery whose fling writes the one-based selected position and image count into
 * GalleryActivity's static title and currentIndex, without calling the Gallery's own fling
 * handling; position 0 of 5 reads "1 of 5".
 */
package com.code.looknmove;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class LooknMoveGallery extends Gallery {
	
	public LooknMoveGallery(Context ctx, AttributeSet attrSet) {
		super(ctx,attrSet);
	}
	
	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX,float velocityY) {
		GalleryActivity.title.setText((1+getSelectedItemPosition())+" of "+GalleryActivity.maxImageNo);
		GalleryActivity.currentIndex = 1+getSelectedItemPosition();
        return false;
    }

}
