package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Interface used to define some parameters used
 * in a drawable loading task.
 * @param <T> Generic type related to an {@link android.widget.ImageView}
 * @param <R> Generic type related to an {@link android.graphics.drawable.Drawable}
 */
public interface IDrawableLoaderTaskParams<T extends ImageView, R extends Drawable> extends ITaskParams {
    /**
     * On this method, you must return the {@link android.widget.ImageView} where the drawable must be shown.
     * @return {@link android.widget.ImageView}
     */
    @NonNull
    T getTarget();

    /**
     * On this method, you must return the placeholder that should be used as background when the image is downloading.
     * @return {@link android.graphics.drawable.Drawable}
     */
    @NonNull
    R getPlaceholder();

    /**
     * On this method, you must return the path of the image that has to be shown on {@link IDrawableLoaderTaskParams#getTarget()}.
     * @return {@link java.lang.String}
     */
    @NonNull
    String getPath();

    /**
     * On this method, you must return an implementation of {@link IDrawableLoaderTaskListener}
     * representing the listener that should be used during the background load of the image.
     * @return {@link IDrawableLoaderTaskListener}
     */
    @NonNull
    IDrawableLoaderTaskListener<T> getListener();
}
