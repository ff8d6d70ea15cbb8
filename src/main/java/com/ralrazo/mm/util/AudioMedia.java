package com.ralrazo.mm.util;

import android.media.MediaPlayer;

/**
 * 与视频同步播放的音频
 */
public class AudioMedia extends MediaPlayer {
}
