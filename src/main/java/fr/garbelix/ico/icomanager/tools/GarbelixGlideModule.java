package fr.garbelix.ico.icomanager.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import app.core.PoolModelLoaderFactory;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GarbelixGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets Pool objects be used directly as load models, producing ByteBuffer data through
        // PoolModelLoaderFactory.
        registry.prepend(Pool.class, ByteBuffer.class, new PoolModelLoaderFactory());
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build(); // Add timeout to image loading
        // Registers a loader built on the client above for GlideUrl to InputStream loads, so those
        // loads share its 15 second setting.
        registry.replace(GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client));
    }
}
