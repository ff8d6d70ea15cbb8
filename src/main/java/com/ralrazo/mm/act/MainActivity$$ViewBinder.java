/*
 * Connects MainActivity's five view fields to its inflated layout. bind looks up each id in
 * source, fails if a view is absent, and casts it to the field's type. unbind sets every field
 * back to null. MainActivity calls bind right after setContentView and unbind in onDestroy, and
 * its network callbacks read a null listview as a sign that unbind has run.
 */
package com.ralrazo.mm.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrazo.mm.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
   @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.btnMenu, "field 'btnMenu'");
      target.btnMenu = (ImageView) finder.castView(view, R.id.btnMenu, "field 'btnMenu'");
      view = finder.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
      target.btnMore = (TextView) finder.castView(view, R.id.btnMore, "field 'btnMore'");
      view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
      target.titleBar = (RelativeLayout) finder.castView(view, R.id.titleBar, "field 'titleBar'");
      view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
      target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
      view = finder.findRequiredView(source, R.id.bgView, "field 'bgView'");
      target.bgView = view;
   }

   @Override public void unbind(T target) {
      target.btnMenu = null;
      target.btnMore = null;
      target.titleBar = null;
      target.listview = null;
      target.bgView = null;
   }
}
