/*
 * Binds dialog_ins_table, which has the same two TextInputLayout ids as dialog_ins_link but a
 * LinearLayout root. The two bindings are therefore not interchangeable even though their fields
 * match. bind resolves til1 and then til2 and throws naming the first id that is missing.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogInsTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout til1;

  @NonNull
  public final TextInputLayout til2;

  private DialogInsTableBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout til1,
      @NonNull TextInputLayout til2) {
    this.rootView = rootView;
    this.til1 = til1;
    this.til2 = til2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInsTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInsTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided only by the addView below, never by the inflater.
    View root = inflater.inflate(R.layout.dialog_ins_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInsTableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups are scoped to this root, so the same ids used in dialog_ins_link do not interfere.
      id = R.id.til1;
      TextInputLayout til1 = ViewBindings.findChildViewById(rootView, id);
      if (til1 == null) {
        break missingId;
      }

      id = R.id.til2;
      TextInputLayout til2 = ViewBindings.findChildViewById(rootView, id);
      if (til2 == null) {
        break missingId;
      }

      // For example, binding an inflated dialog_ins_link view here finds til1 and til2 and then
      // throws ClassCastException, because its root is a ConstraintLayout.
      return new DialogInsTableBinding((LinearLayout) rootView, til1, til2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
