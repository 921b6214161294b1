/*
 * Binds the view_editor_tools layout, a ConstraintLayout holding eighteen ImageButtons, to final
 * typed fields so callers can reach each editing tool without their own lookups. inflate creates
 * the tree and passes its root to bind. bind looks up every button below that root in a fixed
 * order and builds the holder only once all of them are found. The fields are set once in the
 * private constructor and never change, so a binding stays tied to the one view tree it was made
 * from.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;

public final class ViewEditorToolsBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton toolBold;

  @NonNull
  public final ImageButton toolCode;

  @NonNull
  public final ImageButton toolDate;

  @NonNull
  public final ImageButton toolDeleteLine;

  @NonNull
  public final ImageButton toolDivider;

  @NonNull
  public final ImageButton toolIndentation;

  @NonNull
  public final ImageButton toolLink;

  @NonNull
  public final ImageButton toolListBulleted;

  @NonNull
  public final ImageButton toolListNumber;

  @NonNull
  public final ImageButton toolLocation;

  @NonNull
  public final ImageButton toolPhoto;

  @NonNull
  public final ImageButton toolQr;

  @NonNull
  public final ImageButton toolQuotation;

  @NonNull
  public final ImageButton toolSearch;

  @NonNull
  public final ImageButton toolTable;

  @NonNull
  public final ImageButton toolTaskList;

  @NonNull
  public final ImageButton toolTitle;

  @NonNull
  public final ImageButton toolTranslation;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is already non-null
   * when it is stored.
   */
  private ViewEditorToolsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton toolBold,
      @NonNull ImageButton toolCode, @NonNull ImageButton toolDate,
      @NonNull ImageButton toolDeleteLine, @NonNull ImageButton toolDivider,
      @NonNull ImageButton toolIndentation, @NonNull ImageButton toolLink,
      @NonNull ImageButton toolListBulleted, @NonNull ImageButton toolListNumber,
      @NonNull ImageButton toolLocation, @NonNull ImageButton toolPhoto,
      @NonNull ImageButton toolQr, @NonNull ImageButton toolQuotation,
      @NonNull ImageButton toolSearch, @NonNull ImageButton toolTable,
      @NonNull ImageButton toolTaskList, @NonNull ImageButton toolTitle,
      @NonNull ImageButton toolTranslation) {
    this.rootView = rootView;
    this.toolBold = toolBold;
    this.toolCode = toolCode;
    this.toolDate = toolDate;
    this.toolDeleteLine = toolDeleteLine;
    this.toolDivider = toolDivider;
    this.toolIndentation = toolIndentation;
    this.toolLink = toolLink;
    this.toolListBulleted = toolListBulleted;
    this.toolListNumber = toolListNumber;
    this.toolLocation = toolLocation;
    this.toolPhoto = toolPhoto;
    this.toolQr = toolQr;
    this.toolQuotation = toolQuotation;
    this.toolSearch = toolSearch;
    this.toolTable = toolTable;
    this.toolTaskList = toolTaskList;
    this.toolTitle = toolTitle;
    this.toolTranslation = toolTranslation;
  }

  /**
   * Returns the same root instance on each call. When inflate was used without attaching, adding
   * this root to a container is left to the caller.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ViewEditorToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditorToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for it
    // while still returning the inflated root. With attach set to true the inflater would return
    // the parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.view_editor_tools, parent, false);
    // A true flag with a null parent throws here, because addView is called on the parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated view whose tree holds these ids. The ConstraintLayout cast runs
   * only after all lookups pass, so a root of another type fails with a ClassCastException, not
   * the missing-view error.
   */
  @NonNull
  public static ViewEditorToolsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and the first one that returns null decides which id the
      // exception reports. For example, if both tool_bold and tool_qr are missing, only tool_bold
      // is named.
      ImageButton toolBold = ViewBindings.findChildViewById(rootView, R.id.tool_bold);
      if (toolBold == null) {
        id = R.id.tool_bold;
        break missingId;
      }
      ImageButton toolCode = ViewBindings.findChildViewById(rootView, R.id.tool_code);
      if (toolCode == null) {
        id = R.id.tool_code;
        break missingId;
      }
      ImageButton toolDate = ViewBindings.findChildViewById(rootView, R.id.tool_date);
      if (toolDate == null) {
        id = R.id.tool_date;
        break missingId;
      }
      ImageButton toolDeleteLine = ViewBindings.findChildViewById(rootView, R.id.tool_delete_line);
      if (toolDeleteLine == null) {
        id = R.id.tool_delete_line;
        break missingId;
      }
      ImageButton toolDivider = ViewBindings.findChildViewById(rootView, R.id.tool_divider);
      if (toolDivider == null) {
        id = R.id.tool_divider;
        break missingId;
      }
      ImageButton toolIndentation = ViewBindings.findChildViewById(rootView, R.id.tool_indentation);
      if (toolIndentation == null) {
        id = R.id.tool_indentation;
        break missingId;
      }
      ImageButton toolLink = ViewBindings.findChildViewById(rootView, R.id.tool_link);
      if (toolLink == null) {
        id = R.id.tool_link;
        break missingId;
      }
      ImageButton toolListBulleted = ViewBindings.findChildViewById(rootView,
          R.id.tool_list_bulleted);
      if (toolListBulleted == null) {
        id = R.id.tool_list_bulleted;
        break missingId;
      }
      ImageButton toolListNumber = ViewBindings.findChildViewById(rootView, R.id.tool_list_number);
      if (toolListNumber == null) {
        id = R.id.tool_list_number;
        break missingId;
      }
      ImageButton toolLocation = ViewBindings.findChildViewById(rootView, R.id.tool_location);
      if (toolLocation == null) {
        id = R.id.tool_location;
        break missingId;
      }
      ImageButton toolPhoto = ViewBindings.findChildViewById(rootView, R.id.tool_photo);
      if (toolPhoto == null) {
        id = R.id.tool_photo;
        break missingId;
      }
      ImageButton toolQr = ViewBindings.findChildViewById(rootView, R.id.tool_qr);
      if (toolQr == null) {
        id = R.id.tool_qr;
        break missingId;
      }
      ImageButton toolQuotation = ViewBindings.findChildViewById(rootView, R.id.tool_quotation);
      if (toolQuotation == null) {
        id = R.id.tool_quotation;
        break missingId;
      }
      ImageButton toolSearch = ViewBindings.findChildViewById(rootView, R.id.tool_search);
      if (toolSearch == null) {
        id = R.id.tool_search;
        break missingId;
      }
      ImageButton toolTable = ViewBindings.findChildViewById(rootView, R.id.tool_table);
      if (toolTable == null) {
        id = R.id.tool_table;
        break missingId;
      }
      ImageButton toolTaskList = ViewBindings.findChildViewById(rootView, R.id.tool_task_list);
      if (toolTaskList == null) {
        id = R.id.tool_task_list;
        break missingId;
      }
      ImageButton toolTitle = ViewBindings.findChildViewById(rootView, R.id.tool_title);
      if (toolTitle == null) {
        id = R.id.tool_title;
        break missingId;
      }
      ImageButton toolTranslation = ViewBindings.findChildViewById(rootView, R.id.tool_translation);
      if (toolTranslation == null) {
        id = R.id.tool_translation;
        break missingId;
      }

      // Reached only when all eighteen lookups have found their views.
      return new ViewEditorToolsBinding((ConstraintLayout) rootView, toolBold, toolCode, toolDate,
          toolDeleteLine, toolDivider, toolIndentation, toolLink, toolListBulleted, toolListNumber,
          toolLocation, toolPhoto, toolQr, toolQuotation, toolSearch, toolTable, toolTaskList,
          toolTitle, toolTranslation);
    }
    // The message carries the full resource name of the missing id, such as
    // com.belnevia.markdownq:id/tool_qr.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though the argument itself is not null, so callers
    // that catch a failed bind need to expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
