package com.mivorio.dev672710.app677862;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
  
  @Override
  public final void a(GlideBuilder builder) {
    // Makes Glide prefer ARGB_8888, 4 bytes per pixel, when decoding images.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
