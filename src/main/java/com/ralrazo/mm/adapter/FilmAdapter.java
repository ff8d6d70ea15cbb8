/*
 * ListView adapter that shows FilmItem rows, each with an avatar, a name, a video preview, a
 * title, a play count and a share button. getView reuses rows through the ViewHolder stored as
 * each row's tag and fills the row from the item at that position. It also records the row's video
 * view in videoMap under that position, so getVideo can return it to callers. Taps on the avatar
 * or name post the item on the default EventBus with type_op 0, and share posts it with type_op 1;
 * subscribers tell the action apart by that field. updateData swaps in a new list and redraws.
 */
package com.ralrazo.mm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrazo.mm.R;
import com.ralrazo.mm.config.Config;
import com.ralrazo.mm.entity.FilmItem;
import com.ralrazo.mm.util.ImageOption;
import com.ralrazo.mm.view.AttentionVideoView2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频列表
 * 此处按位置记录下所有VideoView
 */
public class FilmAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list reference, so getCount and getItem read that same list.
	 */
	private List<FilmItem> mList;
	private final LayoutInflater inflater;
	private Activity activity;
	private int videoHeight;
	/**
	 * Because rows are recycled, one video view can be stored again under its new position and so
	 * sit under several keys; entries are only added, never removed.
	 */
	private Map<Integer, AttentionVideoView2> videoMap;

	public FilmAdapter(Activity activity, List<FilmItem> mList) {
		this.activity = activity;
		this.mList = mList;
		inflater = LayoutInflater.from(activity);
		// Integer arithmetic gives a 16:9 height. For example, a width of 1080 gives 9720 / 16 =
		// 607.
		videoHeight = Config.screen_width*9/16;// 默认为16：9
		videoMap = new HashMap<Integer, AttentionVideoView2>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FilmItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FilmItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.film_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stored on every bind, so getVideo(position) returns the view that most recently showed
		// that position.
		videoMap.put(position, holder.video);
		// The video view carries its current item as a tag.
		holder.video.setTag(item);
		
		/*headPortraitView*/
		ImageOption.loadRoundImageView(item.getAvatar(), holder.userHead);
		/*video data*/
		holder.video.setVideoPic(item.getImgUrl());
		/*userName & play*/
		holder.userName.setText(item.getName());
		holder.content.setText(item.getTitle());
		holder.tvPlayCount.setText("播放 "+item.getPlayCount());
		// getHeight is 0 before the first layout, so a new row always gets videoHeight written
		// into its layout params.
		if(holder.video.getHeight()!=videoHeight){
			holder.video.getLayoutParams().height = videoHeight;
		}
		///////////  事件监听  ///////////
		holder.userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setType_op(0);
				EventBus.getDefault().post(item);
			}
		});
		
		holder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 item.setType_op(0);
				EventBus.getDefault().post(item);
			}
		});
		
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 分享
				 item.setType_op(1);
				EventBus.getDefault().post(item);
			}
		});
		return convertView;
	}

	public void updateData(List<FilmItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		@Bind(R.id.userHead)        ImageView userHead;
		@Bind(R.id.userName)        TextView userName;
		@Bind(R.id.headContainer)   LinearLayout headContainer;
		
		@Bind(R.id.video)           AttentionVideoView2 video;
		@Bind(R.id.content)         TextView content;
		@Bind(R.id.tvPlayCount)     TextView tvPlayCount;
		@Bind(R.id.btnShare)        FrameLayout btnShare;

		/**
		 * Uses the generated FilmAdapter$ViewHolder$$ViewBinder to fill the fields from this row
		 * view.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * Returns null for positions that have never been bound; otherwise it returns the view last
	 * bound at that position, which may since have been recycled for another row.
	 */
	public AttentionVideoView2 getVideo(int pos){
		return videoMap!=null? videoMap.get(pos):null;
	}
	
}
