/*
 * Sets up the GL surface and forwards input to native code on the render thread. The surface uses
 * GLES 2, an 8-bit RGBA color buffer with 24-bit depth and 8-bit stencil, and a fixed buffer size
 * scaled by ViewScale. Touch events are reduced to one pointer id, scaled coordinates and a
 * one-byte action code, then queued with queueEvent so native calls never overlap nativeRender. A
 * static instance lets the static addKeyEvent reach the view.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView
{
	public GameSurfaceView(Context context)
	{
		super(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			int flags = EngineActivity.GetFullscreenFlags();
			Log.i("JAVA", "set system flag GameSurfaceView::GameSurfaceView():" + flags);
		    setSystemUiVisibility(flags);
		}
		
		// The buffer size is the screen size times ViewScale, truncated. For example, 1920 at 0.5
		// gives 960. Touch coordinates are scaled by the same factor so they land in buffer space.
		int w = (int) (EngineActivity.ScreenWidth * EngineActivity.ViewScale);
		int h = (int) (EngineActivity.ScreenHeight * EngineActivity.ViewScale);
		getHolder().setFixedSize(w, h);
		
		setKeepScreenOn(true);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 24, 8);

		if (EngineActivity.CanPreserveContext)
		{
			// Requests that the EGL context be kept across pause, only when the activity reports
			// it can preserve it.
			setPreserveEGLContextOnPause(true);
		}
		
		instance = this;
	}

	private static GameSurfaceView instance = null;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
			// Only the pointer at the action index is reported. For ACTION_MOVE that index is 0,
			// so moves carry the first pointer's id and position.
			final int touchId = event.getPointerId(event.getActionIndex());
			final float x = event.getX(event.getActionIndex()) * EngineActivity.ViewScale;
			final float y = event.getY(event.getActionIndex()) * EngineActivity.ViewScale;
			
			// Masked actions not listed below stay as a cancel.
			MsgType msgType = MsgType.MT_ACTION_CANCEL;
            
		    switch (event.getActionMasked()) 
		    {
			    case MotionEvent.ACTION_POINTER_DOWN:
			    case MotionEvent.ACTION_DOWN:
			    	msgType = MsgType.MT_ACTION_DOWN;
			    	break;

			    case MotionEvent.ACTION_POINTER_UP:
			    case MotionEvent.ACTION_UP:
			    	msgType = MsgType.MT_ACTION_UP;
			    	break;

			    case MotionEvent.ACTION_MOVE:
			    	msgType = MsgType.MT_ACTION_MOVE;
			    	break;

			    case MotionEvent.ACTION_CANCEL:
			    	msgType = MsgType.MT_ACTION_CANCEL;
			    	break;
		    }

			// The byte sent is the enum ordinal: DOWN 0, UP 1, MOVE 2, CANCEL 3, SCROLL 4.
			final byte touchType = toByte(msgType);
			
			if (instance == null)
			{
				return true;
			}
			
			// Values are copied into finals so the queued runnable uses this event's data after
			// the MotionEvent is recycled.
			instance.queueEvent(new Runnable()
					{
						@Override
						public void run()
						{
							nativeTouch(touchId, touchType, x, y, (byte) 0);
						}
					});
		}
		catch (Exception ex)
		{
			// Any failure is only logged, and the event is still reported as consumed.
			if (ex.toString() != null)
			{
				Log.w("TOUCH", ex.toString());
			}
		}
        
        return true;
	}

	private native static void nativeKey(boolean up, int keyCode);
	
	static public void addKeyEvent(final int keyCode, final boolean up)
	{
		// Key events arriving before any view exists are dropped.
		if (instance == null)
		{
			return;
		}
		
		instance.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						nativeKey(up, keyCode);
					}
				});
	}
	
	/**
	 * Reordering these constants changes the action codes native code receives.
	 */
	private enum MsgType 
	{
	    MT_ACTION_DOWN,
	    MT_ACTION_UP,
	    MT_ACTION_MOVE,
	    MT_ACTION_CANCEL,
	    MT_ACTION_SCROLL
	};
	
    private byte toByte(MsgType val)
    {
    	return (byte) val.ordinal();
    }

	private native static void nativeTouch(int id, byte type, float x, float y, byte flags);
}
