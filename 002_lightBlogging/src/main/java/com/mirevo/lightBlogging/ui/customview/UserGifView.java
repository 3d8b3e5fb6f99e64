/*
 * Decodes a GIF file into an android.graphics.Movie and plays it frame by frame. setImageFile
 * loads the movie and creates an offscreen bitmap and canvas sized to it. onDraw needs all three
 * of these fields. It picks the frame from the time since the first draw, paints that frame into
 * the bitmap, copies the bitmap to the screen and invalidates, so the view keeps redrawing while a
 * movie is loaded.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserGifView extends View {  
  
    private Movie mMovie;  
    /**
     * Uptime in milliseconds of the first draw; 0 means playback has not started, and each frame
     * time is measured from it.
     */
    private long mMovieStart;  
    
    /**
     * Offscreen RGB_565 bitmap that each frame is painted into before it is copied to the view.
     */
    private Bitmap mBitmap; 
    private Canvas mCanvas; 
  
    /**
     * Leaves no movie loaded, so onDraw draws nothing until setImageFile succeeds.
     */
    public UserGifView(Context context) { 
        super(context);  
    }  
    
    
    
    public UserGifView(Context context,File aFile){ 
    	super(context); 
    	
        setFocusable(true);  
        
        setImageFile(aFile); 
    }
  
    /**  
     * 加载gif图  
     *   
     * @param aFile  
     */ 
    public void setImageFile(File aFile) {  
        String path = aFile.toString();  
        Log.i("yangl", "gif path:" + path);  
          
        File file = new File(path);  
          
        BufferedInputStream bufStream = null;
        try{
            bufStream = new BufferedInputStream(new FileInputStream(file), 16384);
            // Marking the start lets a reset within the first 16384 bytes return there.
            bufStream.mark(16384);
            mMovie = Movie.decodeStream(bufStream);
            // When decoding fails the method returns before the bitmap and canvas are made, and
            // onDraw skips drawing because mMovie is null.
            if (null == mMovie) {
                return;
            }
            
            int imgWidth = mMovie.width();
            int imgHeight = mMovie.height();
            // Non-positive sizes fall back to 100 px, because createBitmap rejects zero or
            // negative dimensions.
            if(imgWidth<=0) imgWidth = 100;
            if(imgHeight<=0) imgHeight = 100;
            
            mBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
            mCanvas = new Canvas(mBitmap);
            
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }finally {
            if (null !=bufStream) {
            	try {
            		bufStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    }  
      
    // Returns the width of the movie, 0 when the file held none.  
    public int getMovieWidth() {  
        return null == mMovie ? 0 : mMovie.width();  
    }  
  
    // Returns the height of the movie, 0 when the file held none.  
    public int getMovieHeight() {  
        return null == mMovie ? 0 : mMovie.height();  
    }  
  
    @Override 
    protected void onDraw(Canvas canvas) {  
        Paint p = new Paint();  
        p.setAntiAlias(true);  
      
        // Calculate the current position in the animation.  
        long now = SystemClock.uptimeMillis();  
     
        if (mMovieStart == 0)   // 第一次  
            mMovieStart = now;  
          
        if (null != mMovie) {  
            int duration = mMovie.duration();  
              
            // A zero duration is replaced by 1000 ms so that the modulo below never divides by
            // zero.
            if (0 == duration) {  
                duration = 1000;  
            }  
          
            // Wraps the elapsed time into one loop; for example, a duration of 800 ms and 2500 ms
            // elapsed give a frame time of 100.
            int relTime = (int) ((now - mMovieStart) % duration);  
          
            mMovie.setTime(relTime);  

            // RGB_565 has no alpha, so the previous frame is cleared with an opaque light grey
            // before the next one is drawn.
            mCanvas.drawColor(0xFFF5F5F5); 
            
            mMovie.draw(mCanvas, 0, 0); 
            canvas.drawBitmap(mBitmap, 0, 0, null); 
            
            // Schedules another onDraw right away, which keeps the animation looping.
            invalidate();  
        }  
    }  
}
