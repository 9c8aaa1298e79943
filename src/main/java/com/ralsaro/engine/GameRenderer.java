/*
 * Connects the GL surface callbacks to the native engine. The first surface creation gathers the
 * package source path, the internal files directory, the expansion file name and the asset
 * manager, and passes them to nativeInit. Any later creation ends the activity. Only the first
 * surface change reaches native code, with an orientation-dependent width and height order. Each
 * frame first handles two static request flags that other threads set, then renders. It then
 * reports the outcome of a shown video ad. The static firstCreated and firstChange flags are
 * shared by every renderer in the process, not kept per instance.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{
	private Context context;

	public AssetManager assetManager;
	
	public GameRenderer(Context _context)
	{
		context = _context;
		// Keeps a static reference to the renderer built most recently.
		instance = this;
	}

	public native static void nativeInit(String sourcePath, String dataPath, String fileName, AssetManager am);
	public native static void nativeReloadGLResources();
	public native static void nativeResize(int w, int h);
	public native static void nativeRender();

	private int width = 0;
	private int height = 0;

	private static GameRenderer instance = null;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// firstCreated is static, so initialization runs once per process even if a new renderer
		// is constructed.
		if (firstCreated)
		{
			Log.i("SURFACE", "*** Created first ***");

			PackageManager pm = context.getPackageManager();

			ApplicationInfo ai = null;
			try {
				// Looks the package up by the configured name rather than the context's own
				// package. If the lookup fails, the RuntimeException ends the GL thread.
				ai = pm.getApplicationInfo(EngineActivity.mConfig.PackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, abort...");
			}

			assetManager = context.getAssets();

			String sourcePath = ai.sourceDir;
			String dataPath = EngineActivity.getInstance().getApplicationContext().getFilesDir().toString();
			Log.i("file path",dataPath);
			String fileName = EngineActivity.getMainExpansionAPKFileName();

			Log.i("JAVA", "nativeInit");

			// Runs on the GL thread while the new context is current, so native code can create GL
			// resources here.
			nativeInit(sourcePath, dataPath, fileName, assetManager);

			firstCreated = false;
		}
		else
		{
			Log.i("SURFACE", "*** Created multiple times ***");
			// A second creation does not re-initialize native resources; it ends the activity
			// instead.
			EngineActivity.exit();
		}
	}

	private static boolean firstChange = true;

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		Log.i("JAVA", "onSurfaceChanged");

		if (firstChange)
		{
			firstChange = false;

			Log.i("JAVA", "first nativeResize");

			// sMax is the longer side. For 800x480 it is 800, which passes; for 320x240 it is 320,
			// which triggers the small-resolution alert.
			int sMax = w > h ? w : h;

			Log.i("JAVA", "resolution:" + w + "x" + h);

			if (sMax < 480)
			{
				EngineActivity.alertSmallResolution();
			}

			// the native side always gets the size in landscape order
			if (!EngineActivity.getInstance().isLandscapeOriented())
			{
				// The stored width and height always match what native code received. For example,
				// with w=1280, h=720 and landscape orientation, nativeResize gets (720, 1280).
				nativeResize(w, h);
				width = w;
				height = h;
			}
			else
			{
				nativeResize(h, w);
				width = h;
				height = w;
			}
		}
		else
		{
			// Later size changes are only logged and followed by a GC request; native code keeps
			// the first size.
			Log.i("JAVA", "late nativeResize");
			System.gc();
		}
	}

	static boolean firstCreated = true;
	public static boolean callInitServices = false;
	public static boolean authorizePlayer = false;

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (authorizePlayer)
		{
			// Each flag is cleared before it is acted on, so one set request produces one call.
			authorizePlayer = false;
			EngineActivity.nativePlayerAuthorized();
		}
		if (callInitServices)
		{
			callInitServices = false;
			// initServices is posted to the main looper, so it runs on the UI thread, not the GL
			// thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					EngineActivity.getInstance().initServices();
				}
			});
		}
	    nativeRender();

	    // Checked after rendering; resetting the flag makes the shown or canceled callback fire
	    // once per ad.
	    if (EngineActivity.WasAdShown())
	    {
	    	if (EngineActivity.WasVideoAdSuccesfulView())
	    	{
	    		EngineActivity.nativeAdVideoShown();
	    	}
	    	else
	    	{
	    		EngineActivity.nativeAdVideoCanceled();
	    	}
	    	EngineActivity.resetVideoAdShown();
	    }
	}

}
