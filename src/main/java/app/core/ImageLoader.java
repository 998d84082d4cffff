package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import e.c.a.c_2;

public final class ImageLoader {

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        // The cast holds only if c_2.t returns an ImageRequestManager.
        return (ImageRequestManager) c_2.t(context);
    }

}
