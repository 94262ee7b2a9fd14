package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Interface used to define the specific listener
 * of a drawable loading task.
 * @param <T> Generic type related to an {@link android.widget.ImageView}
 */
public interface IDrawableLoaderTaskListener<T extends ImageView> {
    /**
     * Callback event overwritten accordingly to the interface implementation.
     * @param imageView {@link android.widget.ImageView}
     */
    void success(@NonNull T imageView);

    /**
     * Callback event overwritten accordingly to the interface implementation.
     * @param imageView {@link android.widget.ImageView}
     */
    void failure(@NonNull T imageView);
}
