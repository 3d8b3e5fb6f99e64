/*
 * Shows photos in a Gallery where the selected FinalPhoto can be pinch-zoomed, double-tap-zoomed
 * and panned, and swipes page to the next photo only when the image fits the screen or has reached
 * its edge. A touch listener set in the constructor handles the pinch, and it always returns false
 * so the same events still reach onTouchEvent. onTouchEvent feeds every event to the
 * GestureDetector, which handles taps, and then lets Gallery run onScroll and onFling. onScroll
 * chooses between panning and paging. On finger lift, onTouchEvent closes any vertical gap around
 * a zoomed image. Each entry point reloads the shared imageView field from getSelectedView, and
 * screen size comes from the static fields of FinalPhotoShower.
 */
package com.mirevo.lightBlogging.ui.publicactivity.finalphoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class FinalPhotoShowerGallery extends Gallery {
	/**
	 * Receives events only from onTouchEvent; double taps and confirmed single taps are handled in
	 * MySimpleGesture.
	 */
	private GestureDetector gestureScanner = new GestureDetector(new MySimpleGesture());  
	
	  private FinalPhoto imageView;

	  /**
	   * Callback fired on a confirmed single tap, i.e. one that the detector has ruled out as part
	   * of a double tap.
	   */
	  public interface OnImageViewTouchListener {
	    public void onSingleTopClick();
	  } 
	  protected FinalPhotoShowerGallery.OnImageViewTouchListener mListener;
	  public void setOnImageViewTouchListener(FinalPhotoShowerGallery.OnImageViewTouchListener listener) { mListener = listener; }
	
	 public FinalPhotoShowerGallery(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   this.setOnTouchListener(new OnTouchListener(){
		   // baseValue and originalScale live in the anonymous listener, so they persist across
		   // all events of one gesture.
		   float baseValue; 
		   float originalScale;
	       public boolean onTouch(View v, MotionEvent event) { 
	    	    View view = FinalPhotoShowerGallery.this.getSelectedView(); 
	    	    if (view instanceof FinalPhoto) {  
		    	      imageView = (FinalPhoto)view;   
			          if (event.getAction() == MotionEvent.ACTION_DOWN) {  
			              // A zero baseValue tells the next two-finger move to record the starting
			              // finger distance instead of scaling.
			              baseValue = 0;    
			              originalScale = imageView.getScale();  
			          }   
			          if(event.getAction() == MotionEvent.ACTION_MOVE) {  
			               if(event.getPointerCount() == 2){  
			            	      // No pinch scaling while the photo is still loading.
			            	      if( imageView.bLoading)
			            	    	  return false; 
			                      float x = event.getX(0) - event.getX(1);  
			                      float y = event.getY(0) - event.getY(1);  
			                      float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离  
			   
			                      if(baseValue==0){  
			                          baseValue = value;  
			                      }else{  
			                          // Example: the fingers are 200px apart on the first
			                          // two-finger move and 300px apart now, so scale is 1.5 and
			                          // the target is 1.5 times the scale read at ACTION_DOWN. The
			                          // pivot getX(1)+x equals getX(0), the first pointer's
			                          // position.
			                          float scale = value/baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。 
			                          imageView.zoomTo(originalScale*scale, event.getX(1)+x, event.getY(1)+y); 
			                      }    
			               }  
			          }
	    	   } 
	           return false;  
	       } 
	   });
	 }
	  
	 private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {    
		 @Override   
		 public boolean onDoubleTap(MotionEvent e) {        
			 View view = FinalPhotoShowerGallery.this.getSelectedView(); 
			 if (view instanceof FinalPhoto) {
				 imageView = (FinalPhoto)view;  
				 // Double tap toggles the zoom: above getScaleRate it zooms back to getScaleRate,
				 // otherwise to 1.0, always about the screen centre.
				 if(imageView.getScale() > imageView.getScaleRate())  
					  imageView.zoomTo(imageView.getScaleRate(), FinalPhotoShower.screenWidth/2, FinalPhotoShower.screenHeight/2, 200f);  
				 else  
				     imageView.zoomTo(1.0f, FinalPhotoShower.screenWidth/2, FinalPhotoShower.screenHeight/2, 200f); 
			 }
			  return true;  
		}
		 
		 @Override  
		 public boolean onSingleTapConfirmed(MotionEvent e) {  
			 mListener.onSingleTopClick(); 
			 return super.onSingleTapConfirmed(e);  
		}
	 }
	   
	 // 重写这个函数实现屏幕托动  
	 @Override
	 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {     
		  // Two-finger moves belong to the pinch, so they neither pan nor page.
		  if (e2.getPointerCount() == 2)
	     	  //Two finger active. 
			  return false;
		  
		  View view = FinalPhotoShowerGallery.this.getSelectedView(); 
		  if (view instanceof FinalPhoto) {
			  imageView = (FinalPhoto)view;   
	    	  if( imageView.bLoading)
		    	  return false; 
			  float[] values = new float[9];  
			  Matrix matrix = imageView.getImageMatrix();
			  matrix.getValues(values);
			 
			  // Displayed size is the current scale times the intrinsic image size.
			  float scaleWidth = imageView.getScale() * imageView.getImageWidth();  
			  float scaleHeight= imageView.getScale() * imageView.getImageHeight();  
			  // If the whole image fits on screen, the drag pages the Gallery.
			  if ((int)scaleWidth <= FinalPhotoShower.screenWidth && (int)scaleHeight <= FinalPhotoShower.screenHeight) { 
				   super.onScroll(e1, e2, distanceX, distanceY);   
			  } else {
			      // The matrix translation gives the image's top-left corner inside the view;
			      // right and bottom are derived from the scaled size.
			      float left = values[Matrix.MTRANS_X];
			      float top = values[Matrix.MTRANS_Y]; 
			      float right = left + scaleWidth;
			      float bottom = top + scaleHeight;
			 
			      Rect rect = new Rect();
			      imageView.getGlobalVisibleRect(rect); 
			      // distanceX is the previous x minus the current x, so a positive value means the
			      // finger moved left. The Gallery keeps scrolling while the page is shifted off
			      // the screen's left edge, or once the image's right edge is already inside the
			      // screen. Otherwise the image pans.
			      if (distanceX > 0) { // left shift
					  if (rect.left > 0) {  
						  super.onScroll(e1, e2, distanceX, distanceY);  
					  } else {  
						  if (right < FinalPhotoShower.screenWidth)
						  {
							  super.onScroll(e1, e2, distanceX, distanceY);
						  }
						  else {
							  // Vertical panning only happens while the image overflows at the top
							  // or bottom. Example: top = -50 pans both axes, while top = 0 with
							  // the bottom on screen pans horizontally only.
							  if (top < 0.0f) {
								  imageView.postTranslate(-distanceX,-distanceY);
							  } else if (bottom > FinalPhotoShower.screenHeight) {  
							      imageView.postTranslate(-distanceX, -distanceY);
							  } else {  
								  imageView.postTranslate(-distanceX, 0);
							  } 
						  } 
					  }
					  return false; 
				  } else if (distanceX < 0) { // right shift
					  // Mirror of the left case, using the page's right edge and the image's left
					  // edge.
					  if (rect.right < FinalPhotoShower.screenWidth) {
						  super.onScroll(e1, e2, distanceX, distanceY);
					  } else if (left > 0) {
						  super.onScroll(e1, e2, distanceX, distanceY);
					  } else {  
						  if (top < 0.0f) {
						      imageView.postTranslate(-distanceX, -distanceY);
						  } else if (bottom > FinalPhotoShower.screenHeight) {  
						      imageView.postTranslate(-distanceX, -distanceY);
						  } else { 
							  imageView.postTranslate(-distanceX, 0);
						  }  
					  }    
					  return false;
				  }
			  } 
		  } else {
			  // Views other than FinalPhoto scroll the Gallery normally.
			  super.onScroll(e1, e2, distanceX, distanceY);
		  }
		  // With distanceX == 0 on an oversized image, nothing moves.
		  return false; 
	} 
	 
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {  
         // A fling becomes a single d-pad key press, so the Gallery steps exactly one item instead
         // of coasting. A finger moving right maps to DPAD_LEFT, i.e. the previous item.
         int kEvent;   
         if(isScrollingLeft(e1, e2)){//Check if scrolling left    
                     kEvent = KeyEvent.KEYCODE_DPAD_LEFT;    
         }    else{//Otherwise scrolling right   
                     kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;}    
         return onKeyDown(kEvent, null);}    
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {   
    	return e2.getX() > e1.getX();
    }
   

    @Override  
    public boolean onTouchEvent(MotionEvent event) {     
         gestureScanner.onTouchEvent(event); 
         switch (event.getAction()) {       
         case MotionEvent.ACTION_UP:                   
        	View view = FinalPhotoShowerGallery.this.getSelectedView(); 
 	    	if (view instanceof FinalPhoto) {    
                imageView = (FinalPhoto)view;
                float scaleWidth = imageView.getScale() * imageView.getImageWidth();  
                float scaleHeight= imageView.getScale() * imageView.getImageHeight();  
                // On lift, an oversized image snaps vertically. Example: with top = 30, bottom =
                // 1000 and screenHeight = 800, the image slides up by 30. With top = -100 and
                // bottom = 700, it slides down by 100.
                if ((int)scaleWidth > FinalPhotoShower.screenWidth || (int)scaleHeight > FinalPhotoShower.screenHeight) { 
 
			        float[] values = new float[9];  
			        Matrix matrix = imageView.getImageMatrix();
			        matrix.getValues(values);
			        float top = values[Matrix.MTRANS_Y];    
				    float bottom = top + scaleHeight; 
				         
				    if (top > 0 && bottom > FinalPhotoShower.screenHeight) {
					    imageView.postTranslateDur(-top, 200f); 
				    }
				    if (bottom < FinalPhotoShower.screenHeight && top < 0) {
				        imageView.postTranslateDur(FinalPhotoShower.screenHeight - bottom, 200f); 
				    }
                }
            }  
            break;       
         }  
         // Gallery's own handling always runs after the zoom and snap logic.
         return super.onTouchEvent(event);
    } 
}
