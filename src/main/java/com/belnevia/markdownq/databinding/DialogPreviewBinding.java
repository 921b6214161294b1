/*
 * Gives typed access to the dialog_preview layout: five ImageButton fields (mdPreviewCopy,
 * mdPreviewDel, mdPreviewInfo, mdPreviewRename, mdPreviewShare) plus the TextView
 * previewTextView2, all under a ConstraintLayout root. Every field is final and non-null once the
 * private constructor runs, because only bind calls it and only after all six lookups succeed.
 * inflate creates the layout, optionally adds it to a parent and delegates to bind.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class DialogPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton mdPreviewCopy;

  @NonNull
  public final ImageButton mdPreviewDel;

  @NonNull
  public final ImageButton mdPreviewInfo;

  @NonNull
  public final ImageButton mdPreviewRename;

  @NonNull
  public final ImageButton mdPreviewShare;

  @NonNull
  public final TextView previewTextView2;

  /**
   * Private, so bind is the only way to build a binding and a partially resolved set of views is
   * never exposed.
   */
  private DialogPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton mdPreviewCopy, @NonNull ImageButton mdPreviewDel,
      @NonNull ImageButton mdPreviewInfo, @NonNull ImageButton mdPreviewRename,
      @NonNull ImageButton mdPreviewShare, @NonNull TextView previewTextView2) {
    this.rootView = rootView;
    this.mdPreviewCopy = mdPreviewCopy;
    this.mdPreviewDel = mdPreviewDel;
    this.mdPreviewInfo = mdPreviewInfo;
    this.mdPreviewRename = mdPreviewRename;
    this.mdPreviewShare = mdPreviewShare;
    this.previewTextView2 = previewTextView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view. The addView below does that only on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the constructor's parameters. For example, if both
    // md_preview_info and preview_textView2 are missing, the exception names md_preview_info
    // because its break happens first.
    missingId: {
      id = R.id.md_preview_copy;
      ImageButton mdPreviewCopy = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewCopy == null) {
        break missingId;
      }

      id = R.id.md_preview_del;
      ImageButton mdPreviewDel = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewDel == null) {
        break missingId;
      }

      id = R.id.md_preview_info;
      ImageButton mdPreviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewInfo == null) {
        break missingId;
      }

      id = R.id.md_preview_rename;
      ImageButton mdPreviewRename = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewRename == null) {
        break missingId;
      }

      id = R.id.md_preview_share;
      ImageButton mdPreviewShare = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewShare == null) {
        break missingId;
      }

      // The layout id preview_textView2 maps to the field previewTextView2. The error message uses
      // the id as written in the layout.
      id = R.id.preview_textView2;
      TextView previewTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (previewTextView2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // all six lookups have passed.
      return new DialogPreviewBinding((ConstraintLayout) rootView, mdPreviewCopy, mdPreviewDel,
          mdPreviewInfo, mdPreviewRename, mdPreviewShare, previewTextView2);
    }
    // getResourceName gives the package-qualified form, for example
    // com.belnevia.markdownq:id/md_preview_del, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
