/*
 * Loads an animated GIF into an ImageView with Glide. GlideTaskParams supplies the path, the
 * target, an optional media size, the thumbnail settings and a success/failure listener. The
 * request is built as a GIF-only load with full disk caching. It is then optionally resized and
 * given a thumbnail before being started on the target.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.loaders;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Media;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.itelmobiledialer.util.Log;

public abstract class GifLoader {

    public static void loadGif(@NonNull Context context, @NonNull GlideTaskParams<ImageView> params) {

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif()
                .load(params.getPath())

                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                                boolean isFirstResource) {
                        params.getListener().failure(params.getTarget() );
                        // Returning false lets Glide still run its normal failure handling on the
                        // target after the listener is told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        params.getListener().success(params.getTarget());
                        // Returning false leaves Glide to place the decoded GIF into the target
                        // itself.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Media media = params.getMedia();
        if (media != null) {
            Log.i("GifLoader",media.getWidth()+"   "+media.getHeight());
            // Decodes at the media's reported width and height rather than at the view's measured
            // size.
            requestBuilder.override(media.getWidth(), media.getHeight());
        }

        if (params.isThumbnail()) {
            // Glide first shows a copy scaled by this multiplier until the full GIF is ready.
            requestBuilder.thumbnail(params.getThumbnailMultiplier());
        }

        requestBuilder.into(params.getTarget());
    }
}
