/*
 * Stand-in for the game engine's GL view: a plain GLSurfaceView. The engine's renderer, which would draw
 * the game into it, is not part of this repository.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
