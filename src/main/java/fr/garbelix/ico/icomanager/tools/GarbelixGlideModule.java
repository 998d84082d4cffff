package fr.garbelix.ico.icomanager.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import e.c.a.c_2;
import e.c.a.p.p.g_2;
import e.c.a.r.a;

import app.core.PoolModelLoaderFactory;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import k.b0;

public class GarbelixGlideModule extends a {

    @Override
    public void b(@NonNull Context context, @NonNull c_2 glide, @NonNull Registry registry) {
        // Lets Pool objects be used directly as load models, producing ByteBuffer data through
        // PoolModelLoaderFactory.
        registry.o(Pool.class, ByteBuffer.class, new PoolModelLoaderFactory());
        b0 client = new b0.a().e(15, TimeUnit.SECONDS).c(); // Add timeout to image loading
        // Registers a loader built on the client above for g_2 to InputStream loads, so those
        // loads share its 15 second setting.
        registry.s(g_2.class, InputStream.class, new e.c.a.o.a.c_2.a(client));
    }
}
