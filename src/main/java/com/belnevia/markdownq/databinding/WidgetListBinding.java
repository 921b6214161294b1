/*
 * Binds the widget_list layout, a LinearLayout with seven TextViews, to a holder whose fields give
 * direct access to each text slot. inflate builds the tree and hands the root to bind, which
 * checks the seven text views in numeric order and throws a NullPointerException naming the first
 * absent id. The lineLayout field is not looked up by id at all: it is the root view itself, so
 * lineLayout and getRoot return the same object.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class WidgetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same instance as rootView, taken from the root in bind.
   */
  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Receives the root twice, once as rootView and once as lineLayout, both supplied by bind.
   */
  private WidgetListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lineLayout,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.lineLayout = lineLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the inflated root even when a parent is
    // given. bind needs that root, since it searches below the view it receives.
    View root = inflater.inflate(R.layout.widget_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException before any missing id can be reported.
      LinearLayout lineLayout = (LinearLayout) rootView;
      // The search starts below the root, so the root itself cannot match a text view id. For
      // example, if only textView4 is absent, the first three lookups pass and the block exits
      // with R.id.textView4.
      TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
      if (textView1 == null) {
        id = R.id.textView1;
        break missingId;
      }
      TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
      if (textView2 == null) {
        id = R.id.textView2;
        break missingId;
      }
      TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
      if (textView3 == null) {
        id = R.id.textView3;
        break missingId;
      }
      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
      if (textView4 == null) {
        id = R.id.textView4;
        break missingId;
      }
      TextView textView5 = ViewBindings.findChildViewById(rootView, R.id.textView5);
      if (textView5 == null) {
        id = R.id.textView5;
        break missingId;
      }
      TextView textView6 = ViewBindings.findChildViewById(rootView, R.id.textView6);
      if (textView6 == null) {
        id = R.id.textView6;
        break missingId;
      }
      TextView textView7 = ViewBindings.findChildViewById(rootView, R.id.textView7);
      if (textView7 == null) {
        id = R.id.textView7;
        break missingId;
      }

      return new WidgetListBinding((LinearLayout) rootView, lineLayout, textView1, textView2,
          textView3, textView4, textView5, textView6, textView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
