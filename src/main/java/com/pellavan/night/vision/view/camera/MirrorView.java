/*
 * Shows a live camera preview on a SurfaceView, with one camera held in a static field that every
 * instance shares. The constructor registers the view as its own surface callback, and onResume
 * opens a camera and starts the preview on that holder. onPause stops and releases the camera.
 * When the surface is created, surfaceCreated starts the preview, rotates it for portrait display,
 * applies cloudy white balance, night scene and a video or auto focus mode where supported, and
 * records the preview size. surfaceChanged restarts the preview, and onLayout centres the view on
 * the rotated preview size when fillScreen is set.
 */
package com.pellavan.night.vision.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public class MirrorView extends SurfaceView implements SurfaceHolder.Callback {

   private static final String TAG = null;
private SurfaceHolder mHolder;
protected Bitmap finalBitmap;
protected boolean saveCurrentFrame;
private int mMultiplyColor;
private double greenColorOffset = 1.0;
private int imageBrightness;
private boolean isFlashOn;
private double nonGreencolorOffset = 1.0;
private final static String tag = "NightVision";
protected int widthPreview;
protected int heightPreview;
private Camera.Parameters cameraParams;

private Context ctx;
	private int widthScreen;
	private int heightScreen;
List<Camera.Size> mSupportedPreviewSizes;
public Camera.Size mPreviewSize;
public int indexPreviewSize;
/**
 * Static, so every instance sees the same camera; onPause nulls it, while onResume, the first
 * constructor and setCamera overwrite it.
 */
static Camera mCamera;
public TextView ScreenSize;
/**
 * Forces onLayout to re-run the sizing even when the bounds are unchanged; it is cleared at the
 * end of every onLayout call.
 */
boolean changeForced;
public boolean fillScreen;
   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
       View child = this;
       if (changed || changeForced) {
           final int width = r - l;
           final int height = b - t;

           // The defaults are swapped because the preview is rotated 90 degrees, so with no
           // preview size the view is laid out over its own bounds unchanged.
           int previewWidth = height;
           int previewHeight = width;
           if (mPreviewSize != null) {
               // Preview sizes are landscape, so the preview width sets the vertical extent below;
               // for example, 1280x720 in a 1080x1920 view gives bounds (l+180, t+320, l+900,
               // t+1600).
               previewWidth = mPreviewSize.width;
               previewHeight = mPreviewSize.height;
               if(ScreenSize!=null){
                   ScreenSize.setText(mPreviewSize.width+"x"+mPreviewSize.height);
               }
           }

                           // Center the child SurfaceView (this view) within the parent. Offsets start
                           // at its own left and top, so the nested pass that this layout triggers
                           // leaves it in place.
           if(fillScreen){
           // Scale up the screen (Zoom in)
                           child.layout(l + (width - previewHeight)/2,
                                   t + (height - previewWidth)/2,
                                   l + previewHeight + (width - previewHeight)/2,
                                   t + previewWidth + (height - previewWidth)/2);
           }
       }
       // The reset runs whether or not the layout branch ran, so a forced pass applies only once.
       changeForced=false;
   }
   public MirrorView(Context context, Camera myCamera, int orientation) {
       super(context);
       ctx=context;
       // The preview is not started here; surfaceCreated does that once the surface exists.
       mCamera = myCamera;
       // Install a SurfaceHolder.Callback so we get notified when the
       // underlying surface is created and destroyed.
       mHolder = getHolder();
       mHolder.addCallback(this);
       // deprecated setting, but required on Android versions prior to 3.0
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
           mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       
       // Only this constructor registers the surface callback and stores the screen size; the
       // other constructors leave both unset.
       WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
       Display display = wm.getDefaultDisplay();

       widthScreen = display.getWidth();
       heightScreen = display.getHeight();
   }
   
   public MirrorView(Context context, AttributeSet attrs) {
           super(context, attrs);
   }

   public MirrorView(Context context) {
           super(context);
   }

   public MirrorView(Context context, AttributeSet attrs, int defStyle) {
           super(context, attrs, defStyle);
   }

   public Camera getCameraInstance() {

       Camera camera = null;
       try {
           // Open failures are logged and turn into a null return, which onResume checks.
           camera = Camera.open();
       } catch (Exception e) {
           // Camera is not available (in use or does not exist)
           Log.e(tag, "ErrorCameraInit: " + e.getMessage());
       }
       return camera; // returns null if camera is unavailable
   }

	public boolean isFlashOn (){
	return isFlashOn;
	}
	
	public void onPause() {
	   try {
	   // When view goes to pause state, release the camera resources.
	               if (mCamera != null) {
			// The preview is stopped and the frame callback detached before release, and the field
			// is nulled so that onResume and the surface callbacks see no camera.
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);		
			mCamera.release();
			mCamera = null;
	               }
	
	       } catch (Exception e) {
	       	e.printStackTrace();
	       }
	}
	
	public void onResume() {
	               // A fresh camera is opened on each resume and replaces the shared field; its
	               // preview goes to the holder registered in the constructor.
	               mCamera = getCameraInstance();
	               if (mCamera == null) {
	                   // Busy or missing: no preview until the next resume.
	                   return;
	               }
	
	               try {
	                   mCamera.setPreviewDisplay(mHolder);
	                   mCamera.startPreview();
	               } catch (IOException e) {
	                   Log.e(tag, "PreviewDisplay Error => "+e.getMessage());
	               }
	}
	
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	            // Restart the preview on the changed surface.
	            if (mHolder.getSurface() == null){
	                // To preview feed check if surface exists
	                return;
	              }
	        try {
	            // The preview is stopped before being re-attached to the holder; if stopping
	            // throws, the method returns without restarting it.
	            mCamera.stopPreview();
	        } catch (Exception e){
	            Log.d("CameraView", "Error starting camera preview: " + e.getMessage());
	            return;
	        }
	        
	        try {
	               mCamera.setPreviewDisplay(mHolder);
	                mCamera.startPreview();
	            } catch (Exception e){
	            	Log.d("CameraView", "Error starting camera preview: " + e.getMessage());
	            }
	    }
	    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
           // empty.
    }
    
    @SuppressLint("InlinedApi")
    @Override
	public void surfaceCreated(SurfaceHolder holder) {
     if (mCamera == null)
         return;
     // The preview is already running when the parameters below are applied.
     mCamera.startPreview();
               // Rotating 90 degrees turns the landscape sensor output upright for portrait
               // display, which matches the swapped dimensions in onLayout.
               mCamera.setDisplayOrientation(90);
       cameraParams = mCamera.getParameters();
       List<String> whiteMode = cameraParams.getSupportedWhiteBalance();
       String cloudyWhite = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
       if (whiteMode != null && whiteMode.contains(cloudyWhite)) {
       cameraParams.setWhiteBalance(cloudyWhite);
       Log.d(TAG, "white balance auto");
       }
       List<String> sceneMode=cameraParams.getSupportedSceneModes();
       String night = Camera.Parameters.SCENE_MODE_NIGHT;
       if (sceneMode != null && sceneMode.contains(night)) {
              cameraParams.setSceneMode(night);
              Log.d(TAG, "scene mode auto");
              }
       
       // Continuous video focus is chosen when it is listed on API 9 and above.
       List<String> focusModes = cameraParams.getSupportedFocusModes();
       if(focusModes != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
           if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
               cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

       // Otherwise auto focus is used where the camera lists it.
       if(focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
               && !focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
	 cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);	
       // All the parameter changes are applied together in this single call.
       mCamera.setParameters(cameraParams);
       
       // The size is read from the applied parameters, so widthPreview and heightPreview stay in
       // landscape orientation.
       Camera.Size Size = cameraParams.getPreviewSize();
       widthPreview = Size.width;
       heightPreview = Size.height;
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			// The supported sizes are cached and a new layout is requested so that onLayout runs
			// again; passing null only clears the shared field.
			mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
			requestLayout();
		}
	}
}
