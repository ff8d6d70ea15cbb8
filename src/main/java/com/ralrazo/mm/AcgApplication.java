/*
 * Prepares process-wide state when the app starts. onCreate creates the app's storage folders on a
 * background thread and then configures the shared ImageLoader singleton, which has to be
 * initialised before any screen displays an image through it. Nothing waits for the folder thread,
 * so loader setup can finish first.
 */
package com.ralrazo.mm;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralrazo.mm.util.Common;

import java.io.File;

public class AcgApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initFolders();
        initImageLoader();
    }

    private void initFolders() {
        // The directory work runs off the main thread. mkdirs also creates any missing parent
        // folders.
        new Thread() {
            @Override
            public void run() {
                File sdcardFile = new File(Common.ACG_DIR);
                if (!sdcardFile.exists()) {
                    sdcardFile.mkdirs();
                }
                File tempFile = new File(Common.TEMP_DIR);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
            }
        }.start();
    }

    private void initImageLoader(){
        StorageUtils.getOwnCacheDirectory(this, Common.IMG_DIR);
        // Decoded images are held at up to 480x800 in a 2 MB frequency-limited memory cache (2 *
        // 1024 * 1024 = 2,097,152 bytes). The disc cache is capped at 50 MB and 100 files, named
        // by the MD5 of each image URI. LIFO serves the newest request first, and only one decoded
        // size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3) // 线程池个数
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // This must run before any ImageLoader.getInstance() display call elsewhere.
        ImageLoader.getInstance().init(config);
    }
}
