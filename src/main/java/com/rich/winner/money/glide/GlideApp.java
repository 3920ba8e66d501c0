/*
 * Casts Glide's request manager for an activity to GlideRequests, throwing ClassCastException if
 * it is another type.
 */
package com.rich.winner.money.glide;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
