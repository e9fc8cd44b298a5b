/*
 * Shows product reviews below a header row of filter tags. setCounts takes a map from rating-type
 * keys ("3", "2", "1", "0") to counts and rebuilds the filter list with an "all" entry first. It
 * then rebuilds the tag header, which always sits at position 0, while positions 1..n show
 * comments[0..n-1]. Tapping a tag records its index, recolors the tags and reports the tag's type
 * to the OnFilterSelectedListener. The adapter reports no items until setCounts has supplied a
 * non-empty map, so it must be called before anything shows.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Comment> comments;
    private Context context;
    /**
     * Keys are type numbers turned into strings; while this is null or empty the whole list,
     * header included, is hidden.
     */
    private HashMap<String, Integer> countMap;
    /**
     * Order is all, then picture, good, normal and bad, each present only when its count is
     * positive. Each index matches the child index of the same tag in tagLayout.
     */
    private List<FilterItem> filters = new ArrayList<>();
    private OnFilterSelectedListener listener;
    /**
     * This is an index into filters and tagLayout's children, not a filter type. It is kept across
     * setCounts, so if the list shrinks below it, no tag is drawn as selected.
     */
    private int selectedIndex = 0;
    /**
     * Created lazily by createHeader and reused as the header row's view.
     */
    private AutoNextLineLayout tagLayout;

    public ReviewAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * type is the value reported to the listener: 3 picture, 2 good, 1 normal, 0 bad, 100 all.
     */
    class FilterItem {
        public String label;
        public int count;
        public int type;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int type);
    }

    /**
     * Returns the total of the good, normal and bad counts, not the picture count. For example
     * {"3":4, "2":10, "0":1} gives tags all 11, picture 4, good 10, bad 1 and returns 11. counts
     * must not be null, because buildFilters reads it directly. If the header already exists its
     * tags are rebuilt in place; otherwise it is built when position 0 is first created.
     */
    public int setCounts(HashMap<String, Integer> counts) {
        this.countMap = counts;
        int count = buildFilters();
        if (tagLayout != null) createHeader();
        notifyDataSetChanged();
        return count;
    }

    /**
     * Only recolors existing tags, without rebuilding them. It relies on child i of tagLayout
     * standing for filters.get(i).
     */
    private void refreshTagColors() {
        int count = tagLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView t = (TextView) tagLayout.getChildAt(i);
            if (selectedIndex == i) {
                t.setTextColor(context.getResources().getColor(R.color.white));
                t.setBackgroundResource(R.drawable.bg_comment_selected_tag);
            } else {
                t.setTextColor(context.getResources().getColor(R.color.r_color_major));
                t.setBackgroundResource(R.drawable.bg_search_tag);
            }
        }
    }

    private int buildFilters() {
        int count = 0;
        filters.clear();
        // The picture count gets its own tag but is not added to the running total, unlike the
        // three rating types below.
        if (countMap.containsKey(String.valueOf(3)) && countMap.get(String.valueOf(3)) > 0) {
            FilterItem item = new FilterItem();
            item.label = context.getString(R.string.text_pic);
            item.count = countMap.get(String.valueOf(3));
            item.type = 3;
            filters.add(item);
        }
        if (countMap.containsKey(String.valueOf(2)) && countMap.get(String.valueOf(2)) > 0) {
            FilterItem item = new FilterItem();
            item.label = context.getString(R.string.text_good);
            item.count = countMap.get(String.valueOf(2));
            item.type = 2;
            count += countMap.get(String.valueOf(2));
            filters.add(item);
        }
        if (countMap.containsKey(String.valueOf(1)) && countMap.get(String.valueOf(1)) > 0) {
            FilterItem item = new FilterItem();
            item.label = context.getString(R.string.text_normal);
            item.count = countMap.get(String.valueOf(1));
            item.type = 1;
            count += countMap.get(String.valueOf(1));
            filters.add(item);
        }
        if (countMap.containsKey(String.valueOf(0)) && countMap.get(String.valueOf(0)) > 0) {
            FilterItem item = new FilterItem();
            item.label = context.getString(R.string.text_bad);
            item.count = countMap.get(String.valueOf(0));
            item.type = 0;
            count += countMap.get(String.valueOf(0));
            filters.add(item);
        }

        // the "all" entry goes first and totals the rated counts
        FilterItem item = new FilterItem();
        item.label = context.getString(R.string.text_all);
        item.count = count;
        item.type = 100;
        // Inserting at 0 after the others shifts them by one, so selectedIndex 0, the initial
        // value, selects "all".
        filters.add(0, item);
        return count;
    }

    /**
     * Builds the layout once, with 10dp used for padding and for the gaps between tags. Each call
     * clears it and adds one TextView per filter, in filter order.
     */
    private View createHeader() {
        if (tagLayout == null) {
            tagLayout = new AutoNextLineLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagLayout.setLayoutParams(params);
            final int padding = PriceUtils.dpToPx(context, 10);
            tagLayout.setPadding(padding, padding, padding, padding);
            tagLayout.setHorizontalSpace(padding);
            tagLayout.setVerticalSpace(padding);
        }
        tagLayout.removeAllViews();
        for (int i = 0; i < filters.size(); i++) {
            final FilterItem item = filters.get(i);
            // A per-iteration copy so each click listener keeps its own tag's index.
            final int index = i;
            TextView t = new TextView(context);
            // The tag text is the label, a space, then the count.
            t.setText(item.label + " " + item.count);
            t.setTextSize(14);
            if (selectedIndex == i) {
                t.setTextColor(context.getResources().getColor(R.color.white));
                t.setBackgroundResource(R.drawable.bg_comment_selected_tag);
            } else {
                t.setTextColor(context.getResources().getColor(R.color.r_color_major));
                t.setBackgroundResource(R.drawable.bg_search_tag);
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only updates the selection and colors; it neither rebuilds tags nor
                    // notifies the adapter. The listener is called even if the tapped tag was
                    // already selected.
                    selectedIndex = index;
                    refreshTagColors();
                    if (listener != null) {
                        listener.onFilterSelected(item.type);
                    }
                }
            });
            tagLayout.addView(t);
        }
        return tagLayout;
    }

    /**
     * Also wraps the header view. That view has none of these ids, so its fields stay null;
     * bindReview returns at position 0 before touching them.
     */
    static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private RatingBar rating;
        private TextView username;
        private TextView content;
        private TextView reviewTime;
        private TextView customAttr;
        private NoScrollGridView pics;
        private TextView businessReply;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            username = (TextView) itemView.findViewById(R.id.username);
            content = (TextView) itemView.findViewById(R.id.content);
            reviewTime = (TextView) itemView.findViewById(R.id.review_time);
            customAttr = (TextView) itemView.findViewById(R.id.custom_attr);
            pics = (NoScrollGridView) itemView.findViewById(R.id.item_comment_pics);
            businessReply = (TextView) itemView.findViewById(R.id.tv_business_comment);
        }
    }

    @Override
    public int getItemCount() {
        if (countMap == null || countMap.isEmpty())
            return 0;
        // With no comments the header still shows on its own, so the user can switch filters.
        return comments == null || comments.isEmpty() ? 1 : 1+comments.size();
    }

    // position 0 holds the filter tag header
    public ReviewViewHolder createReviewHolder(ViewGroup parent, int viewType) {
        // viewType 0 comes only from position 0, and its holder wraps the single shared tagLayout.
        if (viewType == 0)
            return new ReviewViewHolder(createHeader());
        else
            return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReview((ReviewViewHolder)holder, position);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void bindReview(ReviewViewHolder holder, int position) {
        if(position==0)
            return;

        // Subtract one because the header takes position 0.
        final Comment comment = comments.get(position-1);
        holder.rating.setRating(comment.getScore());
        if (comment.isAnonymous()) {
            // Anonymous reviews show the name as masked by NameMaskHelper instead of in full.
            holder.username.setText(NameMaskHelper.maskName(comment.getUserName()));
        } else {
            holder.username.setText(comment.getUserName());
        }
        holder.content.setText(comment.getContent());
        // getCreatedAt is used as epoch milliseconds and formatted in the device's default time
        // zone and locale.
        Date date = new Date(comment.getCreatedAt());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.reviewTime.setText(simpleDateFormat.format(date));

        if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
            holder.customAttr.setVisibility(View.GONE);
        } else {
            holder.customAttr.setVisibility(View.VISIBLE);
            holder.customAttr.setText(comment.getProCustomAttrInfo());
        }

        if (comment.getPics() == null || comment.getPics().size() == 0) {
            holder.pics.setVisibility(View.GONE);
        } else {
            holder.pics.setVisibility(View.VISIBLE);
            // A new grid adapter is set on each bind, replacing whatever a recycled holder showed
            // before.
            final ImageGridAdapter adapter = new ImageGridAdapter(context, comment.getPics());
            holder.pics.setAdapter(adapter);
            holder.pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Intent i = new Intent(context, ImageSlideViewerActivity.class);
                    i.putExtra("comment", comment);
                    i.putExtra("position", position);
                    context.startActivity(i);
                }
            });
        }
        if (TextUtils.isEmpty(comment.getBusinessReply())) {
            holder.businessReply.setVisibility(View.GONE);
        } else {
            holder.businessReply.setVisibility(View.VISIBLE);
            // The reply text is placed into the string resource's format pattern.
            holder.businessReply.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other row is a review.
        return position==0?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewHolder(parent, viewType);
    }
}
