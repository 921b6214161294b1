/*
 * Holds the views of the help_page_1 layout: a ConstraintLayout root, a TextView mdSoc and a
 * ScrollView scr1. inflate builds the tree and passes it to bind. bind resolves R.id.md_soc and
 * R.id.scr_1 in that order and throws, naming the first one absent. The Java field names differ
 * from the underscore ids they are read from.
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
 * 帮助页面1绑定
 */
public final class HelpPage1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mdSoc;

  @NonNull
  public final ScrollView scr1;

  private HelpPage1Binding(@NonNull ConstraintLayout rootView, @NonNull TextView mdSoc,
      @NonNull ScrollView scr1) {
    this.rootView = rootView;
    this.mdSoc = mdSoc;
    this.scr1 = scr1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpPage1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.help_page_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpPage1Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.md_soc;
      TextView mdSoc = ViewBindings.findChildViewById(rootView, id);
      if (mdSoc == null) {
        break missingId;
      }

      id = R.id.scr_1;
      ScrollView scr1 = ViewBindings.findChildViewById(rootView, id);
      if (scr1 == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new HelpPage1Binding((ConstraintLayout) rootView, mdSoc, scr1);
    }
    // When scr_1 is missing after md_soc was found, id is R.id.scr_1, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
