package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        // The cast holds only if Glide.with returns an ImageRequestManager.
        return (ImageRequestManager) Glide.with(context);
    }

}
