/*
 * Binds the photo folder layout, a LinearLayout root with one RecyclerView. inflate feeds the root
 * to bind, which returns the holder or throws naming photo_folder_rv when it is absent.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

public final class FragmentPhotoFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView photoFolderRv;

  private FragmentPhotoFolderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView photoFolderRv) {
    this.rootView = rootView;
    this.photoFolderRv = photoFolderRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The root is added to it next, on request, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_photo_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.photo_folder_rv;
      RecyclerView photoFolderRv = ViewBindings.findChildViewById(rootView, id);
      if (photoFolderRv == null) {
        break missingId;
      }

      // With a single child the block has one exit to the message, so a failure here always names
      // photo_folder_rv.
      return new FragmentPhotoFolderBinding((LinearLayout) rootView, photoFolderRv);
    }
    // The message joins the fixed prefix with the full resource name, in package:type/entry form,
    // of the missing RecyclerView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
