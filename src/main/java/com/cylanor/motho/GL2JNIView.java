package com.cylanor.motho;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2 view whose renderer drives the native engine. The render surface is fixed at the
 * size given to setup, and renderScale turns a view coordinate into a render-surface one.
 */
public class GL2JNIView extends GLSurfaceView {
    public float renderScale = 1.0f;
    private int mRenderWidth;

    public GL2JNIView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    public void setup(int width, int height) {
        mRenderWidth = width;
        getHolder().setFixedSize(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The render surface keeps its own size, so a view 1280 wide over a surface 640 wide
        // gives 0.5.
        if (w > 0 && mRenderWidth > 0) {
            renderScale = (float) mRenderWidth / w;
        }
    }

    static class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GL2JNILib.init(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GL2JNILib.step();
        }
    }
}
