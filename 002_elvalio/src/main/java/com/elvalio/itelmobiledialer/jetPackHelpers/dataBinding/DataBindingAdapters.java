/*
 * Data-binding adapters that map layout attributes onto ImageView setters, choosing an overload by
 * the type of the bound expression. ifta:icon accepts a Drawable or an int resource id, and
 * android:src accepts those plus a Uri. ifta:glide loads through Glide, and ifta:imagePath with
 * ifta:name hand the work to ImageUtil.
 */
package com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;

public class DataBindingAdapters {

    @BindingAdapter("ifta:icon")
    public static void setImageViewResource(ImageView iv, Drawable drawable) {
        iv.setImageDrawable(drawable);
    }

    @BindingAdapter("ifta:icon")
    public static void setImageViewResource(ImageView iv, int drawable) {
        iv.setImageResource(drawable);
    }

    @BindingAdapter("ifta:glide")
    public static void setImageUri(ImageView view, String imageUrl) {
        // Glide first shows a thumbnail at 0.2 of the full size, then replaces it with the
        // center-cropped full image.
        RequestBuilder glideRequest = Glide.with(view.getContext())
                .load(imageUrl)
                .centerCrop()
                .thumbnail(0.2f);

        glideRequest.into(view);


        // Clipping to the outline needs API 21, so on older devices the image can draw beyond the
        // view's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
        }

    }

    /**
     * Both attributes must be set on a view for this adapter to apply, since requireAll defaults
     * to true.
     */
    @BindingAdapter({"ifta:imagePath", "ifta:name"})
    public static void loadImage(ImageView imageView, String path, String name) {

        ImageUtil.setImageButTextImageOnException(path, imageView, name);
    }

    @BindingAdapter("android:src")
    public static void setImageUri(ImageView view, Uri value) {
        view.setImageURI(value);
    }

    @BindingAdapter("android:src")
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @BindingAdapter("android:src")
    public static void setImageResource(ImageView imageView, int resource){
        imageView.setImageResource(resource);
    }
}
