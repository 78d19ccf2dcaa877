/*
 * Sets up process-wide state at app start. It keeps the application context in a static field,
 * builds the single ApiFacade that getApiFacade hands out, and configures the global ImageLoader
 * singleton. Android runs onCreate before creating any activity, so code using appContext, the
 * facade or the loader depends on this start-up having run.
 */
package com.sytelin.superlivebox.app;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SuperLiveApplication extends Application{

    public static Context appContext;
    private ApiFacade apiFacade;
    private static WindowManager.LayoutParams   layoutParams = new WindowManager.LayoutParams();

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
        // The client gets an empty id and debug false.
        apiFacade = new ApiFacade(ApiFacade.createClient("", false));
    }
    public ApiFacade getApiFacade() {
        return apiFacade;
    }

    /**
     * In memory, decoded images are capped at 480x800, only one size per URI is kept, and the LRU
     * cache holds 2 * 1024 * 1024 = 2,097,152 bytes. Downloads run on three threads with 5000 ms
     * connect and 20000 ms read timeouts.
     */
    public static void initImageLoader(Context context) {
        // On disk, images are cached with no size limit under the app's own directory named by
        // AppConstants.cacheDirName. Each file is named by the MD5 of its URI.
        File cacheDir=StorageUtils.getOwnCacheDirectory(context, AppConstants.cacheDirName);
        // 配置并初始化图片加载器, 使用缓存目录 cacheDir
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(
                context).memoryCacheExtraOptions(480,800)
                .threadPoolSize(3)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5000, 20000))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build());
    }
}
