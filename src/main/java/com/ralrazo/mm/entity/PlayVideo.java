/*
 * Wraps one AttentionVideoView2 given at construction and returns it from a getter; no setter
 * replaces it.
 */
package com.ralrazo.mm.entity;

import com.ralrazo.mm.view.AttentionVideoView2;

/**
 * 播放视频统一类
 * 
 */
public class PlayVideo {
	private AttentionVideoView2 videoView;

	public PlayVideo(AttentionVideoView2 videoView) {
		this.videoView = videoView;
	}

	public AttentionVideoView2 getVideoView() {
		return videoView;
	}
}
