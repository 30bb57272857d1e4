/*
 * Hosts a SurfaceView whose drawing is delegated to a DateTimeDrawer. The drawer gets the surface
 * holder at construction. It is told it is visible when the surface is created, and not visible
 * when the surface is destroyed or destroy() is called.
 */
package com.jaltavo.timewheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class DateTimeView extends SurfaceView implements SurfaceHolder.Callback {

    public DateTimeView(Context context) {
        super(context);
        init();
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    DateTimeDrawer dateTimeDrawer;

    private void init() {
        dateTimeDrawer = new DateTimeDrawer();
        // The drawer receives the holder before this view registers as callback, so it is set up
        // before surfaceCreated can reach it.
        dateTimeDrawer.init(getHolder());
        getHolder().addCallback(this);
    }

    /**
     * Lets the owner mark the drawer not visible without waiting for surfaceDestroyed.
     */
    public void destroy() {
        dateTimeDrawer.onVisibilityChanged(false);
    }


    public void resetPos() {
        dateTimeDrawer.resetPos();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        dateTimeDrawer.onVisibilityChanged(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        dateTimeDrawer.onVisibilityChanged(false);
    }


}
