/*
 * A Glide target that turns the loaded avatar bitmap into a circular drawable and puts it on
 * SettingsFragment's avatar view.
 */
package com.rich.winner.money.games.settings;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class AvatarTarget extends BitmapImageViewTarget {
  final SettingsFragment fragment;

  AvatarTarget(SettingsFragment fragment, ImageView view) {
    super(view);
    this.fragment = fragment;
  }

  /**
   * Glide calls this with the loaded bitmap. When getActivity() is null the fragment is detached,
   * so there are no resources to build the drawable and the bitmap is dropped. The drawable goes
   * to fragment.mUserHead, which SettingsFragment passes as the constructor view as well.
   */
  @Override protected void setResource(Bitmap bitmap) {
    if (fragment.getActivity() != null) {
      RoundedBitmapDrawable roundedBitmapDrawable =
          RoundedBitmapDrawableFactory.create(fragment.getActivity().getResources(), bitmap);
      roundedBitmapDrawable.setCircular(true);
      fragment.mUserHead.setImageDrawable(roundedBitmapDrawable);
    }
  }
}
