package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideApp {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only if Glide.with returns a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

}
