/*
 * Binds the dialog_webdav layout, whose root is a LinearLayout rather than a ConstraintLayout, to
 * fields for a RecyclerView, two ImageButtons, a CircularProgressIndicator and a TextView. inflate
 * produces the view tree, and bind resolves the five children in declaration order, stopping at
 * the first one absent. Every field is final and set only by the private constructor called from
 * bind. A caller holding an instance can therefore use all six views without null checks.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DialogWebdavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView davRecyclerView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final CircularProgressIndicator tip;

  @NonNull
  public final TextView tipText;

  private DialogWebdavBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView davRecyclerView, @NonNull ImageButton imageButton,
      @NonNull ImageButton imageButton2, @NonNull CircularProgressIndicator tip,
      @NonNull TextView tipText) {
    this.rootView = rootView;
    this.davRecyclerView = davRecyclerView;
    this.imageButton = imageButton;
    this.imageButton2 = imageButton2;
    this.tip = tip;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebdavBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebdavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the explicit addView below attaches the root. The inflater call uses parent just for
    // layout params.
    View root = inflater.inflate(R.layout.dialog_webdav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebdavBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.davRecyclerView;
      RecyclerView davRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (davRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.imageButton2;
      ImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.tip;
      CircularProgressIndicator tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout to match the declared root type. A layout whose root is
      // another class makes this cast throw ClassCastException.
      return new DialogWebdavBinding((LinearLayout) rootView, davRecyclerView, imageButton,
          imageButton2, tip, tipText);
    }
    // This point is reached only through a break, so id names whichever of the five lookups
    // returned null. If davRecyclerView and imageButton are found but imageButton2 is absent, the
    // message names imageButton2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
