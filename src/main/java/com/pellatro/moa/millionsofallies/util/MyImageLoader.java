/*
 * Holds one shared set of Universal Image Loader display options, built on the first getInstance
 * call. The same drawable shows while an image loads and if it fails, and images are cached both
 * in memory and on disk.
 */
package com.pellatro.moa.millionsofallies.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pellatro.moa.millionsofallies.R;

/**
 * Universal Image Loader 的显示参数
 */
public class MyImageLoader {
    private static MyImageLoader mInstance;
    private DisplayImageOptions mOption;

    private MyImageLoader() {
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.unlogin_bg)
                .showImageOnFail(R.drawable.unlogin_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * synchronized, so two first calls made at the same time cannot build two instances.
     */
    public static synchronized MyImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new MyImageLoader();
        }
        return mInstance;
    }

    public DisplayImageOptions getOption() {
        return mOption;
    }
}
