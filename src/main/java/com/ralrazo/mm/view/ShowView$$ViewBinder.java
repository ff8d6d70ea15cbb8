/*
 * Fills ShowView's four annotated view fields from an inflated layout and clears them again. bind
 * looks up each id with findRequiredView, which fails with the quoted field description if the
 * view is missing, then casts the view to the field's type. unbind sets the same four fields to
 * null.
 */
package com.ralrazo.mm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrazo.mm.R;

public class ShowView$$ViewBinder<T extends com.ralrazo.mm.view.ShowView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that ShowView's constructor passes to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.tvUserid, "field 'tvUserid'");
    target.tvUserid = finder.castView(view, R.id.tvUserid, "field 'tvUserid'");
    view = finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.btnCancel = null;
    target.tvUserid = null;
    target.btnDownload = null;
  }
}
