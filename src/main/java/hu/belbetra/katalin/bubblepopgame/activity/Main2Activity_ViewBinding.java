/*
 * Binds Main2Activity's twenty-one ImageView fields to views in a layout tree and clears them
 * again on unbind. Unlike InfoActivity's binder it attaches no listeners, because the activity
 * handles touches itself. ButterKnife.bind creates it in Main2Activity.onCreate, and after unbind
 * all of the activity's bound fields are null.
 */
package hu.belbetra.katalin.bubblepopgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.belbetra.katalin.bubblepopgame.R;

public class Main2Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private Main2Activity target;

  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target) {
    // Searches from the window's decor view, so ids anywhere in the activity window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not an ImageView, and the quoted text
    // names the field in that error. A layout change that drops a view therefore fails at bind
    // time rather than later as a null field.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'playButton'", ImageView.class);
    target.competitiveButton = Utils.findRequiredViewAsType(source, R.id.competitive, "field 'competitiveButton'", ImageView.class);
    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settingsButton'", ImageView.class);
    target.tutorialButton = Utils.findRequiredViewAsType(source, R.id.tutorial, "field 'tutorialButton'", ImageView.class);
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoButton'", ImageView.class);
    // The decorative bubbles are bound as well, because Main2Activity animates each of them in
    // onCreate.
    target.bigBubble1 = Utils.findRequiredViewAsType(source, R.id.big_bubble_1, "field 'bigBubble1'", ImageView.class);
    target.bigBubble2 = Utils.findRequiredViewAsType(source, R.id.big_bubble_2, "field 'bigBubble2'", ImageView.class);
    target.bigBubble3 = Utils.findRequiredViewAsType(source, R.id.big_bubble_3, "field 'bigBubble3'", ImageView.class);
    target.normalBubble1 = Utils.findRequiredViewAsType(source, R.id.normal_bubble_1, "field 'normalBubble1'", ImageView.class);
    target.normalBubble2 = Utils.findRequiredViewAsType(source, R.id.normal_bubble_2, "field 'normalBubble2'", ImageView.class);
    target.normalBubble3 = Utils.findRequiredViewAsType(source, R.id.normal_bubble_3, "field 'normalBubble3'", ImageView.class);
    target.smallBubble1 = Utils.findRequiredViewAsType(source, R.id.small_bubble_1, "field 'smallBubble1'", ImageView.class);
    target.smallBubble2 = Utils.findRequiredViewAsType(source, R.id.small_bubble_2, "field 'smallBubble2'", ImageView.class);
    target.smallBubble3 = Utils.findRequiredViewAsType(source, R.id.small_bubble_3, "field 'smallBubble3'", ImageView.class);
    target.blurredBubble1 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_1, "field 'blurredBubble1'", ImageView.class);
    target.blurredBubble2 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_2, "field 'blurredBubble2'", ImageView.class);
    target.blurredBubble3 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_3, "field 'blurredBubble3'", ImageView.class);
    target.blurredBubble4 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_4, "field 'blurredBubble4'", ImageView.class);
    target.blurredBubble5 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_5, "field 'blurredBubble5'", ImageView.class);
    target.blurredBubble6 = Utils.findRequiredViewAsType(source, R.id.blurred_bubble_6, "field 'blurredBubble6'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2Activity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call is caught by the check above.
    this.target = null;

    // Nulling every field drops the activity's references to the views. Code that reads these
    // fields after unbind gets null.
    target.logo = null;
    target.playButton = null;
    target.competitiveButton = null;
    target.settingsButton = null;
    target.tutorialButton = null;
    target.infoButton = null;
    target.bigBubble1 = null;
    target.bigBubble2 = null;
    target.bigBubble3 = null;
    target.normalBubble1 = null;
    target.normalBubble2 = null;
    target.normalBubble3 = null;
    target.smallBubble1 = null;
    target.smallBubble2 = null;
    target.smallBubble3 = null;
    target.blurredBubble1 = null;
    target.blurredBubble2 = null;
    target.blurredBubble3 = null;
    target.blurredBubble4 = null;
    target.blurredBubble5 = null;
    target.blurredBubble6 = null;
  }
}
