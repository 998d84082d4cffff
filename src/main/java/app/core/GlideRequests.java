package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestOptions;

/**
 * The manager returns GlideRequest from its request methods.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every request built here uses this manager and its glide and context fields.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds only while super returns a GlideRequest.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> loadAny(@Nullable Object model) {
        // The model may be null. It is passed to load unchanged.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions options) {
        // Wrap foreign options so the stored options are always GlideOptions
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            // Other option types are wrapped in a new GlideOptions through apply(options).
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

}
