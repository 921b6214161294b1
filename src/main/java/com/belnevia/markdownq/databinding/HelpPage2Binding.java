/*
 * Binds the help_page_2 layout to a ConstraintLayout root, a TextView mdTag and a ScrollView scr2,
 * read from the ids md_tag and scr_2. Both inflate overloads end in bind, which finds md_tag, then
 * scr_2. It builds the instance only when both are present; otherwise it throws a
 * NullPointerException carrying the missing id's resource name.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

/**
 * 帮助页面2绑定
 */
public final class HelpPage2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mdTag;

  @NonNull
  public final ScrollView scr2;

  private HelpPage2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView mdTag,
      @NonNull ScrollView scr2) {
    this.rootView = rootView;
    this.mdTag = mdTag;
    this.scr2 = scr2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent only lends layout params. addView attaches the root
    // when attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.help_page_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpPage2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.md_tag;
      TextView mdTag = ViewBindings.findChildViewById(rootView, id);
      if (mdTag == null) {
        break missingId;
      }

      id = R.id.scr_2;
      ScrollView scr2 = ViewBindings.findChildViewById(rootView, id);
      if (scr2 == null) {
        break missingId;
      }

      return new HelpPage2Binding((ConstraintLayout) rootView, mdTag, scr2);
    }
    // If md_tag itself is missing, the block breaks before scr_2 is checked. Only md_tag is
    // reported, even when both views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
