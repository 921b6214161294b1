/*
 * Gives typed access to the activity_markdown_pars layout: a TextView field named MdTextView2 and
 * a NestedScrollView under a CoordinatorLayout root. Both inflate overloads finish in bind, which
 * finds the two children by id and throws a NullPointerException naming whichever is missing
 * first.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class ActivityMarkdownParsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView MdTextView2;

  @NonNull
  public final NestedScrollView nestedScrollView;

  private ActivityMarkdownParsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView MdTextView2, @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.MdTextView2 = MdTextView2;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarkdownParsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarkdownParsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the view. Attachment happens only through addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_markdown_pars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarkdownParsBinding bind(@NonNull View rootView) {
    int id;
    // MdTextView2 is checked before nestedScrollView. If both are absent, the message names
    // MdTextView2.
    missingId: {
      id = R.id.MdTextView2;
      TextView MdTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (MdTextView2 == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, otherwise this cast throws after both lookups have
      // succeeded.
      return new ActivityMarkdownParsBinding((CoordinatorLayout) rootView, MdTextView2,
          nestedScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
