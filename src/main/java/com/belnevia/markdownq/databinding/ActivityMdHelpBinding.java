/*
 * Wraps the activity_md_help layout, whose only required child is a ViewPager held in a field that
 * shares its type's name. bind looks up that child and throws naming its id when it is absent.
 * inflate creates the layout, optionally attaches it to a parent and routes through bind.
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
import androidx.viewpager.widget.ViewPager;

import com.belnevia.markdownq.R;

public final class ActivityMdHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager ViewPager;

  private ActivityMdHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager ViewPager) {
    this.rootView = rootView;
    this.ViewPager = ViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMdHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMdHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below, so a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_md_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMdHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ViewPager;
      // The local variable and the field both use the name of the ViewPager type. Java keeps type
      // names and variable names apart, so the declaration resolves the type first.
      ViewPager ViewPager = ViewBindings.findChildViewById(rootView, id);
      if (ViewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so this layout must keep that root type for bind to
      // succeed.
      return new ActivityMdHelpBinding((ConstraintLayout) rootView, ViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
