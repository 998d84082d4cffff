package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.c.a.c_2;
import e.c.a.k_2;
import e.c.a.q.l_2;
import e.c.a.t.f_2;

/**
 * The manager returns ImageRequestBuilder from its request methods.
 */
public class ImageRequestManager extends k_2 {

    public ImageRequestManager(@NonNull c_2 glide, @NonNull l_2 lifecycle, @NonNull e.c.a.q.q treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        // Every request built here uses this manager and its g and j fields.
        return new ImageRequestBuilder<>(this.g, this, resourceClass, this.j);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> j() {
        // The cast holds only while super returns an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.j();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> k() {
        return (ImageRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> loadAny(@Nullable Object model) {
        // The model may be null. It is passed to p unchanged.
        return (ImageRequestBuilder<Drawable>) super.p(model);
    }

    @Override
    public void u(@NonNull f_2 options) {
        // Wrap foreign options so the stored options are always ImageRequestOptions
        if (options instanceof ImageRequestOptions) {
            super.u(options);
        } else {
            // Other option types are wrapped in a new ImageRequestOptions through b(options).
            super.u(new ImageRequestOptions().b(options));
        }
    }

}
