package com.sytelin.superlivebox.app;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.b.a.b.c_2;
import com.b.a.b.e;
import com.b.a.b.f;

import java.io.File;

public class SuperLiveApplication extends Application{

    public static Context appContext;
    private ApiFacade apiFacade;
    private static WindowManager.LayoutParams   layoutParams = new WindowManager.LayoutParams();

    /**
     * Sets appContext, then builds the API facade, then configures the image loader.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext=getApplicationContext();
        initApiFacade(this);
        initImageLoader(getApplicationContext());
    }

    /**
     * 初始化网络请求
     */
    public void initApiFacade(Context context) {
        apiFacade = new ApiFacade(ApiFacade.createClient("", false));
    }
    public ApiFacade getApiFacade() {
        return apiFacade;
    }

    /**
     * Static, so it can be called with any Context without an Application instance.
     */
    public static void initImageLoader(Context context) {
        // The cache directory comes from AppConstants.cacheDirName and is handed to the loader
        // configuration below.
        File cacheDir=com.b.a.c.c.a(context, AppConstants.cacheDirName);
        // 配置并初始化图片加载器, 使用缓存目录 cacheDir
        e.a().a(new f.a_2(
                context).a(480,800)
                .a(3)
                .b(4)
                .a()
                .b()
                .a(new com.b.a.a.b.a.b(2 * 1024 * 1024))
                .a(new com.b.a.a.a.a.c(cacheDir))
                .a(new com.b.a.a.a.b.b())
                .a(new com.b.a.b.c.b(5000, 20000))
                .a(c_2.m())
                .c().d());
    }
}
