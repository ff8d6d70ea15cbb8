/*
 * Settings screen that lets the user pick an autoplay mode and clear the cache folder. onCreate
 * inflates the layout and binds the views before setListener and initView, because both read the
 * bound fields. The play mode is saved through SP under "playmode" as an index into playTxt. Each
 * option in the CustomReportView popup saves its index and updates tvPlayMode. Clearing the cache
 * asks for confirmation, deletes the contents of Common.TEMP_DIR, and then recomputes the size
 * label from folderTemp.
 */
package com.ralrazo.mm.act;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrazo.mm.R;
import com.ralrazo.mm.config.Config;
import com.ralrazo.mm.util.Common;
import com.ralrazo.mm.util.DialogUtil;
import com.ralrazo.mm.util.SP;
import com.ralrazo.mm.util.Util;
import com.ralrazo.mm.view.CustomReportView;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {

	@Bind(R.id.btnBack)           TextView btnBack;
	@Bind(R.id.titleBar)          RelativeLayout titleBar;
	@Bind(R.id.playSetting)       RelativeLayout playSetting;
	@Bind(R.id.clearCache)        RelativeLayout clearCache;
	@Bind(R.id.bgView)            View bgView;
	@Bind(R.id.tvPlayMode)        TextView tvPlayMode;
	@Bind(R.id.tvCacheSize)       TextView tvCacheSize;
	
	/**
	 * The saved mode is used directly as an index here, so the entries must stay in the order of
	 * the Config.PLAY_WITH_* values.
	 */
	private String[] playTxt = new String[]{"仅在wifi下自动播放",
										    "始终自动播放",
										    "禁止自动播放"};
	
	/**
	 * Created lazily on the first tap of playSetting and reused afterwards; onBackPressed checks
	 * it for null.
	 */
	private CustomReportView customReportView;
	/**
	 * Set in initView before the first refreshCacheSize call, which reads it.
	 */
	private File folderTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		ButterKnife.bind(this);
		
		setListener();
		initView();
	}

	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		playSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again on every tap, so the popup highlights the value saved most recently.
				// A fresh install falls back to PLAY_WITH_WIFI.
				int playmode = (int) SP.getParam(SettingActivity.this, "playmode", Config.PLAY_WITH_WIFI);
				String selectMode = playTxt[playmode];
				if(customReportView==null){
					customReportView = new CustomReportView(SettingActivity.this);
				}
				// The three listeners line up with playTxt by position. Each one hides the popup,
				// saves its mode and updates the label.
				customReportView.showWithSelectColor(bgView, 
						selectMode, 
						playTxt, 
						new View.OnClickListener[]{
						new View.OnClickListener() { // mode0
							@Override
							public void onClick(View v) {
								customReportView.hide();
								SP.setParam(SettingActivity.this, "playmode", Config.PLAY_WITH_WIFI);
								tvPlayMode.setText(playTxt[Config.PLAY_WITH_WIFI]);
							}
						}, 
						new View.OnClickListener() { // mode1
							@Override
							public void onClick(View v) {
								customReportView.hide();
								SP.setParam(SettingActivity.this, "playmode", Config.PLAY_WITH_ALL);
								tvPlayMode.setText(playTxt[Config.PLAY_WITH_ALL]);
							}
						}, 
						new View.OnClickListener() { // mode2
							@Override
							public void onClick(View v) {
								customReportView.hide();
								SP.setParam(SettingActivity.this, "playmode", Config.PLAY_WITH_NONE);
								tvPlayMode.setText(playTxt[Config.PLAY_WITH_NONE]);
							}
						}
				});
			}
		});
		
		clearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a confirm listener is passed; the cancel button gets no handler here.
				DialogUtil.showMyDialog(
						SettingActivity.this,
						"清空缓存", 
						"确定清空所有缓存吗？",
						"取消", "确定", 
						new DialogUtil.OnConfirmListener() {
							@Override
							public void onClick() {
								// The dialog is dismissed and the size recomputed only after the
								// delete call returns, so the label shows whatever remains in the
								// folder.
								Util.deleteFolderFile(Common.TEMP_DIR, false);
								DialogUtil.dismiss();
								refreshCacheSize();
							}
						});
			}
		});
	}
	
	private void initView() {
		folderTemp = new File(Common.TEMP_DIR);
		refreshCacheSize();
		
		// The default, PLAY_WITH_WIFI (0), means a fresh install shows playTxt[0].
		int playmode = (int) SP.getParam(this, "playmode", Config.PLAY_WITH_WIFI);
		tvPlayMode.setText(playTxt[playmode]);
	}
	
	private void refreshCacheSize(){
		tvCacheSize.setText(getFileSize(getFolderSize(folderTemp)));
	}
	
	/**
	 * 计算folder大小
	 */
	private long getFolderSize(File file) {
		// Any exception resets this level's total to 0. For example, a missing folder makes
		// listFiles return null, and the .length access then throws, so the method returns 0.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					// Sums nested folders recursively; a failure inside a subfolder counts that
					// subfolder as 0, while the parent keeps summing.
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			size = 0;
		}
		return size;
	}

	private String getFileSize(long size) {
		String fileSizeString = "";
		// An empty or unreadable folder shows the no_cache string instead of a size.
		if (size <= 0) {
			fileSizeString = getResources().getString(R.string.no_cache);
		} else {
			// The pattern "###.##" prints at most two decimals and drops trailing zeros.
			DecimalFormat df = new DecimalFormat("###.##");
			// Sizes below 1 MB are shown in KB. For example, 524288 bytes gives 0.5, so the text
			// is "512KB"; 3670016 bytes gives 3.5, so the text is "3.5M".
			float temp = (float) size / 1024 / 1024;
			if (temp < 1) {
				temp = (float) size / 1024;
				fileSizeString = df.format(temp)
						+ "KB";
			} else {
				fileSizeString = df.format(temp)
						+ "M";
			}
		}
		return fileSizeString;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open popup and leaves the screen only when no popup is showing.
		if(customReportView!=null && customReportView.isShowing()){
			customReportView.hide();
		}else{
			finish();
		}
	}
}
