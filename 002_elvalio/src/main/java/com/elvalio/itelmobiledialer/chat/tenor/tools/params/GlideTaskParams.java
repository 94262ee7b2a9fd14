package com.elvalio.itelmobiledialer.chat.tenor.tools.params;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces.IDrawableLoaderTaskListener;
import com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces.IDrawableLoaderTaskParams;
import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Media;

/**
 * What a Glide GIF load needs: the target view, the path, the listener, and optionally the media's size and a
 * thumbnail fraction (a multiplier other than 1 asks for a thumbnail first).
 */
public class GlideTaskParams<T extends ImageView> implements IDrawableLoaderTaskParams<T, Drawable> {
    private final T target;
    private final String path;
    private final IDrawableLoaderTaskListener<T> listener;
    private Drawable placeholder = new ColorDrawable();
    private Media media;
    private float thumbnailMultiplier = 1f;

    public GlideTaskParams(@NonNull T target, @NonNull String path, @NonNull IDrawableLoaderTaskListener<T> listener) {
        this.target = target;
        this.path = path;
        this.listener = listener;
    }

    public GlideTaskParams<T> setPlaceholder(@NonNull Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideTaskParams<T> setMedia(@Nullable Media media) {
        this.media = media;
        return this;
    }

    public GlideTaskParams<T> setThumbnailMultiplier(float thumbnailMultiplier) {
        this.thumbnailMultiplier = thumbnailMultiplier;
        return this;
    }

    @NonNull
    @Override
    public T getTarget() {
        return target;
    }

    @NonNull
    @Override
    public Drawable getPlaceholder() {
        return placeholder;
    }

    @NonNull
    @Override
    public String getPath() {
        return path;
    }

    @NonNull
    @Override
    public IDrawableLoaderTaskListener<T> getListener() {
        return listener;
    }

    @Nullable
    public Media getMedia() {
        return media;
    }

    public boolean isThumbnail() {
        return thumbnailMultiplier < 1f;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }
}
