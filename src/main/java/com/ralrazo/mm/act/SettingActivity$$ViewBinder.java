/*
 * Binds the seven view fields of a SettingActivity to the views with matching ids and releases
 * them again. bind looks each id up in source through the Finder, then casts the view to the
 * field's declared type, so the layout must hold every id with a compatible view. unbind nulls the
 * same fields, so calls are meant to come in pairs: bind after the layout is set, and unbind when
 * the views are no longer needed.
 */
package com.ralrazo.mm.act;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrazo.mm.R;

public class SettingActivity$$ViewBinder<T extends com.ralrazo.mm.act.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with a message naming the field when the id is absent
    // from source.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = (TextView) finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = (RelativeLayout) finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.playSetting, "field 'playSetting'");
    target.playSetting = (RelativeLayout) finder.castView(view, R.id.playSetting, "field 'playSetting'");
    view = finder.findRequiredView(source, R.id.clearCache, "field 'clearCache'");
    target.clearCache = (RelativeLayout) finder.castView(view, R.id.clearCache, "field 'clearCache'");
    view = finder.findRequiredView(source, R.id.bgView, "field 'bgView'");
    // bgView is declared as a plain View, so the found view is stored without a castView step.
    target.bgView = view;
    view = finder.findRequiredView(source, R.id.tvPlayMode, "field 'tvPlayMode'");
    target.tvPlayMode = (TextView) finder.castView(view, R.id.tvPlayMode, "field 'tvPlayMode'");
    view = finder.findRequiredView(source, R.id.tvCacheSize, "field 'tvCacheSize'");
    target.tvCacheSize = (TextView) finder.castView(view, R.id.tvCacheSize, "field 'tvCacheSize'");
  }

  /**
   * Clears exactly the fields bind set, so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.titleBar = null;
    target.playSetting = null;
    target.clearCache = null;
    target.bgView = null;
    target.tvPlayMode = null;
    target.tvCacheSize = null;
  }
}
