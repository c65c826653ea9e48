/*
 * Sets up shared services once when the app process starts: the Frontia platform, an xUtils
 * BitmapUtils instance that other code reads from the public field, and the global ImageLoader.
 */
package com.elnenix.infinitetz;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TZApplication extends Application {
    /**
     * Null until onCreate runs; code holding the application reaches the shared loader through
     * this field.
     */
    public BitmapUtils bitmapUtils = null;
    // SD卡图片缓存地址
    public final String IMAGE_CACHE = Environment.getExternalStorageDirectory().toString() +
            "/wifiTZ/Image/";

    /**
     * Checked once, when the application object is built, so mounting or removing storage later
     * doesn't change where images are cached.
     */
    public final boolean isSDCardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化百度开发平台
        FrontiaApplication.initFrontiaApplication(this);
        // 初始化xUtils-BitmapUtils
        initBitmapUtils();
        // 初始化ImageLoader
        initImageLoader();
    }

    private void initBitmapUtils() {
        if (isSDCardExit) { // SD卡存在，图片缓存到SD卡
            // With storage mounted, downloaded images are cached in the folder under external
            // storage.
            bitmapUtils = new BitmapUtils(this, IMAGE_CACHE, 1, 5);
        } else {            // 图片直接缓存到app
            bitmapUtils = new BitmapUtils(this);
        }
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
        // but dropping transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Empty URIs and failed loads both show the launcher icon, and loaded images are kept in
     * memory.
     */
    private void initImageLoader() {
        // 显示图片的配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .build();
        // ImageLoader配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();
        // Initialising in onCreate makes the ImageLoader ready before any activity calls
        // getInstance.
        ImageLoader.getInstance().init(config);
    }
}
