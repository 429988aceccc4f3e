package com.weltatro.appmanage.glide;

import a2.g;
import a2.j_2;

import android.content.Context;
import android.support.v4.media.session.a_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.i_2;

import common.AppContainer;
import common.Constants;

import g1.d_2;

import java.io.BufferedInputStream;

import model.SetUtils;

/**
 * Glide module that registers a SetUtils loader and sets where Glide's disk cache lives and how
 * big it is.
 */
public class MyAppGlideModule extends a_2 {

    @Override
    public final void L(Context context, b_2 glide, i_2 registry) {
        // Lets Glide load SetUtils models by reading them as a BufferedInputStream.
        registry.a(SetUtils.class, BufferedInputStream.class, new d_2(16));
    }

    @Override
    public final void j(Context context, e_2 builder) {
        builder.f = new j_2(0L);
        // The cache folder sits beside the cache directory, under the same parent, not inside it.
        String str = context.getCacheDir().getParent() + "/glide_cache";
        int flag = Constants.flag;
        // With useExternal set, the external cache's parent replaces the internal path.
        if (AppContainer.instance.useExternal) {
             str = context.getExternalCacheDir().getParent() + "/glide_cache";
        }
        // 200 MB disk cache
        builder.i = new g(new a2.e_2(0, str), 200 * 1024 * 1024);
    }
}
