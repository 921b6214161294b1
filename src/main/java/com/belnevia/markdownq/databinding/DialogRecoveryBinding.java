/*
 * Holds typed references to the root of the dialog_recovery layout and its two required children:
 * a RecyclerView and an included empty-state view wrapped in its own ViewEmptyBinding. Both
 * inflate overloads create the view tree and pass it to bind. bind can also be called directly on
 * a view tree inflated elsewhere. bind either fills every field or throws, and the constructor is
 * private, so an instance never holds a null child.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class DialogRecoveryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recoveryRecyclerView;

  @NonNull
  public final ViewEmptyBinding viewEmpty;

  private DialogRecoveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recoveryRecyclerView, @NonNull ViewEmptyBinding viewEmpty) {
    this.rootView = rootView;
    this.recoveryRecyclerView = recoveryRecyclerView;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is created without parent layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params. Attaching is
    // done by addView below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecoveryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.recoveryRecyclerView;
      RecyclerView recoveryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recoveryRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // The included view is passed to ViewEmptyBinding.bind, so viewEmpty is a nested binding
      // rather than a plain View.
      ViewEmptyBinding binding_viewEmpty = ViewEmptyBinding.bind(viewEmpty);

      return new DialogRecoveryBinding((ConstraintLayout) rootView, recoveryRecyclerView,
          binding_viewEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
