/*
 * Wraps Glide in a small builder. with() keeps a context, load() starts an ImageRequest for one
 * model, the chained setters collect options and flags, and into() turns them into a single Glide
 * request for an ImageView. Crop and cross-fade choices stay as flags until into() applies them.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载，基于 Glide
 */
public class ImageLoader {
    private Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * @param model 图片地址、资源 id 或本地文件
     */
    public ImageRequest load(Object model) {
        return new ImageRequest(context, model);
    }

    public static class ImageRequest {
        private Context context;
        private Object model;
        /**
         * Each setter reassigns this field with the value Glide returns, so the options accumulate
         * along the chain.
         */
        private RequestOptions options = new RequestOptions();
        private boolean centerCrop;
        private boolean circleCrop;
        private boolean crossFade;

        ImageRequest(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        public ImageRequest placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public ImageRequest error(int resId) {
            options = options.error(resId);
            return this;
        }

        public ImageRequest centerCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public ImageRequest circleCrop() {
            circleCrop = true;
            return this;
        }

        public ImageRequest crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public ImageRequest useCache(boolean useCache) {
            // Switches both Glide caches on or off together; a later skipMemoryCache call
            // overrides only the memory part, so call order matters.
            options = options.diskCacheStrategy(useCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .skipMemoryCache(!useCache);
            return this;
        }

        public ImageRequest skipMemoryCache(boolean skip) {
            options = options.skipMemoryCache(skip);
            return this;
        }

        /**
         * Writes the chosen crop into options and starts the load, so it is the last call in a
         * chain.
         */
        public void into(ImageView imageView) {
            // the circle already crops to the centre
            if (circleCrop) {
                options = options.circleCrop();
            } else if (centerCrop) {
                options = options.centerCrop();
            }
            // Glide.with ties the load to the lifecycle of the given context.
            RequestBuilder<Drawable> builder = Glide.with(context).load(model).apply(options);
            if (crossFade) {
                builder = builder.transition(DrawableTransitionOptions.withCrossFade());
            }
            builder.into(imageView);
        }
    }
}
