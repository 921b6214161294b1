/*
 * Gives typed access to the dialog_text_size layout: a ConstraintLayout root, a TextView named
 * demoFont and a Material Slider named demoSlider. inflate builds the view tree from the layout
 * resource and passes it to bind. bind looks up demoFont first, then demoSlider, and throws a
 * NullPointerException naming the first id it cannot find, so no instance exists with a missing
 * view.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.slider.Slider;

/**
 * 字号调整弹窗绑定
 * 显示字号预览和滑动条
 */
public final class DialogTextSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView demoFont;

  @NonNull
  public final Slider demoSlider;

  private DialogTextSizeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView demoFont,
      @NonNull Slider demoSlider) {
    this.rootView = rootView;
    this.demoFont = demoFont;
    this.demoSlider = demoSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating a detached tree that has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_text_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextSizeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.demoFont;
      TextView demoFont = ViewBindings.findChildViewById(rootView, id);
      if (demoFont == null) {
        break missingId;
      }

      id = R.id.demoSlider;
      Slider demoSlider = ViewBindings.findChildViewById(rootView, id);
      if (demoSlider == null) {
        break missingId;
      }

      return new DialogTextSizeBinding((ConstraintLayout) rootView, demoFont, demoSlider);
    }
    // id still holds the lookup that failed. For example, a missing slider after demoFont was
    // found puts the resource name of R.id.demoSlider in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
