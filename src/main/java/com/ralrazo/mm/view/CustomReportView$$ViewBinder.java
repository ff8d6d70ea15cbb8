/*
 * Binds and releases the four buttons of a CustomReportView through ButterKnife. bind looks up
 * each required view by id in the source and casts it into the matching field of the target.
 * unbind sets those same fields back to null.
 */
package com.ralrazo.mm.view;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrazo.mm.R;

public class CustomReportView$$ViewBinder<T extends com.ralrazo.mm.view.CustomReportView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so the
    // layout must contain all four buttons.
    view = (View) finder.findRequiredView(source, R.id.btnAction1, "field 'btnAction1'");
    target.btnAction1 = finder.castView(view, R.id.btnAction1, "field 'btnAction1'");
    view = (View) finder.findRequiredView(source, R.id.btnAction2, "field 'btnAction2'");
    target.btnAction2 = finder.castView(view, R.id.btnAction2, "field 'btnAction2'");
    view = (View) finder.findRequiredView(source, R.id.btnAction3, "field 'btnAction3'");
    target.btnAction3 = finder.castView(view, R.id.btnAction3, "field 'btnAction3'");
    view = (View) finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
  }

  @Override public void unbind(T target) {
    target.btnAction1 = null;
    target.btnAction2 = null;
    target.btnAction3 = null;
    target.btnCancel = null;
  }
}
