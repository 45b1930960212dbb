/*
 * Keeps one process-wide instance that holds the Application passed to init. Its App helper
 * returns that Application as the context or, before init, asks the platform for the current
 * Application by reflection, and throws IllegalStateException if that lookup throws.
 */
package com.mivovel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 框架入口：在Application.onCreate中调用FUtil.init(this)
 */
public class FUtil
{
    private static final FUtil INSTANCE = new FUtil();
    private final App mApp = new App();
    private Application mApplication;

    public static FUtil get()
    {
        return INSTANCE;
    }

    public static void init(Application application)
    {
        INSTANCE.mApplication = application;
    }

    public App app()
    {
        return mApp;
    }

    /**
     * Inner rather than static, so it reads the outer instance's mApplication.
     */
    public class App
    {
        public Handler getUIHandler()
        {
            // Creates a new Handler bound to the main looper on each call.
            return new Handler(Looper.getMainLooper());
        }

        /** 应用上下文；未init时取当前进程的Application */
        public Context getContext()
        {
            if (mApplication != null)
                return mApplication;
            try
            {
                return (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("FUtil.init(Application) not called", e);
            }
        }
    }
}
