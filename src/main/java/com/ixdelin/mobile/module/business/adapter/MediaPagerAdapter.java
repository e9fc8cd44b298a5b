/*
 * Pages through a product's media in a ViewPager. When a video is supplied, page 0 is a cover
 * image with a play button that becomes an inline player, and every other page is a square image.
 * Tapping an image opens a full-screen slide viewer over the same URL list, and a zoom button
 * passes the video to a full-screen player activity. The inline player is built once, on the first
 * play tap. Its callbacks share the rotation and size fields, which feed the layout fit and that
 * hand-off. pausePlayback, resumePlayback and releasePlayer let the host control playback and do
 * nothing until the player exists.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.ixdelin.mobile.module.common.widget.VideoMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {
    /**
     * Inflated once and reused, so the player and its state stay on the same view when the page is
     * destroyed and instantiated again.
     */
    private View coverView;
    private VideoMediaController mediaController;
    private PLVideoTextureView videoView;
    private ImageButton pauseButton;
    private String videoUrl;
    private Context context;
    private ArrayList<String> mediaUrls;
    /**
     * Degrees reported by the player's info callback; stays 0 until one is reported.
     */
    private int videoRotation = 0;
    /**
     * Set once the fitted size has been written to the layout params, after which size callbacks
     * only record videoWidth and videoHeight.
     */
    private boolean videoSizeApplied;
    private int videoWidth;
    private int videoHeight;
    /**
     * True only while a pause made by pausePlayback is pending; the on-screen pause button never
     * sets it.
     */
    private boolean pausedByUser;

    public MediaPagerAdapter(Context context, List<String> mediaUrls, List<Product.ProductVideo> videoList) {
        this.context = context;
        // The list must be an ArrayList, or this cast throws; it is not copied, so inserting the
        // cover URL also changes the caller's list.
        this.mediaUrls = (ArrayList<String>) mediaUrls;
        // Only the first video is used, and only if its source URL is non-empty; its cover then
        // takes page 0 and moves every image up by one page.
        if (videoList != null && videoList.size() > 0 && !TextUtils.isEmpty(videoList.get(0).getSourceUrl())) {
            this.mediaUrls.add(0, ImageUrlUtils.ensureHttpPrefix(videoList.get(0).getCoverUrl()));
            this.videoUrl = ImageUrlUtils.ensureHttpPrefix(videoList.get(0).getSourceUrl());
        }
    }

    public void pausePlayback() {
        if (videoView == null) return;
        // Only a video that is playing is paused and flagged, so resumePlayback restarts only what
        // this method stopped.
        if (videoView.isPlaying()) {
            videoView.pause();
            pausedByUser = true;
        }
    }

    public void resumePlayback() {
        if (videoView == null) return;
        // A video paused with the on-screen button stays paused when this is called.
        if (pausedByUser) {
            videoView.start();
            pausedByUser = false;
        }
    }

    public void releasePlayer() {
        if (videoView == null) return;
        // videoView is not reset to null here, so a later play tap only calls start on this player
        // and does not build a new one.
        videoView.stopPlayback();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached coverView is detached here as well, which lets instantiateItem add it to the
        // container again later.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Shared by the cover and the image pages. The slide viewer gets the full list, including
        // the cover URL at index 0 when a video exists, the video URL, which may be null, and the
        // tapped page position.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", mediaUrls);
                intent.putExtra("videos", videoUrl);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };

        // The video page is built only at position 0 and only when the constructor set a video
        // URL.
        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            if (coverView == null) {
                // Inflated without a parent; container.addView below attaches it.
                coverView = LayoutInflater.from(context).inflate(R.layout.mcommon_video_cover_and_play_layout, null, false);
            }
            final SquareImageView cover = (SquareImageView) coverView.findViewById(R.id.cover);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = mediaUrls.get(position);
            // Uses the same scaling arguments and placeholder as the plain image pages; the
            // placeholder also shows when loading fails.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, url, -1, 0)).centerCrop(true)
                    .placeholder(R.drawable.def_item_details)
                    .error(R.drawable.def_item_details)
                    .into(cover);
            cover.setOnClickListener(itemClickListener);
            // The listeners are set again on each instantiation, but the player inside is created
            // only once.
            coverView.findViewById(R.id.cover_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is set up lazily on the first play tap
                    if (videoView == null) {
                        // Hides the still cover and shows the video area before the player is
                        // configured.
                        coverView.findViewById(R.id.video_cover).setVisibility(View.GONE);
                        coverView.findViewById(R.id.video_area).setVisibility(View.VISIBLE);
                        videoView = (PLVideoTextureView) coverView.findViewById(R.id.PLVideoTextureView);
                        videoView.setDisplayAspectRatio(2);
                        // The controller drives the seek bar and the played-time and total-time
                        // labels inside the cover layout.
                        mediaController = new VideoMediaController(
                                (SeekBar) coverView.findViewById(R.id.mlive_playback_seekbar),
                                (TextView) coverView.findViewById(R.id.mlive_playback_played_time),
                                (TextView) coverView.findViewById(R.id.mlive_playback_time));
                        videoView.setMediaController(mediaController);
                        videoView.setOnCompletionListener(new PLOnCompletionListener() {
                            @Override
                            public void onCompletion() {
                                ToastUtils.log("=========onCompletion");
                            }
                        });
                        videoView.setOnPreparedListener(new PLOnPreparedListener() {
                            @Override
                            public void onPrepared(int i) {
                                ToastUtils.log("=========onPrepared====" + i);
                                // Playback starts as soon as the stream reports it is prepared.
                                videoView.start();
                            }
                        });
                        videoView.setOnInfoListener(new PLOnInfoListener() {
                            @Override
                            public void onInfo(int what, int extra) {
                                ToastUtils.log("=========setOnInfoListener=====what:" + what + "=====extra:" + extra);
                                // 10001: the video reports its rotation in extra
                                if (what == 10001) {
                                    ToastUtils.log("=========setOnInfoListener=====what:" + what + "=====extra:" + extra);
                                    videoRotation = extra;
                                    if (videoRotation != 0) {
                                        // Turns the display back by the reported angle: 90 gives
                                        // an orientation of 270, and 0 leaves it unchanged.
                                        videoView.setDisplayOrientation(360 - videoRotation);
                                    }
                                }
                            }
                        });
                        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(int width, int height) {
                                ToastUtils.log("=========setOnVideoSizeChangedListener=====width:" + width + "=====height:" + height);
                                // The raw size is recorded on every callback, even after the fit
                                // has run, so the full-screen hand-off gets the latest values.
                                videoWidth = width;
                                videoHeight = height;
                                // Zero sizes are skipped so the divisions below never divide by
                                // zero, and the fit runs only once per player.
                                if (videoSizeApplied || width == 0 || height == 0) {
                                    return;
                                }

                                // The fit is bounded by the player's width and the cover image's
                                // height.
                                int maxWidth = videoView.getWidth();
                                int maxHeight = cover.getHeight();
                                ToastUtils.log("=========setOnVideoSizeChangedListener=====width:" + maxWidth + "=====height" + maxHeight);

                                // Fit the video into the available area, swapping dimensions when it is rotated
                                int newWidth;
                                int newHeight;
                                // Cross-multiplying compares aspect ratios in integers, and with a
                                // 90 or 270 rotation width and height trade places. For a
                                // 1080x1080 area and a 1280x720 video: unrotated, 1280*1080 >
                                // 720*1080, so the result is 1080 wide and 1080*720/1280 = 607
                                // high. Rotated by 90, 720*1080 is not greater than 1280*1080, so
                                // the result is 1080 high and 720*1080/1280 = 607 wide.
                                if (videoRotation % 180 != 0) {
                                    if (height * maxHeight > width * maxWidth) {
                                        newWidth = maxWidth;
                                        newHeight = maxWidth * width / height;
                                    } else {
                                        newHeight = maxHeight;
                                        newWidth = height * maxHeight / width;
                                    }
                                } else {
                                    if (width * maxHeight > height * maxWidth) {
                                        newWidth = maxWidth;
                                        newHeight = maxWidth * height / width;
                                    } else {
                                        newHeight = maxHeight;
                                        newWidth = width * maxHeight / height;
                                    }
                                }

                                // The cast requires the player to sit in a RelativeLayout; its
                                // existing params object is changed in place.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                                layoutParams.width = newWidth;
                                layoutParams.height = newHeight;
                                ToastUtils.log("=========setOnVideoSizeChangedListener=====newWidth:" + newWidth + "=====newHeight" + newHeight);
                                videoSizeApplied = true;
                            }
                        });
                        videoView.setOnErrorListener(new PLOnErrorListener() {
                            @Override
                            public boolean onError(int i) {
                                ToastUtils.log("=========setOnErrorListener======i:" + i);
                                // Codes -5, -4 and -2 stop the player and start it again, -3 is
                                // ignored, and any other code shows the unsupported-video toast;
                                // false is returned in every case.
                                switch (i) {
                                    case -5:
                                    case -4:
                                    case -2:
                                        videoView.stopPlayback();
                                        videoView.start();
                                        break;
                                    case -3:
                                        break;
                                    default:
                                        ToastUtils.showToast(context, R.string.video_not_support);
                                        break;
                                }

                                return false;
                            }
                        });
                        pauseButton = (ImageButton) coverView.findViewById(R.id.mlive_playback_pause);
                        pauseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Switches between playing and paused and swaps the icon to match;
                                // pausedByUser is left unchanged.
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                    pauseButton.setImageResource(R.drawable.ic_live_play);
                                } else {
                                    videoView.start();
                                    pauseButton.setImageResource(R.drawable.ic_live_suspend);
                                }
                            }
                        });
                        coverView.findViewById(R.id.mlive_playback_zoomOut).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the URL, the current position, and the size and rotation
                                // recorded by the callbacks above to the full-screen player.
                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                intent.putExtra("video_url", videoUrl);
                                intent.putExtra("back_point", videoView.getCurrentPosition());
                                intent.putExtra("video_width", videoWidth);
                                intent.putExtra("video_height", videoHeight);
                                intent.putExtra("video_rotation", videoRotation);
                                context.startActivity(intent);
                            }
                        });
                        // The path is set only when the player is first built.
                        videoView.setVideoPath(videoUrl);
                    }
                    // On later play taps only this start call runs, on the existing player.
                    videoView.start();
                }
            });
            container.addView(coverView);
            return coverView;
        }

        // Image pages get a new view on each instantiation, unlike the cached cover page.
        SquareImageView imageView = new SquareImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = mediaUrls.get(position);
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, url, -1, 0)).centerCrop(true)
                .placeholder(R.drawable.def_item_details)
                .error(R.drawable.def_item_details)
                .into(imageView);
        imageView.setOnClickListener(itemClickListener);
        container.addView(imageView);
        return imageView;
    }
}
