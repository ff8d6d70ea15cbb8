package com.ralrazo.mm.act;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralrazo.mm.config.Config;

/**
 * Base of every screen: records the screen size in Config, which the list and the video views
 * read to size themselves.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config is set here, before any subclass builds its views, so views sized from Config see
        // this display's current pixel size.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Config.screen_width = dm.widthPixels;
        Config.screen_height = dm.heightPixels;
    }
}
