/*
 * Wraps the activity_main layout's seven required children under a CoordinatorLayout root: the
 * create-file floating button, the drawer layout, the navigation view, the recycler view, the
 * swipe refresh layout, the toolbar and the nested empty-state binding. inflate creates the views,
 * optionally adds them to a parent and delegates to bind. bind resolves each child in a fixed
 * order and returns a binding only when all are present. Every public field is final and is set
 * once by the private constructor.
 */
package com.belnevia.markdownq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevia.markdownq.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton createFileButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewEmptyBinding viewEmpty;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton createFileButton, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
      @NonNull ViewEmptyBinding viewEmpty) {
    this.rootView = rootView;
    this.createFileButton = createFileButton;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that only the explicit addView below decides attachment. A non-null
    // parent still supplies the layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // naming that view, skipping the constructor.
    missingId: {
      id = R.id.createFileButton;
      FloatingActionButton createFileButton = ViewBindings.findChildViewById(rootView, id);
      if (createFileButton == null) {
        break missingId;
      }

      // Several resource ids use underscores (drawer_layout, nav_view, swipe_refresh_layout,
      // view_empty) while the fields are camel case. The lookup always goes by the id as written
      // in the layout XML.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // view_empty is an included layout, so its own children are reached through the nested
      // ViewEmptyBinding rather than through fields here.
      ViewEmptyBinding binding_viewEmpty = ViewEmptyBinding.bind(viewEmpty);

      // The cast requires the layout's root to be a CoordinatorLayout. Any other root type throws
      // ClassCastException after all seven lookups succeed.
      return new ActivityMainBinding((CoordinatorLayout) rootView, createFileButton, drawerLayout,
          navView, recyclerView, swipeRefreshLayout, toolbar, binding_viewEmpty);
    }
    // The resource name is package-qualified, for example com.belnevia.markdownq:id/toolbar when
    // the toolbar is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
