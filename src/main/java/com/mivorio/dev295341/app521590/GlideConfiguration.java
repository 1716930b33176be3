package com.mivorio.dev295341.app521590;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Images are decoded as ARGB_8888 for full colour and alpha.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
