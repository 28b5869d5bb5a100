/*
 * Wraps the item_photo_folder layout, whose LinearLayout root holds a rounded-corner cover image
 * and two text views for a folder's name and size. bind resolves the three children by id and
 * returns a binding holding them. The inflate overloads only create the view tree, optionally
 * attach it, and delegate to bind.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView;

public final class ItemPhotoFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundCornerImageView folderFirstIv;

  @NonNull
  public final TextView folderNameTv;

  @NonNull
  public final TextView folderSizeTv;

  private ItemPhotoFolderBinding(@NonNull LinearLayout rootView,
      @NonNull RoundCornerImageView folderFirstIv, @NonNull TextView folderNameTv,
      @NonNull TextView folderSizeTv) {
    this.rootView = rootView;
    this.folderFirstIv = folderFirstIv;
    this.folderNameTv = folderNameTv;
    this.folderSizeTv = folderSizeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attachment, so the root is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The ids are tried in the order folder_first_iv, folder_name_tv, folder_size_tv, so when
    // several are absent the error names the earliest of them.
    missingId: {
      id = R.id.folder_first_iv;
      RoundCornerImageView folderFirstIv = ViewBindings.findChildViewById(rootView, id);
      if (folderFirstIv == null) {
        break missingId;
      }

      id = R.id.folder_name_tv;
      TextView folderNameTv = ViewBindings.findChildViewById(rootView, id);
      if (folderNameTv == null) {
        break missingId;
      }

      id = R.id.folder_size_tv;
      TextView folderSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (folderSizeTv == null) {
        break missingId;
      }

      return new ItemPhotoFolderBinding((LinearLayout) rootView, folderFirstIv, folderNameTv,
          folderSizeTv);
    }
    // getResourceName turns the int id back into its "package:type/entry" name for the message. It
    // would itself throw if the id were unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
