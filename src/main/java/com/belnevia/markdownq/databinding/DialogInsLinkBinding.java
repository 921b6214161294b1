/*
 * Binds the dialog_ins_link layout, exposing two TextInputLayout fields, til1 and til2, under a
 * ConstraintLayout root. bind checks til1 first and then til2, so when both are missing the
 * exception names til1. inflate creates the views and hands them to bind.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogInsLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout til1;

  @NonNull
  public final TextInputLayout til2;

  private DialogInsLinkBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputLayout til1,
      @NonNull TextInputLayout til2) {
    this.rootView = rootView;
    this.til1 = til1;
    this.til2 = til2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInsLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInsLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only after inflation and only on request. A true flag with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_ins_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInsLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same til1 and til2 ids also appear in dialog_ins_table. Each binding looks them up
      // only below the root it is given.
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

      // The cast ties this binding to a ConstraintLayout root. Passing a dialog_ins_table view
      // would find both fields and then fail here.
      return new DialogInsLinkBinding((ConstraintLayout) rootView, til1, til2);
    }
    // The message carries the package-qualified name of the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
