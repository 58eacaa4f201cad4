/*
 * Connects InfoActivity's views and click handlers. The constructor finds the version label and
 * five buttons in a view tree and attaches a listener to each button, and unbind undoes this. Each
 * button's view is kept in its own field so that unbind can detach that listener later.
 * ButterKnife.bind in InfoActivity creates an instance, and it is used on the UI thread.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.belbetra.katalin.bubblepopgame.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View view2131165220;

  private View view2131165305;

  private View view2131165264;

  private View view2131165263;

  private View view2131165262;

  @UiThread
  public InfoActivity_ViewBinding(InfoActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source; the quoted text names the field or method in that
    // error message.
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    view2131165220 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_apps_button, "method 'onMoreAppsClicked'");
    view2131165305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreAppsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dev_website_button, "method 'onDevWebSiteClicked'");
    view2131165264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevWebSiteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dev_email_button, "method 'onDevEmailClicked'");
    view2131165263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.des_website_button, "method 'onDesignerWebSiteClicked'");
    view2131165262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDesignerWebSiteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoActivity target = this.target;
    // A second call fails loudly instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTextView = null;

    // Listeners are removed before the fields are nulled, so the buttons no longer hold callbacks
    // into the activity.
    view2131165220.setOnClickListener(null);
    view2131165220 = null;
    view2131165305.setOnClickListener(null);
    view2131165305 = null;
    view2131165264.setOnClickListener(null);
    view2131165264 = null;
    view2131165263.setOnClickListener(null);
    view2131165263 = null;
    view2131165262.setOnClickListener(null);
    view2131165262 = null;
  }
}
