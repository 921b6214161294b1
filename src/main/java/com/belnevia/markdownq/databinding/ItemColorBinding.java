/*
 * Gives typed access to the item_color layout, whose root is a RelativeLayout holding two
 * TextViews, colorBack and colorText. inflate creates the view tree and hands it to bind. bind
 * finds colorBack and then colorText by id and returns a binding only if both exist; otherwise it
 * throws with the first missing id's resource name.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView colorBack;

  @NonNull
  public final TextView colorText;

  private ItemColorBinding(@NonNull RelativeLayout rootView, @NonNull TextView colorBack,
      @NonNull TextView colorText) {
    this.rootView = rootView;
    this.colorBack = colorBack;
    this.colorText = colorText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, its layout params are applied to the root even if attachToParent is
    // false. addView attaches the root only when asked.
    View root = inflater.inflate(R.layout.item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.colorBack;
      TextView colorBack = ViewBindings.findChildViewById(rootView, id);
      if (colorBack == null) {
        break missingId;
      }

      id = R.id.colorText;
      TextView colorText = ViewBindings.findChildViewById(rootView, id);
      if (colorText == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root, matching the type getRoot returns.
      return new ItemColorBinding((RelativeLayout) rootView, colorBack, colorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
