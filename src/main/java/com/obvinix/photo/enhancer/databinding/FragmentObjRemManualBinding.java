/*
 * Binds the manual-selection layout: twelve required children under a ConstraintLayout root. They
 * are a BubbleSeekBar, a dividing line, three radio buttons, a radio group, a toggle button, a
 * guideline and four Space views. inflate builds the tree and hands its root to bind. bind checks
 * the ids in a fixed order and stops at the first absent one, so a holder exists only with every
 * field set. The spacers use the androidx legacy Space class, so a layout declaring another Space
 * type for those ids fails with a ClassCastException in bind.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;
import com.obvinix.photo.enhancer.common.widget.BubbleSeekBar;

public final class FragmentObjRemManualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BubbleSeekBar bubbleSeekBar;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final RadioButton eraser;

  @NonNull
  public final Space guidedSelectionBase;

  @NonNull
  public final Space guidedSelectionPerception;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RadioButton noose;

  @NonNull
  public final RadioButton pen;

  @NonNull
  public final AppCompatToggleButton perception;

  @NonNull
  public final RadioGroup rbToolGroup;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final Space spaceTop;

  /**
   * The constructor is private, so instances come only from bind, and every argument has already
   * been found there.
   */
  private FragmentObjRemManualBinding(@NonNull ConstraintLayout rootView,
      @NonNull BubbleSeekBar bubbleSeekBar, @NonNull View dividingLine, @NonNull RadioButton eraser,
      @NonNull Space guidedSelectionBase, @NonNull Space guidedSelectionPerception,
      @NonNull Guideline guideline, @NonNull RadioButton noose, @NonNull RadioButton pen,
      @NonNull AppCompatToggleButton perception, @NonNull RadioGroup rbToolGroup,
      @NonNull Space spaceBottom, @NonNull Space spaceTop) {
    this.rootView = rootView;
    this.bubbleSeekBar = bubbleSeekBar;
    this.dividingLine = dividingLine;
    this.eraser = eraser;
    this.guidedSelectionBase = guidedSelectionBase;
    this.guidedSelectionPerception = guidedSelectionPerception;
    this.guideline = guideline;
    this.noose = noose;
    this.pen = pen;
    this.perception = perception;
    this.rbToolGroup = rbToolGroup;
    this.spaceBottom = spaceBottom;
    this.spaceTop = spaceTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjRemManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjRemManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is never used for attachment inside the inflater.
    // Adding to the parent happens below, only when attachToParent is true, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.fragment_obj_rem_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjRemManualBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.bubble_seek_bar;
      // The generic lookup takes its type from the assignment. A view with this id that is not a
      // BubbleSeekBar throws ClassCastException here instead of taking the missing-id path.
      BubbleSeekBar bubbleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (bubbleSeekBar == null) {
        break missingId;
      }

      id = R.id.dividingLine;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.eraser;
      RadioButton eraser = ViewBindings.findChildViewById(rootView, id);
      if (eraser == null) {
        break missingId;
      }

      // Each of the four Space lookups follows the same rule: found by id, cast to the legacy
      // Space type, and any absence ends the block with that id.
      id = R.id.guidedSelectionBase;
      Space guidedSelectionBase = ViewBindings.findChildViewById(rootView, id);
      if (guidedSelectionBase == null) {
        break missingId;
      }

      id = R.id.guidedSelectionPerception;
      Space guidedSelectionPerception = ViewBindings.findChildViewById(rootView, id);
      if (guidedSelectionPerception == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.noose;
      RadioButton noose = ViewBindings.findChildViewById(rootView, id);
      if (noose == null) {
        break missingId;
      }

      id = R.id.pen;
      RadioButton pen = ViewBindings.findChildViewById(rootView, id);
      if (pen == null) {
        break missingId;
      }

      id = R.id.perception;
      AppCompatToggleButton perception = ViewBindings.findChildViewById(rootView, id);
      if (perception == null) {
        break missingId;
      }

      // The group is checked after the three buttons. If both eraser and rb_tool_group are absent,
      // the message names eraser, the earlier of the two.
      id = R.id.rb_tool_group;
      RadioGroup rbToolGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbToolGroup == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.spaceTop;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Several share the type Space
      // or RadioButton, so swapping two of them would still compile but bind the wrong views.
      return new FragmentObjRemManualBinding((ConstraintLayout) rootView, bubbleSeekBar,
          dividingLine, eraser, guidedSelectionBase, guidedSelectionPerception, guideline, noose,
          pen, perception, rbToolGroup, spaceBottom, spaceTop);
    }
    // Example: with every view present except spaceTop, id holds R.id.spaceTop, and the exception
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
