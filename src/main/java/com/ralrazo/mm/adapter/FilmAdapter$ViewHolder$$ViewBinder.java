/*
 * Binds the seven view fields of a FilmAdapter row holder to views found by id inside one inflated
 * row, and releases them again. bind looks up each id in source, which is the row view given to
 * ButterKnife.bind, and casts it to the holder field's declared type. The description string
 * passed with each id names the field in the failure message. unbind nulls the same fields.
 */
package com.ralrazo.mm.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrazo.mm.R;
import com.ralrazo.mm.view.AttentionVideoView2;

public class FilmAdapter$ViewHolder$$ViewBinder<T extends com.ralrazo.mm.adapter.FilmAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userHead, "field 'userHead'");
    target.userHead = (ImageView) finder.castView(view, R.id.userHead, "field 'userHead'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = (TextView) finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.headContainer, "field 'headContainer'");
    target.headContainer = (LinearLayout) finder.castView(view, R.id.headContainer, "field 'headContainer'");
    view = finder.findRequiredView(source, R.id.video, "field 'video'");
    // The view at R.id.video must be an AttentionVideoView2, because castView casts it to that
    // type.
    target.video = (AttentionVideoView2) finder.castView(view, R.id.video, "field 'video'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tvPlayCount, "field 'tvPlayCount'");
    target.tvPlayCount = (TextView) finder.castView(view, R.id.tvPlayCount, "field 'tvPlayCount'");
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = (FrameLayout) finder.castView(view, R.id.btnShare, "field 'btnShare'");
  }

  /**
   * Clears the same seven fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.userHead = null;
    target.userName = null;
    target.headContainer = null;
    target.video = null;
    target.content = null;
    target.tvPlayCount = null;
    target.btnShare = null;
  }
}
