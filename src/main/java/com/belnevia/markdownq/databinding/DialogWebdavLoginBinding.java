/*
 * Exposes the dialog_webdav_login layout as a binding with a ConstraintLayout root, one Button and
 * three TextInputLayouts named til1, til2 and til3. The inflate overloads create the view tree
 * from the resource and hand it to bind. bind may also be called on a tree inflated elsewhere. It
 * checks button, til1, til2 and til3 in that order and constructs the binding only after all four
 * are found.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * WebDAV 登录配置弹窗绑定
 */
public final class DialogWebdavLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextInputLayout til1;

  @NonNull
  public final TextInputLayout til2;

  @NonNull
  public final TextInputLayout til3;

  private DialogWebdavLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextInputLayout til1, @NonNull TextInputLayout til2,
      @NonNull TextInputLayout til3) {
    this.rootView = rootView;
    this.button = button;
    this.til1 = til1;
    this.til2 = til2;
    this.til3 = til3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebdavLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebdavLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches. Attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_webdav_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebdavLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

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

      id = R.id.til3;
      TextInputLayout til3 = ViewBindings.findChildViewById(rootView, id);
      if (til3 == null) {
        break missingId;
      }

      return new DialogWebdavLoginBinding((ConstraintLayout) rootView, button, til1, til2, til3);
    }
    // id holds the failing lookup. If only til3 is absent, the three earlier checks pass and the
    // message carries til3's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
