/*
 * Shows feed posts in a RecyclerView, one card per Post, with an author header, a paged media
 * area, a title and like, comment and favorite counters. onCreateViewHolder delegates to
 * createPostViewHolder, which also stores the Context, screen width and a height cap that bindPost
 * later reads, so a holder must be created before any bind. bindPost fills a PostViewHolder from
 * the Post at a position and wires its click and touch handlers to open the login, comment, detail
 * or user-home screens. Like and favorite taps go through the four FeedApi methods at the end,
 * whose success callbacks change the Post in place and ask the adapter to rebind that row.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.widget.NumberIndicator;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.DetailPicActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Image;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.VideoEntity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CarePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the parent in createPostViewHolder and used by every bind, image load and
     * startActivity call.
     */
    private Context context;
    private ArrayList<Post> posts;
    /**
     * Pixel width of the screen; media is shown full width and heights are scaled against it.
     */
    private int screenWidth;
    /**
     * Two thirds of the screen height, the most the image pager may grow to; on a 1920-pixel
     * screen this is 1280.
     */
    private int maxImageHeight;

    /**
     * Keeps the caller's list itself, so the positions passed to bindPost index straight into it.
     */
    public CarePostAdapter(ArrayList<Post> posts) {
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Besides inflating the card layout, this refreshes context and the two size fields from the
     * parent each time a holder is created.
     */
    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        screenWidth = PriceUtils.getScreenWidth(context);
        maxImageHeight = PriceUtils.getScreenHeight(context) * 2 / 3;
        View view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_care_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createPostViewHolder, so the cast to PostViewHolder holds.
        bindPost((PostViewHolder) holder, position);
    }

    public void bindPost(PostViewHolder holder, final int position) {
        final Post item = posts.get(position);
        // user avatar and user name

        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, item.getAuthorIcon(), 40, 40))
                .circleCrop()
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .centerCrop(true)
                .into(holder.userAvatar);
        holder.userName.setText(item.getAuthorName());
        holder.time.setText(TimeFormatter.formatTimeAgo(context, item.getCreatedAt()));
        // Picture posts (type 1) with at least one image show those images in the pager, video
        // posts (type 2) show their video covers, and anything else collapses the media area.
        if (item.getType() == 1 && item.getImages() != null && !item.getImages().isEmpty()) {
            holder.postVideoLabel.setVisibility(View.GONE);
            // A missing size on the first image is replaced with the screen width and written back
            // into the model, so later binds reuse it; this also keeps the division below from
            // using a zero width.
            if (item.getImages().get(0).height == 0) {
                item.getImages().get(0).height = screenWidth;
            }
            if (item.getImages().get(0).width == 0) {
                item.getImages().get(0).width = screenWidth;
            }
            // The height keeps the first image's aspect ratio at full width. Example: screen width
            // 1080 and an image 800 wide and 600 high give 1080*600/800 = 810; an image 600 wide
            // and 1200 high gives 2160, which the next line cuts to maxImageHeight (1280 on a
            // 1920-pixel screen).
            int targetHeight = screenWidth * item.getImages().get(0).height / item.getImages().get(0).width;
            ViewGroup.LayoutParams layoutParams = holder.viewPager.getLayoutParams();
            layoutParams.height = targetHeight > maxImageHeight ? maxImageHeight : targetHeight;
            //set view pager adapter
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, item.getImages());
            // view pager and number indicator
            holder.viewPager.setAdapter(adapter);
            // Keeps the number indicator in step with the pager as the user swipes.
            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions start at 0 while the indicator counts from 1, so page 0
                    // shows as 1.
                    holder.indicator.setIndex(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The indicator appears only when the count is not exactly one, and it starts at 1 for
            // the first page.
            if (item.getImages().size() != 1) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setItemCount(item.getImages().size());
                holder.indicator.setIndex(1);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
        } else if (item.getType() == 2 && item.getVideos() != null && item.getVideos().size() > 0) {
            holder.postVideoLabel.setVisibility(View.VISIBLE);
            // Same zero-size fallback as for images, applied to the first video's cover.
            if (item.getVideos().get(0).getCoverHeight() == 0) {
                item.getVideos().get(0).setCoverHeight(screenWidth);
            }
            if (item.getVideos().get(0).getCoverWidth() == 0) {
                item.getVideos().get(0).setCoverWidth(screenWidth);
            }
            // Scales the first cover to full width with no maxImageHeight cap. Example: a cover
            // 720 wide and 1280 high on a 1080-pixel screen gives 1280*1080/720 = 1920.
            holder.viewPager.getLayoutParams().height = item.getVideos().get(0).getCoverHeight() * screenWidth / item.getVideos().get(0).getCoverWidth();
            // Each video's cover becomes an Image, so the same ImagePagerAdapter can page through
            // the covers.
            ArrayList<Image> images = new ArrayList<>();
            for (VideoEntity v : item.getVideos()) {
                Image image = new Image();
                image.url = v.getCover();
                image.width = v.getCoverWidth();
                image.height = v.getCoverHeight();
                images.add(image);
            }
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, images);
            holder.viewPager.setAdapter(adapter);
            // No page indicator is shown for videos, however many there are.
            holder.indicator.setVisibility(View.GONE);
        } else {
            // Clearing the adapter and setting the height to 0 hides the pager in a recycled card;
            // requestLayout makes the changed height take effect.
            holder.viewPager.setAdapter(null);
            holder.viewPager.getLayoutParams().height = 0;
            holder.viewPager.requestLayout();
            holder.indicator.setVisibility(View.GONE);
            holder.postVideoLabel.setVisibility(View.GONE);
        }
        // The share button is hidden on every card.
        holder.share.setVisibility(View.GONE);
        String title = "";
        // Falls back to the post content when the title is null or empty; if both are empty the
        // text view gets an empty string instead of null.
        if (TextUtils.isEmpty(item.getTitle())) {
            title = item.getContent();
        } else {
            title = item.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.title.setText(title);
        // like
        holder.likeIcon.setImageResource(item.isLike() ? R.drawable.ic_information_focus_like : R.drawable.ic_information_focus_unlike);
        // A zero count shows a label string in place of the number; otherwise PriceUtils formats
        // the count.
        if (item.getLikeCount() == 0) {
            holder.likeCount.setText(R.string.mfeed_item_post_like);
        } else {
            holder.likeCount.setText(PriceUtils.formatCountTenThousand(item.getLikeCount()));
        }
        // comment
        holder.commentIcon.setImageResource(R.drawable.ic_information_focus_comments);
        if (item.getCommentCount() == 0) {
            holder.commentCount.setText(R.string.mfeed_item_post_comment);
        } else {
            holder.commentCount.setText(PriceUtils.formatCountTenThousand(item.getCommentCount()));
        }
        // favor
        holder.favorIcon.setImageResource(item.isFavorite() ? R.drawable.ic_information_focus_collection : R.drawable.ic_information_focus_uncollection);
        if (item.getFavoriteCount() == 0) {
            holder.favorCount.setText(R.string.mfeed_item_post_favor);
        } else {
            holder.favorCount.setText(PriceUtils.formatCountTenThousand(item.getFavoriteCount()));
        }
        // Users who need to log in are sent to the login screen and nothing else happens.
        // Otherwise the position is stored as the view's tag so the callback can rebind the row,
        // and the view stays disabled until the request finishes, so repeated taps cannot send a
        // second request.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return;
                }
                v.setTag(position);
                v.setEnabled(false);
                // The current flag decides the direction, so each tap toggles the like on or off.
                if (item.isLike()) {
                    unlikePost(item, v);
                } else {
                    likePost(item, v);
                }
            }
        });
        // Same flow as the like button, applied to favorites.
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return;
                }
                v.setTag(position);
                v.setEnabled(false);
                if (item.isFavorite()) {
                    unfavorPost(item, v);
                } else {
                    favorPost(item, v);
                }
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the comment screen does not check login.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("intent_key_post_id", item.getObjectId());
                context.startActivity(intent);
            }
        });
        // Single-tap confirmation tells a tap apart from a swipe or double tap, so paging through
        // images does not open the detail screen.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Intent intent;
                // Picture posts open the picture detail screen and video posts the video detail
                // screen; other types consume the tap and do nothing.
                if (item.getType() == 1) {
                    intent = new Intent(context, DetailPicActivity.class);
                } else if (item.getType() == 2) {
                    intent = new Intent(context, DetailVideoActivity.class);
                } else {
                    return true;
                }
                intent.putExtra("intent_key_post_id", item.getObjectId());
                context.startActivity(intent);
                return true;
            }
        });
        holder.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after feeding the detector leaves the event to the ViewPager, so
                // it still handles swipes.
                detector.onTouchEvent(event);
                return false;
            }
        });
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
                // Concatenating with an empty string turns the author id into a String extra.
                intent.putExtra("user_id", "" + item.getAuthorId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to like the post. The button is enabled again on both outcomes; only on
     * success is the Post marked liked, its count raised by one and the row at the stored tag
     * position rebound so the icon and count refresh.
     */
    private void likePost(final Post item, View view) {
        FeedApi.getInstance().likePost(item.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                view.setEnabled(true);
                item.setLike(true);
                item.setLikeCount(item.getLikeCount() + 1);
                // The cast expects the Integer position that the click handler in bindPost stored
                // as the tag.
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Mirror of likePost: on success it clears the like flag and lowers the count by one.
     */
    private void unlikePost(final Post item, View view) {
        FeedApi.getInstance().unlikePost(item.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                view.setEnabled(true);
                item.setLike(false);
                item.setLikeCount(item.getLikeCount() - 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Favors the post; on success it sets the flag, adds one to the favorite count and rebinds the
     * tagged row.
     */
    private void favorPost(final Post item, View view) {
        FeedApi.getInstance().favorPost(item.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                view.setEnabled(true);
                item.setFavorite(true);
                item.setFavoriteCount(item.getFavoriteCount() + 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Mirror of favorPost for removing a favorite: on success it clears the flag and lowers the
     * count by one.
     */
    private void unfavorPost(final Post item, View view) {
        FeedApi.getInstance().unfavorPost(item.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                view.setEnabled(true);
                item.setFavorite(false);
                item.setFavoriteCount(item.getFavoriteCount() - 1);
                notifyItemChanged((int) view.getTag());
            }
        });
    }

    /**
     * Holds every view a card needs, so bindPost does no view lookups.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        // header
        ImageView userAvatar;
        TextView userName;
        TextView time;
        ImageView share;
        // content
        ViewPager viewPager;
        ImageView postVideoLabel;
        NumberIndicator indicator;
        TextView title;
        // footer
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView likeCount;
        LinearLayout commentLayout;
        ImageView commentIcon;
        TextView commentCount;
        LinearLayout favorLayout;
        ImageView favorIcon;
        TextView favorCount;

        PostViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // header
            userAvatar = (ImageView) rootView.findViewById(R.id.user_avatar);
            userName = (TextView) rootView.findViewById(R.id.user_name);
            time = (TextView) rootView.findViewById(R.id.time);
            share = (ImageView) rootView.findViewById(R.id.share);
            // content
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            postVideoLabel = (ImageView) rootView.findViewById(R.id.post_video_label);
            indicator = (NumberIndicator) rootView.findViewById(R.id.indicator);
            title = (TextView) rootView.findViewById(R.id.title);
            // footer
            likeLayout = (LinearLayout) rootView.findViewById(R.id.like_layout);
            commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
            favorLayout = (LinearLayout) rootView.findViewById(R.id.favor_layout);
            // The three footer layouts reuse the same child ids, image and text, so each icon and
            // count is looked up inside its own layout rather than from the root.
            likeIcon = (ImageView) likeLayout.findViewById(R.id.image);
            likeCount = (TextView) likeLayout.findViewById(R.id.text);
            commentIcon = (ImageView) commentLayout.findViewById(R.id.image);
            commentCount = (TextView) commentLayout.findViewById(R.id.text);
            favorIcon = (ImageView) favorLayout.findViewById(R.id.image);
            favorCount = (TextView) favorLayout.findViewById(R.id.text);
        }
    }

    /**
     * RecyclerView calls this before binding any holder, which is what sets context and the screen
     * sizes that bindPost relies on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

}
