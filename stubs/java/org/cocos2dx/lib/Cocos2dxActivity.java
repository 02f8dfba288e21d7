// Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not in this repository): it keeps the
// running activity for getContext() and puts onCreateView()'s view on screen. No renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// The view fills the whole content here, whereas cocos2d-x places it inside a FrameLayout
		// together with a text input field.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public static Context getContext() {
		return sContext;
	}
}
