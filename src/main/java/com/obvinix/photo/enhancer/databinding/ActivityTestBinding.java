/*
 * Gives typed access to the activity_test layout, whose root is a NestedScrollView, and to its 25
 * required children: 16 Buttons, 5 EditTexts, 3 TextViews and one PAGView from libpag. Both
 * inflate overloads create the tree and hand it to bind, which looks up every child in turn and
 * returns a holder with final fields. If any lookup fails, bind stops there and throws a
 * NullPointerException that carries the resource name of the first missing id. Callers read the
 * public fields directly and reach the root only through getRoot.
 */
package com.obvinix.photo.enhancer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.photo.enhancer.R;

import org.libpag.PAGView;

/**
 * A view binding for the layout resource {@code activity_test}. This
 * class provides typed access to the layout's child views and its root View.
 */
public final class ActivityTestBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the concrete NestedScrollView type
   * instead of plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button aiVideoParam;

  @NonNull
  public final Button clipBtn;

  @NonNull
  public final Button editBtn;

  @NonNull
  public final EditText editTx;

  @NonNull
  public final Button enBtn;

  @NonNull
  public final EditText enTx;

  @NonNull
  public final Button enfBtn;

  @NonNull
  public final Button enkBtn;

  @NonNull
  public final Button enqBtn;

  @NonNull
  public final Button gerg;

  /**
   * imageResolution, interval and nProc are EditText fields, so callers read their current text
   * from them rather than a stored value.
   */
  @NonNull
  public final EditText imageResolution;

  @NonNull
  public final EditText interval;

  @NonNull
  public final Button kol;

  @NonNull
  public final EditText nProc;

  @NonNull
  public final Button openAgreement;

  @NonNull
  public final Button oss;

  @NonNull
  public final TextView ossTv;

  @NonNull
  public final TextView ossTvF;

  @NonNull
  public final Button pag;

  /**
   * The only child whose type comes from a library outside the android and androidx packages.
   */
  @NonNull
  public final PAGView pagVVV;

  @NonNull
  public final Button qwfeee;

  @NonNull
  public final TextView tvNetDomain;

  @NonNull
  public final Button ucrop;

  @NonNull
  public final Button wqfg;

  @NonNull
  public final Button xiugai;

  /**
   * bind is the only caller of this private constructor, and it passes the children in the same
   * order that it finds them, so adding a view means changing the field, this parameter list and
   * bind together.
   */
  private ActivityTestBinding(@NonNull NestedScrollView rootView, @NonNull Button aiVideoParam,
      @NonNull Button clipBtn, @NonNull Button editBtn, @NonNull EditText editTx,
      @NonNull Button enBtn, @NonNull EditText enTx, @NonNull Button enfBtn,
      @NonNull Button enkBtn, @NonNull Button enqBtn, @NonNull Button gerg,
      @NonNull EditText imageResolution, @NonNull EditText interval, @NonNull Button kol,
      @NonNull EditText nProc, @NonNull Button openAgreement, @NonNull Button oss,
      @NonNull TextView ossTv, @NonNull TextView ossTvF, @NonNull Button pag,
      @NonNull PAGView pagVVV, @NonNull Button qwfeee, @NonNull TextView tvNetDomain,
      @NonNull Button ucrop, @NonNull Button wqfg, @NonNull Button xiugai) {
    this.rootView = rootView;
    this.aiVideoParam = aiVideoParam;
    this.clipBtn = clipBtn;
    this.editBtn = editBtn;
    this.editTx = editTx;
    this.enBtn = enBtn;
    this.enTx = enTx;
    this.enfBtn = enfBtn;
    this.enkBtn = enkBtn;
    this.enqBtn = enqBtn;
    this.gerg = gerg;
    this.imageResolution = imageResolution;
    this.interval = interval;
    this.kol = kol;
    this.nProc = nProc;
    this.openAgreement = openAgreement;
    this.oss = oss;
    this.ossTv = ossTv;
    this.ossTvF = ossTvF;
    this.pag = pag;
    this.pagVVV = pagVVV;
    this.qwfeee = qwfeee;
    this.tvNetDomain = tvNetDomain;
    this.ucrop = ucrop;
    this.wqfg = wqfg;
    this.xiugai = xiugai;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the scroll view itself rather than
    // the parent; parent is still passed so layout params can be generated from it.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    // When this flag is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup searches below rootView for the id and gives null when no view carries it. id
      // is set first so that, after a break, it names the view that was missing; for example, with
      // oss_tv absent, the lookups for oss_tv_f through xiugai never run.
      id = R.id.ai_video_param;
      Button aiVideoParam = ViewBindings.findChildViewById(rootView, id);
      if (aiVideoParam == null) {
        break missingId;
      }

      id = R.id.clip_btn;
      Button clipBtn = ViewBindings.findChildViewById(rootView, id);
      if (clipBtn == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      Button editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.edit_tx;
      EditText editTx = ViewBindings.findChildViewById(rootView, id);
      if (editTx == null) {
        break missingId;
      }

      id = R.id.en_btn;
      Button enBtn = ViewBindings.findChildViewById(rootView, id);
      if (enBtn == null) {
        break missingId;
      }

      id = R.id.en_tx;
      EditText enTx = ViewBindings.findChildViewById(rootView, id);
      if (enTx == null) {
        break missingId;
      }

      id = R.id.enf_btn;
      Button enfBtn = ViewBindings.findChildViewById(rootView, id);
      if (enfBtn == null) {
        break missingId;
      }

      id = R.id.enk_btn;
      Button enkBtn = ViewBindings.findChildViewById(rootView, id);
      if (enkBtn == null) {
        break missingId;
      }

      id = R.id.enq_btn;
      Button enqBtn = ViewBindings.findChildViewById(rootView, id);
      if (enqBtn == null) {
        break missingId;
      }

      id = R.id.gerg;
      Button gerg = ViewBindings.findChildViewById(rootView, id);
      if (gerg == null) {
        break missingId;
      }

      id = R.id.image_resolution;
      EditText imageResolution = ViewBindings.findChildViewById(rootView, id);
      if (imageResolution == null) {
        break missingId;
      }

      id = R.id.interval;
      EditText interval = ViewBindings.findChildViewById(rootView, id);
      if (interval == null) {
        break missingId;
      }

      id = R.id.kol;
      Button kol = ViewBindings.findChildViewById(rootView, id);
      if (kol == null) {
        break missingId;
      }

      id = R.id.n_proc;
      EditText nProc = ViewBindings.findChildViewById(rootView, id);
      if (nProc == null) {
        break missingId;
      }

      id = R.id.open_agreement;
      Button openAgreement = ViewBindings.findChildViewById(rootView, id);
      if (openAgreement == null) {
        break missingId;
      }

      id = R.id.oss;
      Button oss = ViewBindings.findChildViewById(rootView, id);
      if (oss == null) {
        break missingId;
      }

      id = R.id.oss_tv;
      TextView ossTv = ViewBindings.findChildViewById(rootView, id);
      if (ossTv == null) {
        break missingId;
      }

      id = R.id.oss_tv_f;
      TextView ossTvF = ViewBindings.findChildViewById(rootView, id);
      if (ossTvF == null) {
        break missingId;
      }

      id = R.id.pag;
      Button pag = ViewBindings.findChildViewById(rootView, id);
      if (pag == null) {
        break missingId;
      }

      id = R.id.pagVVV;
      // findChildViewById is generic, so a view with this id but a different class fails with
      // ClassCastException at this assignment rather than producing null.
      PAGView pagVVV = ViewBindings.findChildViewById(rootView, id);
      if (pagVVV == null) {
        break missingId;
      }

      id = R.id.qwfeee;
      Button qwfeee = ViewBindings.findChildViewById(rootView, id);
      if (qwfeee == null) {
        break missingId;
      }

      id = R.id.tv_net_domain;
      TextView tvNetDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvNetDomain == null) {
        break missingId;
      }

      id = R.id.ucrop;
      Button ucrop = ViewBindings.findChildViewById(rootView, id);
      if (ucrop == null) {
        break missingId;
      }

      id = R.id.wqfg;
      Button wqfg = ViewBindings.findChildViewById(rootView, id);
      if (wqfg == null) {
        break missingId;
      }

      id = R.id.xiugai;
      Button xiugai = ViewBindings.findChildViewById(rootView, id);
      if (xiugai == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the cast requires the root passed to bind to
      // be a NestedScrollView.
      return new ActivityTestBinding((NestedScrollView) rootView, aiVideoParam, clipBtn, editBtn,
          editTx, enBtn, enTx, enfBtn, enkBtn, enqBtn, gerg, imageResolution, interval, kol, nProc,
          openAgreement, oss, ossTv, ossTvF, pag, pagVVV, qwfeee, tvNetDomain, ucrop, wqfg, xiugai);
    }
    // id still holds the value it had at the break, so the message names exactly one missing view
    // even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
