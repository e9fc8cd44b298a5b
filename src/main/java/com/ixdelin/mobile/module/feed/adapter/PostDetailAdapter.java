/*
 * Builds the rows of a post's detail screen from one PostDetail: with showHeader set, row 0 is the
 * post itself, row 1 a comment-count header, then up to three comments and, when there are more
 * than three, a footer that opens the full comment list; without it every row is a comment.
 * getItemViewType maps a position to one of four row types, newViewHolder inflates the matching
 * layout and looks up only that layout's views, and bindItem fills them. Follow and comment-like
 * taps switch the button look at once, then call FeedApi, and the callbacks either update the
 * shared model objects or put the old look back. Deleting one's own comment removes it from the
 * post's list and redraws every row.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.MapNaviActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ImageCache;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.NoScrollListView;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.models.Comment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.models.Product;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * Row type ids returned by getItemViewType and switched on both when inflating and when
     * looking up views in PostDetailViewHolder, so each value must stay distinct.
     */
    final int TYPE_COMMENT_ITEM = 0;
    final int TYPE_DETAIL = 1;
    final int TYPE_COMMENT_HEAD = 2;
    /**
     * Footer row, produced only when showHeader is set and the post has more than three comments.
     */
    final int TYPE_COMMENT_FOOT = 3;//comments > 3

    private Context context;
    private ReplyListener replyListener;
    /**
     * When true the list starts with the detail and header rows and is capped at three comments
     * plus a footer; when false every comment is its own row with no offset.
     */
    private boolean showHeader;


    /**
     * Read by every bind and changed in place by the follow callback and the delete callback, so
     * later binds show those changes.
     */
    private PostDetail postDetail;
    private ArrayList<Comment> comments;

    /**
     * The comment list is taken from postDetail once, here; getItemCount and getItemViewType size
     * the list from this reference.
     */
    public PostDetailAdapter(Context context, PostDetail postDetail, boolean showHeader, ReplyListener replyListener) {
        this.postDetail = postDetail;
        this.comments = postDetail.getComments();
        this.context = context;
        this.showHeader = showHeader;
        this.replyListener = replyListener;
    }

    /**
     * Used before any follow or like request: an empty or null user id counts as logged out, so
     * the login screen is opened and the caller is told to stop.
     */
    private boolean checkLogin() {
        String userId = AccountManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            LoginNavigator.openLogin(context);
            return false;
        }
        return true;
    }

    /**
     * With the header the count is detail + header + comments, capped at 6 (detail, header, three
     * comments, footer). For example 2 comments give 4 rows and 5 comments give 6 rows. Without
     * the header it is simply the comment count.
     */
    @Override
    public int getItemCount() {
        if (showHeader) {
            return comments.size() > 3 ? 6 : comments.size() + (showHeader ? 2 : 0);
        } else {
            return comments.size();
        }
    }

    /**
     * Picks the layout from the row type; any type other than detail, head and foot gets the
     * comment layout. The type is passed on so the holder looks up only the views that layout
     * contains.
     */
    public PostDetailViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_DETAIL:
                v = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_info, parent, false);
                break;
            case TYPE_COMMENT_HEAD:
                v = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_head, parent, false);
                break;
            case TYPE_COMMENT_FOOT:
                v = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_foot, parent, false);
                break;
            default:
                v = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_item, parent, false);
                break;
        }
        return new PostDetailViewHolder(v, viewType);
    }

    /**
     * Rows are always created by newViewHolder, so the cast to PostDetailViewHolder holds for
     * every holder this adapter receives.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PostDetailViewHolder viewHolder = (PostDetailViewHolder) holder;
        bindItem(viewHolder, position);
    }


    /**
     * Sends the row to one of four branches by its type. Each branch only touches the holder
     * fields set for that type, since the others are null.
     */
    public void bindItem(final PostDetailViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_DETAIL) {//detail
            // Author avatar, requested at 45x45 and cropped to a circle, with the default head
            // icon shown while loading and on failure.
            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, postDetail.getAuthorIcon(), 45, 45)).circleCrop().placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).centerCrop(true).into(holder.userIcon);
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", postDetail.getAuthorId()));
                }
            });
            holder.userName.setText(postDetail.getAuthorName());
            // The follow button is hidden when the post's author is the logged-in user; the author
            // id is turned into a String so it can be compared with the stored user id.
            if (!String.valueOf(postDetail.getAuthorId()).equals(AccountManager.getInstance().getUserId(context))) {
                holder.userFollow.setVisibility(View.VISIBLE);
                // Sets the button look from the current follow state: the followed style when
                // already following, the follow prompt otherwise.
                if (postDetail.isFollow()) {
                    holder.userFollow.setBackgroundResource(R.drawable.btn_unattention);
                    holder.userFollow.setText(R.string.mfeed_item_user_followed);
                    holder.userFollow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                } else {
                    holder.userFollow.setBackgroundResource(R.drawable.btn_attention);
                    holder.userFollow.setText(R.string.mfeed_item_user_follow);
                    holder.userFollow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                }
                holder.userFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing changes and nothing is sent unless a user is logged in.
                        if (!checkLogin()) {
                            return;
                        }
                        ApiCallbacks.ResultCallback callbacks = new ApiCallbacks.ResultCallback<ResponseBody>() {
                            @Override
                            public void onError(Throwable tr) {
                                ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                                if (postDetail.isFollow()) {
                                    holder.userFollow.setBackgroundResource(R.drawable.btn_unattention);
                                    holder.userFollow.setText(R.string.mfeed_item_user_followed);
                                    holder.userFollow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                                } else {
                                    holder.userFollow.setBackgroundResource(R.drawable.btn_attention);
                                    holder.userFollow.setText(R.string.mfeed_item_user_follow);
                                    holder.userFollow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                                }
                            }

                            @Override
                            public void onSuccess(ResponseBody body) {
                                // The model flips only once the server has accepted the request,
                                // so isFollow keeps the pre-tap value until then.
                                postDetail.setFollow(!postDetail.isFollow());
                            }
                        };

                        // Switches the button to the opposite look before the request is sent,
                        // then sends unfollow when already following and follow otherwise.
                        if (postDetail.isFollow()) {
                            holder.userFollow.setBackgroundResource(R.drawable.btn_attention);
                            holder.userFollow.setText(R.string.mfeed_item_user_follow);
                            holder.userFollow.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                            FeedApi.getInstance().unfollow(String.valueOf(postDetail.getAuthorId()), callbacks);
                        } else {
                            holder.userFollow.setBackgroundResource(R.drawable.btn_unattention);
                            holder.userFollow.setText(R.string.mfeed_item_user_followed);
                            holder.userFollow.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                            FeedApi.getInstance().follow(String.valueOf(postDetail.getAuthorId()), callbacks);
                        }
                    }
                });
            } else {
                holder.userFollow.setVisibility(View.GONE);
            }
            // An empty or null title hides the title view; a non-empty one sets its text.
            if (TextUtils.isEmpty(postDetail.getTitle())) {
                holder.postTitle.setVisibility(View.GONE);
            } else {
                holder.postTitle.setText(postDetail.getTitle());
            }
            holder.content.setText(postDetail.getContent());
            // The location row, and its tap to open map navigation, appears only when the post has
            // an address.
            if (!TextUtils.isEmpty(postDetail.getAddress())) {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(postDetail.getAddress());
                holder.locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = postDetail.getAddress();
                        PostDetail.Location location = postDetail.getLocation();
                        // Without a Location object both coordinates fall back to 0.
                        double lat = location == null ? 0 : location.getLatitude();
                        double lot = location == null ? 0 : location.getLongitude();

                        // When the address holds a "·" the part after the first one becomes the
                        // place name and the dots are dropped from the full address; for example
                        // "A·B" gives place name "B" and address "AB". Without a dot the place
                        // name stays empty.
                        String location1 = "";
                        if (address.contains("·")) {
                            String[] split = address.split("·");
                            if (split.length > 1) {
                                location1 = split[1];
                            }
                            address = address.replace("·", "");
                        }
                        // The same place name is passed for both of the first two text arguments.
                        MapNaviActivity.start(context, location1, location1, address, true, lat, lot);
                    }
                });
            } else {
                holder.locationLayout.setVisibility(View.GONE);
            }

            // A product card is shown when the post links either a product or a mall product; the
            // product is preferred when both are present.
            if (postDetail.getProduct() != null || postDetail.getMallProduct() != null) {
                final Product product = postDetail.getProduct() == null ? postDetail.getMallProduct() : postDetail.getProduct();
                ((View) holder.talkButton.getParent()).setVisibility(View.VISIBLE);
                holder.talkButton.setText(product.getTitle());
                // Product cover requested at 86x86, with the default item image while loading and
                // on failure.
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, product.getCoverIcon(), 86, 86)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.productIcon);
                // The price is kept in cents and turned into yuan by PriceUtils.centsToYuan before
                // being put into the price format string.
                holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPrice())));
                PriceUtils.stylePrice(holder.productPrice);

                // One listener serves the cover, the title and the go button. It opens a detail
                // screen through an app-scheme URI, choosing the product host or the business host
                // by which of the two products is present.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (postDetail.getProduct() != null) {
                            intent.putExtra("id", String.valueOf(postDetail.getProduct().getId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.detail"));
                        } else {
                            intent.putExtra("id", String.valueOf(postDetail.getMallProduct().getId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.detail"));
                        }
                        context.startActivity(intent);
                    }
                };
                holder.productIcon.setOnClickListener(listener);
                holder.talkButton.setOnClickListener(listener);
                holder.productGoButton.setOnClickListener(listener);
            } else {
                ((View) holder.talkButton.getParent()).setVisibility(View.GONE);
            }


            holder.time.setText(TimeFormatter.formatTimeAgo(context, postDetail.getCreatedAt()));
            // Favorite and like counts are formatted by PriceUtils.formatCount before being put
            // into one summary string.
            holder.dataText.setText(String.format(context.getString(R.string.mfeed_item_post_data), PriceUtils.formatCount(postDetail.getFavoriteCount()), PriceUtils.formatCount(postDetail.getLikeCount())));
        } else if (getItemViewType(position) == TYPE_COMMENT_HEAD) {//head
            // The header shows the post's own comment count, which may differ from the size of the
            // loaded comment list.
            holder.dataText.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_comment_no), postDetail.getCommentCount()));
            // Above three comments the header gets an arrow and opens the full comment screen;
            // otherwise the arrow is cleared.
            if (postDetail.getCommentCount() > 3) {
                holder.dataText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow, 0);
                holder.dataText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CommentActivity.class).putExtra("intent_key_post_id", postDetail.getObjectId()));
                    }
                });
            } else {
                holder.dataText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (getItemViewType(position) == TYPE_COMMENT_FOOT) {
            // Opens the full comment screen for this post, the same target as the header's arrow.
            holder.dataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CommentActivity.class).putExtra("intent_key_post_id", postDetail.getObjectId()));
                }
            });
        } else {//comment
            // Comment rows come after the detail and header rows, so two is taken off the position
            // when showHeader is set; for example position 3 shows comment index 1.
            final Comment comment = postDetail.getComments().get(position - (showHeader ? 2 : 0));
            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, comment.getCommenterIcon(), 45, 45)).circleCrop().placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).centerCrop(true).into(holder.userIcon);
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", comment.getCommenterId()));
                }
            });
            holder.userName.setText(comment.getCommenterName());
            // ImageCache is set up with the context before it renders the comment content into the
            // TextView.
            ImageCache.init(context);
            ImageCache.setText(holder.content, comment.getContent());
            holder.time.setText(TimeFormatter.formatTimeAgo(context, comment.getCreatedAt()));

            // A liked comment shows its like count and the filled icon; an unliked one shows the
            // plain like label and the empty icon.
            if (comment.isLike()) {
                holder.likeText.setText(String.valueOf(comment.getLikeCount()));
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
            } else {
                holder.likeText.setText(R.string.mfeed_item_post_like);
                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
            }
            holder.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes and nothing is sent unless a user is logged in.
                    if (!checkLogin()) {
                        return;
                    }
                    ApiCallbacks.ResultCallback callbacks = new ApiCallbacks.ResultCallback<ResponseBody>() {
                        @Override
                        public void onError(Throwable tr) {
                            ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                            if (comment.isLike()) {
                                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                            } else {
                                holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseBody body) {
                            if (comment.isLike()) {
                                comment.setLike(false);
                                comment.setLikeCount(comment.getLikeCount() - 1);
                                holder.likeText.setText(R.string.activity_my_message_zan);
                            } else {
                                comment.setLike(true);
                                comment.setLikeCount(comment.getLikeCount() + 1);
                                holder.likeText.setText(String.valueOf(comment.getLikeCount()));
                            }
                        }
                    };

                    // The icon switches before the request, then unlike is sent when currently
                    // liked and like otherwise.
                    if (comment.isLike()) {
                        holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_unlike, 0, 0, 0);
                        FeedApi.getInstance().unlikeComment(comment.getObjectId(), callbacks);
                    } else {
                        holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_information_details_comments_like, 0, 0, 0);
                        FeedApi.getInstance().likeComment(comment.getObjectId(), callbacks);
                    }
                }
            });
            // The logged-in user's own comments get a delete action in the reply slot; all other
            // comments get a reply action.
            if (String.valueOf(comment.getCommenterId()).equals(AccountManager.getInstance().getUserId(context))) {
                holder.replyText.setText(R.string.mfeed_activity_detail_pic_comment_delete);
                holder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first; cancel only closes the dialog.
                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setMessage(R.string.activity_circle_del_dialog_message)
                                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FeedApi.getInstance().deleteComment(comment.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                                            @Override
                                            public void onError(Throwable tr) {
                                                ToastUtils.showError(context, tr);
                                            }

                                            @Override
                                            public void onSuccess(ResponseBody body) {
                                                // The comment object is removed from the post's list
                                                // and every row is redrawn, so row positions and
                                                // types are recalculated.
                                                postDetail.getComments().remove(comment);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .show();
                    }
                });
            } else {
                holder.replyText.setText(R.string.mfeed_activity_detail_pic_comment_reply);
                holder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply to the comment itself passes the comment id with a null second
                        // argument.
                        replyListener.onReply(comment.getObjectId(), null);
                    }
                });
            }

            // The nested reply list is shown only when the comment has at least one reply; a null
            // or empty reply list hides it.
            if (comment.getReplys() != null && comment.getReplys().size() > 0) {
                holder.repliesList.setVisibility(View.VISIBLE);
                ReplyAdapter adapter;
                // A recycled row keeps its ReplyAdapter and is just given the new comment. Once a
                // footer view has been added the ListView holds a HeaderViewListAdapter wrapping
                // it, so the ReplyAdapter is taken out of that wrapper.
                if (holder.repliesList.getAdapter() == null) {
                    adapter = new ReplyAdapter(context, comment, replyListener);
                    holder.repliesList.setAdapter(adapter);
                } else {
                    adapter = (ReplyAdapter) (holder.repliesList.getAdapter() instanceof ReplyAdapter ? holder.repliesList.getAdapter() :
                            ((HeaderViewListAdapter) holder.repliesList.getAdapter()).getWrappedAdapter());
                    adapter.setComment(comment);
                }
                // Above two replies a single "more replies" footer is added, and kept in the
                // list's tag so it can be found again; at two or fewer an existing footer is
                // removed using that tag.
                if (comment.getReplys().size() > 2 && holder.repliesList.getFooterViewsCount() == 0) {
                    View moreView = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_comment_listview_foot, null);
                    TextView textView = (TextView) moreView.findViewById(R.id.mfeed_more_reply);
                    textView.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                    holder.repliesList.addFooterView(moreView);
                    holder.repliesList.setTag(R.id.mfeed_more_reply, moreView);
                } else if (comment.getReplys().size() <= 2 && holder.repliesList.getFooterViewsCount() > 0) {
                    holder.repliesList.removeFooterView((View) holder.repliesList.getTag(R.id.mfeed_more_reply));
                }
                final ReplyAdapter finalAdapter = adapter;
                // The "more" text is looked up through the list, so it is found only while the
                // footer is attached; with no footer this stays null and the toggle below is
                // skipped.
                final TextView moreText = (TextView) holder.repliesList.findViewById(R.id.mfeed_more_reply);
                if (moreText != null) {
                    moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the comment's showAll flag and refreshes the reply
                            // adapter; expanded shows the end label with an up arrow, collapsed
                            // shows the reply count with a down arrow.
                            if (!comment.isShowAll()) {
                                comment.setShowAll(true);
                                finalAdapter.notifyDataSetChanged();
                                moreText.setText(R.string.mfeed_activity_detail_pic_reply_end);
                                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_up, 0);
                            } else {
                                comment.setShowAll(false);
                                finalAdapter.notifyDataSetChanged();
                                moreText.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_down, 0);
                            }
                        }
                    });
                    // On every bind the footer look is set from the comment's stored showAll flag,
                    // so a recycled footer does not keep another comment's state.
                    if (comment.isShowAll()) {
                        moreText.setText(R.string.mfeed_activity_detail_pic_reply_end);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_up, 0);
                    } else {
                        moreText.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_reply_no), comment.getReplys().size()));
                        moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_information_comment_down, 0);
                    }
                }
            } else {
                holder.repliesList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With the header, position 0 is the detail, 1 the header, and 5 the footer only when there
     * are more than three comments; every other position is a comment. For example with 5
     * comments, positions 2 to 4 are comments and 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (showHeader) {
            if (position == 0) {
                return TYPE_DETAIL;
            } else if (position == 1) {
                return TYPE_COMMENT_HEAD;
            } else if (comments.size() > 3 && position == 5) {
                return TYPE_COMMENT_FOOT;
            } else {
                return TYPE_COMMENT_ITEM;
            }
        } else {
            return TYPE_COMMENT_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Holds only the views of the layout chosen for its row type; fields for other types stay
     * null, so the holder must be bound as the same type it was created with.
     */
    class PostDetailViewHolder extends RecyclerView.ViewHolder {

        private ImageView userIcon;
        private TextView userName;
        private TextView content;
        private TextView time;
        private TextView likeText;
        private TextView replyText;
        private NoScrollListView repliesList;
        private TextView userFollow;
        private TextView postTitle;
        private View locationLayout;
        private TextView locationText;
        private TextView talkButton;
        private ImageView productIcon;
        private TextView productPrice;
        private TextView productGoButton;
        private TextView dataText;


        /**
         * The detail and comment layouts both use the feed_user_icon, feed_user_name and
         * feed_detail_time ids, while the text body comes from feed_detail_desc in the detail
         * layout and feed_detail_content in the comment layout.
         */
        public PostDetailViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case TYPE_DETAIL:
                    userIcon = (ImageView) itemView.findViewById(R.id.feed_user_icon);
                    userName = (TextView) itemView.findViewById(R.id.feed_user_name);
                    userFollow = (TextView) itemView.findViewById(R.id.feed_user_attention);
                    postTitle = (TextView) itemView.findViewById(R.id.feed_detail_title);
                    content = (TextView) itemView.findViewById(R.id.feed_detail_desc);
                    locationLayout = itemView.findViewById(R.id.rl_location);
                    locationText = (TextView) itemView.findViewById(R.id.tv_location);
                    talkButton = (TextView) itemView.findViewById(R.id.feed_detail_talk);
                    productIcon = (ImageView) itemView.findViewById(R.id.feed_detail_product_icon);
                    productPrice = (TextView) itemView.findViewById(R.id.feed_detail_price);
                    productGoButton = (TextView) itemView.findViewById(R.id.feed_detail_product_go);
                    time = (TextView) itemView.findViewById(R.id.feed_detail_time);
                    dataText = (TextView) itemView.findViewById(R.id.feed_detail_data);
                    break;
                case TYPE_COMMENT_HEAD:
                    dataText = (TextView) itemView.findViewById(R.id.comment_num);
                    break;
                case TYPE_COMMENT_FOOT:
                    dataText = (TextView) itemView.findViewById(R.id.mfeed_more_comment);
                    break;
                default:
                    userIcon = (ImageView) itemView.findViewById(R.id.feed_user_icon);
                    userName = (TextView) itemView.findViewById(R.id.feed_user_name);
                    content = (TextView) itemView.findViewById(R.id.feed_detail_content);
                    time = (TextView) itemView.findViewById(R.id.feed_detail_time);
                    likeText = (TextView) itemView.findViewById(R.id.feed_detail_zan);
                    replyText = (TextView) itemView.findViewById(R.id.feed_detail_reply);
                    repliesList = (NoScrollListView) itemView.findViewById(R.id.feed_detail_comments);
                    break;
            }
        }
    }

    /**
     * Called when a reply is started: the first argument is the id of the comment being answered,
     * and a reply to the comment itself passes null as the second.
     */
    public interface ReplyListener {
        void onReply(String to, String replyID);
    }
}
