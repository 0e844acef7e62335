/*
 * Runs once at process start: it stores itself in a static field for getInstance and gives the
 * image loader its default configuration before any screen loads images.
 */
package com.pellatro.moa.millionsofallies;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器，并保存全局 Context 供 OkGoUtil 读取登录信息。
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
