/*
 * Holds typed references to the activity_editer layout under a CoordinatorLayout root: the editor
 * text field, the nested editor-tools binding, a line layout and a scroll view. Both inflate
 * overloads create the views and end in bind. bind looks up every required child by id and either
 * returns a fully populated binding or throws naming the first id it could not find.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class ActivityEditerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ViewEditorToolsBinding editorTools;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final ScrollView scrollView;

  private ActivityEditerBinding(@NonNull CoordinatorLayout rootView, @NonNull EditText editText,
      @NonNull ViewEditorToolsBinding editorTools, @NonNull LinearLayout lineLayout,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.editText = editText;
    this.editorTools = editorTools;
    this.lineLayout = lineLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach the view. It is added to parent afterwards only when
    // requested, so passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_editer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. Breaking out of this labeled block therefore
    // leaves id holding the first missing view, and lookups run in field order.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editorTools;
      View editorTools = ViewBindings.findChildViewById(rootView, id);
      if (editorTools == null) {
        break missingId;
      }
      // editorTools is an included layout, so it is wrapped in its own binding before the
      // remaining lookups continue.
      ViewEditorToolsBinding binding_editorTools = ViewEditorToolsBinding.bind(editorTools);

      id = R.id.lineLayout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so binding a view of any other type throws
      // ClassCastException even when every child was found.
      return new ActivityEditerBinding((CoordinatorLayout) rootView, editText, binding_editorTools,
          lineLayout, scrollView);
    }
    // Reached only through a break. The missing id's resource name is put into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
