/*
 * Pages through a list of pictures, one zoomable image view per page, built fresh for each page
 * and removed when the pager discards it. URLs ending in .gif are downloaded as raw bytes and
 * played as animations. Other URLs load through ImageLoader, from a local file when they start
 * with a slash and from the network otherwise. A long press offers to save the displayed bitmap as
 * a JPEG under DCIM and has the media scanner index the new file.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.ResponseBody;
import pl.droidsonroids.gif.GifDrawable;

public class PicPagerAdapter extends PagerAdapter {
    private ArrayList<Cms.PicItem> items;
    private Context context;

    public PicPagerAdapter(Context context, ArrayList<Cms.PicItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Each save gets a random UUID file name, so repeated saves never overwrite each other. Any
     * failure, including a drawable that is not a BitmapDrawable such as an animated GIF, lands in
     * the catch block, which deletes the partial file and returns without a toast.
     */
    private void saveImage(ImageView imageView) {
        String random = UUID.randomUUID().toString();
        String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Brightleaf";
        // The result of mkdirs is ignored. If the folder cannot be created, opening the stream
        // throws and the catch block handles it.
        new File(dir).mkdirs();
        File file = new File(dir, random + ".jpg");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            ((BitmapDrawable) imageView.getDrawable()).getBitmap()
                    .compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return;
        }
        // Registers the new file with the media store so gallery apps can list it; this runs only
        // after a successful write.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        ToastUtils.showToast(context, context.getString(R.string.dialog_save_success));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are never recycled. Every call builds a new one, and destroyItem is the only place
        // it is dropped.
        final TouchImageView imageView = new TouchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                new AlertDialog.Builder(context).setItems(new String[]{context.getString(R.string.dialog_save_photo)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage((ImageView) view);
                    }
                }).show();
                return true;
            }
        });
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final String url = items.get(position).getPic();
        // The extension test ignores case, so "a.GIF" takes this path, but a URL such as
        // "a.gif?x=1" does not and falls through to ImageLoader.
        if (url.toLowerCase().endsWith(".gif")) {
            // GIFs are downloaded as raw bytes and played through a GifDrawable
            imageView.setImageResource(R.mipmap.def_item_details);
            ApiClient.getInstance().downloadFile(url, new ApiCallbacks.ResultCallback<ResponseBody>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onSuccess(ResponseBody responseBodies) {
                    try {
                        // Reads the whole response body into memory before decoding. A decode
                        // failure is only printed, which leaves the placeholder showing.
                        GifDrawable drawable = new GifDrawable(responseBodies.bytes());
                        imageView.setImageDrawable(drawable);
                        drawable.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // a leading slash means a local file path
            (url.startsWith("/")
                    ? ImageLoader.with(context).load(new File(url))
                    : ImageLoader.with(context).load(ImageUrlUtils.ensureHttpPrefix(url)))
                    .error(R.mipmap.def_item_details)
                    .placeholder(R.mipmap.def_item_details)
                    .into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so removing it undoes the addView in
        // instantiateItem, and isViewFromObject can compare by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
