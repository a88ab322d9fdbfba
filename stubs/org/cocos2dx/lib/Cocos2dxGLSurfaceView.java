// Stand-in for the Cocos2d-x engine's GL view, a renderer that is not rebuilt here.
// There is no GL thread: a queued event runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
	private static final Cocos2dxGLSurfaceView m_instance = new Cocos2dxGLSurfaceView();

	public static Cocos2dxGLSurfaceView getInstance() {
		return m_instance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}
}
