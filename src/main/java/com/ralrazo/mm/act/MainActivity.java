/*
 * Shows a paged, pull-to-refresh feed of video items and auto-plays one video at a time.
 * getListData fetches page pg into the shared filmItemList, replacing it for page 1 and appending
 * otherwise. Scrolling near the end raises pg, and a refresh resets it. checkVideoAutoPlay and
 * pausePreVideoPlayer track a single active player in preVideo and preSelectPos, which the scroll,
 * lifecycle and event-bus handlers also read and change. FilmItem events open a profile view, a
 * share window or an update download; the downloaded file is installed only if its signatures
 * match the app's own.
 */
package com.ralrazo.mm.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.mm.R;
import com.ralrazo.mm.adapter.FilmAdapter;
import com.ralrazo.mm.entity.FilmItem;
import com.ralrazo.mm.entity.PlayVideo;
import com.ralrazo.mm.http.HttpClient;
import com.ralrazo.mm.util.Common;
import com.ralrazo.mm.view.AttentionVideoView2;
import com.ralrazo.mm.view.FooterView;
import com.ralrazo.mm.view.SharePopWindow;
import com.ralrazo.mm.view.ShowView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    @Bind(R.id.btnMenu) ImageView btnMenu;
    @Bind(R.id.btnMore) TextView btnMore;
    @Bind(R.id.titleBar) RelativeLayout titleBar;
    @Bind(R.id.listview) PullToRefreshListView listview;
    @Bind(R.id.bgView) View bgView;
    /**
     * Holds the page to request next, starting at 1. It is raised before a load-more request and
     * lowered again if that request fails or returns a nonzero code, so the next scroll asks for
     * the same page.
     */
    private int pg = 1;
    private List<FilmItem> filmItemList;
    private FilmAdapter adapter;
    private FooterView footerView;
    /**
     * Taken from the size of the last page. While it is false, no load-more request is sent and
     * the footer stays off the list.
     */
    private boolean canLoadMore = true;
    /**
     * Stops load-more requests from overlapping. The scroll listener clears it when it sends a
     * request, and every answer or failure sets it again.
     */
    private boolean getListHasDone = true;
    private ShowView showView;
    /**
     * Holds the player that checkVideoAutoPlay last started or that a PlayVideo event last handed
     * over.
     */
    private AttentionVideoView2 preVideo;
    /**
     * True between onPause and onResume; checkVideoAutoPlay does nothing while it is set.
     */
    private boolean isPaused = false;
    /**
     * Adapter index of preVideo's row, or -1 when no row is selected. The -1 lets the same row be
     * chosen again after onPause.
     */
    private int preSelectPos = -1;
    private SharePopWindow sharePopWindow;

    /**
     * Built on the first download and reused afterwards; download_process and cancel point into
     * its view.
     */
    PopupWindow downloaddialog_popupWindow = null;
    View downloaddialog_view = null;
    private TextView download_process;
    private ImageView cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setListener();
        initView();

        // Posted 500 ms later on the main thread's looper, so the first request and the list
        // updates it causes start from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData(); //首屏请求数据
            }
        }, 500);
    }

    private void initView() {
        // From here until onDestroy, the onEventMainThread methods receive FilmItem and PlayVideo
        // events.
        EventBus.getDefault().register(this);
        footerView = new FooterView(this, 2);

        // The adapter gets this same list object. Later pages are added to it and passed back
        // through updateData.
        filmItemList = new ArrayList<FilmItem>();
        adapter = new FilmAdapter(this, filmItemList);
        listview.setAdapter(adapter);
    }

    /**
     * Parses the data array of a code-0 answer into FilmItems with Gson. Example: a refresh
     * returns 10 items, the list is cleared and holds 10; a later scroll loads page 2 with 10
     * more, and the list holds 20.
     */
    private void getListData() {
        String url = "http://api.sample.example/api/Simple/girl?pg=" + pg ;
        // The answer is read as the page that was asked for, even if a refresh reset pg meanwhile.
        final int page = pg;
        HttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The views are unbound once the screen is destroyed; a late answer is dropped.
                if (listview == null) return;
                listview.onRefreshComplete();
                getListHasDone = true;
                try {
                    // Any nonzero code is treated as a failed page.
                    if (response.getInt("code") == 0) {

                        String dataStr = response.getJSONArray("data").toString();
                        List<FilmItem> item = new Gson()
                                .fromJson(dataStr, new TypeToken<List<FilmItem>>(){}.getType());

                        // A page with zero or one item ends paging: 1 item gives false, 10 items
                        // give true.
                        canLoadMore = item.size() > 1;
                        // An empty page leaves the list unchanged, even when it is page 1.
                        if(item.size() > 0){
                            if(page == 1){
                                filmItemList.clear();
                            }
                            filmItemList.addAll(item);
                            adapter.updateData(filmItemList);
                        }
                        // The list's own loading frame is a footer too, so the count can't tell
                        // whether ours is there: it is taken out, and put back only while more
                        // pages may come, so it never appears twice.
                        listview.getRefreshableView().removeFooterView(footerView);
                        if(canLoadMore){
                            listview.getRefreshableView().addFooterView(footerView);
                        }

                        //只有第一页会自动播放
                        if(page == 1 && item.size() > 0){
                            // Runs 800 ms later on the main thread, after the adapter update
                            // above; checkVideoAutoPlay reads the rows' on-screen rects.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkVideoAutoPlay();
                                }
                            }, 800);
                        }
                    } else if(pg > 1){
                        pg--;
                    }
                } catch (JSONException e) {
                    // A missing code or data key ends here without changing pg.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (listview == null) return;
                Toast.makeText(MainActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                listview.onRefreshComplete();
                getListHasDone = true;
                // Only a load-more request (pg above 1) is rolled back. A failed refresh keeps pg
                // at 1.
                if(pg > 1){
                    pg--;
                }
            }
        });
    }

    private void setListener() {
        //进入菜单页
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        //进入更多页
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the current video before the overlay opens. The overlay is built once and
                // reused.
                MobclickAgent.onEvent(MainActivity.this, "home_more", "更多");
                pausePreVideoPlayer();
                if (showView == null) {
                    showView = new ShowView(MainActivity.this);
                }
                showView.show(bgView, ShowView.TYPE.MORE, null);
            }
        });

        //下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // With pg back at 1, the answer replaces the list. canLoadMore is reopened so
                // paging can resume after a short last page.
                pg = 1;
                canLoadMore = true;
                pausePreVideoPlayer();
                getListData();
            }
        });

        //listview滚动监听
        listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    // Auto-play and paging are checked only once scrolling stops, not during a
                    // fling or drag.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        checkVideoAutoPlay();

                        //还有更多数据
                        if (adapter != null && canLoadMore) {

                            //快到最后了(-1是因为最后一个是footer view)
                            if ((view.getLastVisiblePosition() == view.getCount() - 2
                                    || view.getLastVisiblePosition() == view.getCount() - 1) && getListHasDone) {
                                // This fires when the last visible position is one of the last two
                                // in getCount, which includes any rows the list adds around the
                                // items. Example: with 12 positions, position 10 or 11 requests
                                // page pg+1, and getListHasDone blocks another request until this
                                // one is answered.
                                getListHasDone = false;
                                pg++;
                                getListData();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pauses the active video once its row leaves the visible window. Example: with
                // firstVisibleItem 5 and 4 rows visible, an index below 4 or above 8 pauses it.
                // The -1 on the lower bound matches checkVideoAutoPlay, which takes adapter
                // indexes as list positions minus one.
                if (preVideo != null && preSelectPos >= 0 && (preVideo.isPlaying() || preVideo.isPreparing())
                        && (preSelectPos < firstVisibleItem - 1
                        || preSelectPos > (firstVisibleItem + visibleItemCount - 1))) {
                    pausePreVideoPlayer();
                }
            }
        });
    }

    /**
     * 播放第一个完全可见的视频，若当前播放的视频大部分已不可见则暂停
     */
    private void checkVideoAutoPlay() {

        //对话框出现则禁止播放
        if (!isPaused && bgView.getVisibility() != View.VISIBLE) {
            Log.d("mytest", "checkVideoAutoPlay--------------------------");
            ListView listView = listview.getRefreshableView();
            // List positions are taken as one ahead of adapter indexes, and firstPos is clamped at
            // 0. Example: visible positions 0 to 3 give indexes 0 to 2.
            int index = listView.getFirstVisiblePosition() - 1;
            int firstPos = Math.max(index, 0);
            int lastPos = listView.getLastVisiblePosition() - 1;

            Rect r = new Rect();
            AttentionVideoView2 tempVideo = null;
            int selectPos = -1;
            for (int i = firstPos; i <= lastPos; i++) {
                tempVideo = adapter.getVideo(i);
                if (tempVideo != null) {
                    tempVideo.getLocalVisibleRect(r);
                    Log.d("mytest", "pos=" + i + ",top=" + r.top + ",bottom=" + r.bottom + ",height=" + tempVideo.getHeight());
                    // A video counts as fully visible only when its local visible rect covers its
                    // whole height. The first such row wins, and tempVideo still points at it
                    // after the break.
                    if (r.top == 0 && r.bottom == tempVideo.getHeight()) {
                        selectPos = i;
                        break;
                    }
                }
            }

            // When the same row is found again, only the else branch runs, to decide whether it
            // should pause.
            if (selectPos >= 0 && selectPos != preSelectPos) {
                pausePreVideoPlayer();
                FilmItem filmItem = adapter.getItem(selectPos);
                // Clears any pause-while-buffering flag left by pausePreVideoPlayer before the
                // item's video URL is handed to setPara.
                tempVideo.setNeedPauseLoading(false);
                tempVideo.setPara(filmItem.getVideoUrl());
                preSelectPos = selectPos;
                preVideo = tempVideo;
            } else if (preVideo != null && (preVideo.isPlaying() || preVideo.isPreparing())) {
                preVideo.getLocalVisibleRect(r);
                // Playback continues while at least three quarters of the player shows and its
                // index lies in the scanned range. Example: a 400 px player needs 300 px visible.
                if (!(r.bottom - r.top >= preVideo.getHeight() * 3 / 4
                        && preSelectPos >= firstPos && preSelectPos <= lastPos)) {
                    pausePreVideoPlayer();
                }
            }
        }
    }

    private void pausePreVideoPlayer() {
        if (preVideo != null) {
            // The player's tag must be its FilmItem. The tag is used here only for the log lines.
            FilmItem filmItem = (FilmItem)preVideo.getTag();

            //暂停
            if (preVideo.isPlaying()) {
                // A playing video is stopped outright. One that is still buffering is only
                // flagged, and checkVideoAutoPlay clears that flag when it starts a row.
                preVideo.stopPlayback();
                Log.d("mytest", "stopPlayback......title=" + filmItem.getTitle() + ",user name=" + filmItem.getName());

            } else if (preVideo.isPreparing()) { //暂停的时候有可能正在缓冲
                Log.d("mytest", "isPreparing ......title=" + filmItem.getTitle() + ",user name=" + filmItem.getName());
                preVideo.setNeedPauseLoading(true);
            }
        }
    }

    @Override
    protected void onPause() {
        // Blocks auto-play until onResume. preSelectPos is reset, so the next check treats the
        // first fully visible row as a new selection.
        isPaused = true;
        if (preVideo != null) {
            preVideo.onPause();
        }
        preSelectPos = -1;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind the view fields are null, and the network callbacks check for that to drop
        // late answers. Unregistering ends event delivery to this screen.
        ButterKnife.unbind(this); //解绑注解
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open overlay first and finishes the activity only when none is showing.
        if (showView != null && showView.isShowing()) {
            showView.dismiss();
        } else if(sharePopWindow != null && sharePopWindow.isShowing()){
            sharePopWindow.dismiss();
        } else {
            finish();
        }
    }

    private void downloadLatestApk() {
        // Cancel calls HttpClient.cancel for this activity, then hides the popup and the dimming
        // background.
        showDownloadDialogWindow(bgView, new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                HttpClient.cancel(MainActivity.this, true);
                downloaddialog_popupWindow.dismiss();
                bgView.setVisibility(View.GONE);
            }
        });


        final File newFile = new File(Common.TEMP_DIR + "/" + "RalraZo.apk");
        // A leftover copy is removed before the new file is written.
        if(newFile.exists()){
            newFile.delete();
        }

        HttpClient.getFile(this, "http://img.sample.example/web/app_official.apk",
                "", null, new FileAsyncHttpResponseHandler(newFile) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        downloaddialog_popupWindow.dismiss();
                        bgView.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this,R.string.downloadingfail,Toast.LENGTH_LONG).show();
                        newFile.delete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        try {
                            download_process.setText(0+"%");
                            downloaddialog_popupWindow.dismiss();
                            bgView.setVisibility(View.GONE);
                            // The file reaches the installer only if its signature set equals the
                            // app's own. Otherwise it is reported as a failed download and
                            // deleted.
                            if (!hasOwnSignature(newFile)) {
                                Toast.makeText(MainActivity.this,R.string.downloadingfail,Toast.LENGTH_LONG).show();
                                newFile.delete();
                                return;
                            }
                            Intent intent = new Intent();
                            // ACTION_VIEW with the package-archive MIME type hands the file to the
                            // system installer.
                            intent.setAction("android.intent.action.VIEW");
                            Uri data = Uri.fromFile(newFile);
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this,R.string.downloadingfail,Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
                        // 25. The long division truncates before the Float wrap, and anything
                        // above 100 is capped.
                        int process = new Float(100 * bytesWritten / totalSize).intValue();
                        if(process > 100){
                            process = 100;
                        }
                        download_process.setText(process+"%");
                    }
                });
    }

    private boolean hasOwnSignature(File apk) {
        // Compares signer sets regardless of order or duplicates. It returns false for an
        // unreadable archive, an archive with no signatures, an installed app whose signature list
        // is null, or a package name that is not found.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(ownInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDownloadDialogWindow(View parent,View.OnClickListener cancel_click) {

        bgView.setVisibility(View.VISIBLE);

        // The popup view is inflated only once. Later calls just reset the text to 0% and install
        // the new cancel listener.
        if (downloaddialog_popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            downloaddialog_view = inflater.inflate(R.layout.downloaddialog_view, null);
            download_process=(TextView)downloaddialog_view.findViewById(R.id.download_process);
            cancel=(ImageView)downloaddialog_view.findViewById(R.id.cancel);

            downloaddialog_popupWindow = new PopupWindow(downloaddialog_view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        download_process.setText(0+"%");
        cancel.setOnClickListener(cancel_click);
        //拦截背景点击
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        downloaddialog_popupWindow.setAnimationStyle(R.style.anim_alert_dialog);
        // Because the popup is not focusable, key events, back included, stay with the activity.
        downloaddialog_popupWindow.setFocusable(false);
        downloaddialog_popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    ///// 自定义事件 //////////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(FilmItem filmItem) {
        // type_op selects the action: 0 opens the poster's profile, 1 opens the share window with
        // the item's links and title, and 2 starts the update download. Any other value only
        // pauses the current video.
        pausePreVideoPlayer();
        if(filmItem.getType_op()==0){
            MobclickAgent.onEvent(this, "home_id", "头像");
            if (showView == null) {
                showView = new ShowView(MainActivity.this);
            }
            showView.show(bgView, ShowView.TYPE.USERHEAD, filmItem.getUserId());
        }else if(filmItem.getType_op()==1){
            if(sharePopWindow == null){
                sharePopWindow = new SharePopWindow(MainActivity.this);
            }
            sharePopWindow.show(bgView, filmItem.getShareUrl(), filmItem.getImgUrl(), "来自「宅基腐ACG」的个人配音作品", filmItem.getTitle());
        }else if(filmItem.getType_op()==2){
            downloadLatestApk();
        }

    }

    public void onEventMainThread(PlayVideo playVideo) {
        AttentionVideoView2 videoView = playVideo.getVideoView();
        // A player that starts playing reports itself here. If a different player is active, it is
        // paused first, and the new one becomes preVideo. preSelectPos is left unchanged.
        if(videoView != preVideo){
            if(preVideo != null && (preVideo.isPlaying() || preVideo.isPreparing())){
                pausePreVideoPlayer();
            }
        }
        preVideo = videoView;
    }
}
