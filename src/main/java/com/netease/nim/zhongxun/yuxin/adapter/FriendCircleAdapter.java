/*
 * Renders friend-circle posts in a RecyclerView from the list given to setFriendCircleBeans, which
 * also redraws every row. Each bind fills the author, text and time, then rebuilds the picture
 * grid and the comment lines from scratch. Taps on names and comment spans go out on EventBus;
 * delete goes to the AdapterClickListener, and the praise and comment buttons go to
 * OnPraiseOrCommentClickListener. Every tap carries the position the row had when it was bound.
 * Each comment's build() must run before binding, because makeCommentSpan wraps its commentSpan.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.event.FriendCircleEvent;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleCommentVO;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleVO;
import com.netease.nim.zhongxun.yuxin.find.interfaces.AdapterClickListener;
import com.netease.nim.zhongxun.yuxin.find.interfaces.OnPraiseOrCommentClickListener;
import com.netease.nim.zhongxun.yuxin.find.utils.Utils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表: each post with its author, text, pictures (opened in the ImageWatcher), praise and
 * comment buttons, the praising names and the comments. Taps on names and comments are posted as
 * FriendCircleEvent; only the author's own posts offer delete.
 */
public class FriendCircleAdapter extends RecyclerView.Adapter<FriendCircleAdapter.ViewHolder> {

    private Context mContext;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Opened over the list when a post picture is tapped.
     */
    private ImageWatcher mImageWatcher;
    /**
     * Starts empty so getItemCount works before any data is set; setFriendCircleBeans replaces it.
     */
    private List<FriendCircleVO> mFriendCircleBeans = new ArrayList<>();
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    private AdapterClickListener mAdapterClickListener;

    public FriendCircleAdapter(Context context, SwipeRecyclerView recyclerView, ImageWatcher imageWatcher) {
        mContext = context;
        mRecyclerView = recyclerView;
        mImageWatcher = imageWatcher;
    }

    public void setmOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener listener) {
        mOnPraiseOrCommentClickListener = listener;
    }

    public void setAdapterClickListener(AdapterClickListener listener) {
        mAdapterClickListener = listener;
    }

    /**
     * Keeps the caller's list itself; null shows no rows.
     */
    public void setFriendCircleBeans(List<FriendCircleVO> friendCircleBeans) {
        mFriendCircleBeans = friendCircleBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFriendCircleBeans == null ? 0 : mFriendCircleBeans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listeners below capture this bind-time position, so a row that moved without being
        // rebound reports its old index.
        final FriendCircleVO bean = mFriendCircleBeans.get(position);
        // Loading a picture in both branches also replaces the head left over from a recycled row.
        if (!TextUtils.isEmpty(bean.getHead())) {
            Glide.with(mContext).load(bean.getHead()).into(holder.head);
        } else {
            Glide.with(mContext).load(R.drawable.nim_image_default).into(holder.head);
        }
        // Shows the account id when the nickname is empty or null.
        holder.name.setText(TextUtils.isEmpty(bean.getNickName()) ? bean.getUserId() : bean.getNickName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 with comment index 0 marks a tap on the post author's name, carrying that
                // author's account.
                EventBus.getDefault().post(new FriendCircleEvent(position, 0, 1, bean.getUserId()));
            }
        });
        holder.content.setText(bean.getContent());
        holder.content.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
        holder.time.setText(bean.getCreateTime());
        bindImages(holder.images, bean.getImages());

        // Shows delete only when the author equals the signed-in account; a null author hides it.
        holder.delete.setVisibility(bean.getUserId() != null && bean.getUserId().equals(DemoCache.getAccount())
                ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterClickListener != null) {
                    mAdapterClickListener.onClick(position);
                }
            }
        });
        // The label flips between praise and cancel-praise according to the post's praise flag.
        holder.praise.setText(bean.isPraise() ? R.string.circle_praise_cancel : R.string.circle_praise);
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onPraiseClick(position);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onCommentClick(position);
                }
            }
        });
        holder.praiseNames.setText(bean.getPraiseSpan());
        // A null or empty praiseSpan hides the line.
        holder.praiseNames.setVisibility(TextUtils.isEmpty(bean.getPraiseSpan()) ? View.GONE : View.VISIBLE);

        // Held rows are reused, so old comment lines must be cleared or they would pile up across
        // binds.
        holder.comments.removeAllViews();
        List<FriendCircleCommentVO> comments = bean.getCircleCommentList();
        // A null comment list adds no lines.
        for (int j = 0; comments != null && j < comments.size(); j++) {
            TextView line = new TextView(mContext);
            line.setText(makeCommentSpan(comments.get(j), position, j));
            // Without LinkMovementMethod the ClickableSpans in the line would never receive taps.
            line.setMovementMethod(LinkMovementMethod.getInstance());
            holder.comments.addView(line);
        }
    }

    /**
     * The comment's line with its names tappable (type 1, the name's account) and its text tappable
     * to reply (type 0).
     */
    private CharSequence makeCommentSpan(FriendCircleCommentVO comment, int postion, int childPostion) {
        // The offsets below assume the layout build() made: name, then " 回复 " and the other name
        // for a reply, then ": " and the text.
        SpannableStringBuilder span = new SpannableStringBuilder(comment.getCommentSpan());
        int nameEnd = length(comment.getNickName());
        int textStart = nameEnd;
        span.setSpan(new EventSpan(postion, childPostion, 1, comment.getUserId()), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: "Ann 回复 Bob: hi" has nameEnd 3 and otherStart 3+4=7, so textStart is 10. The
        // spans are then [0,3) for Ann, [7,10) for Bob, and [10,end) for ": hi".
        if (comment.getCommentType() == 1) {
            int otherStart = nameEnd + " 回复 ".length();
            textStart = otherStart + length(comment.getCommentNickName());
            span.setSpan(new EventSpan(postion, childPostion, 1, comment.getCommentUserId()), otherStart, textStart,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The remainder, separator included, is a type 0 span carrying the comment author's
        // account, so tapping the text replies to that author.
        span.setSpan(new EventSpan(postion, childPostion, 0, comment.getUserId()), textStart, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Treats a null name as empty so the span offsets stay valid.
     */
    private static int length(String text) {
        return text == null ? 0 : text.length();
    }

    private void bindImages(GridLayout grid, final List<String> urls) {
        // Cleared on every bind, for the same reuse reason as the comment lines.
        grid.removeAllViews();
        if (urls == null || urls.isEmpty()) {
            grid.setVisibility(View.GONE);
            return;
        }
        grid.setVisibility(View.VISIBLE);
        // Maps each grid index to its thumbnail, so the watcher gets the tapped view, all the
        // views and all the urls together.
        final SparseArray<ImageView> group = new SparseArray<>();
        // Each thumbnail is an 80dp square; the 2px padding leaves a gap between pictures.
        int side = Utils.dp2px(80);
        for (int i = 0; i < urls.size(); i++) {
            final ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(2, 2, 2, 2);
            grid.addView(image, new ViewGroup.LayoutParams(side, side));
            group.put(i, image);
            Glide.with(mContext).load(urls.get(i)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageWatcher.show(image, group, urls);
                }
            });
        }
    }

    /**
     * A tappable part of a comment line.
     */
    private static class EventSpan extends ClickableSpan {
        /**
         * Built once when the span is made and posted again on every tap.
         */
        private final FriendCircleEvent event;

        EventSpan(int postion, int childPostion, int type, String userId) {
            event = new FriendCircleEvent(postion, childPostion, type, userId);
        }

        @Override
        public void onClick(View widget) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Looks up the row's views once, so binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
        GridLayout images;
        TextView time;
        TextView delete;
        TextView praise;
        TextView comment;
        TextView praiseNames;
        LinearLayout comments;

        ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            images = itemView.findViewById(R.id.gl_images);
            time = itemView.findViewById(R.id.tv_time);
            delete = itemView.findViewById(R.id.tv_delete);
            praise = itemView.findViewById(R.id.tv_praise);
            comment = itemView.findViewById(R.id.tv_comment);
            praiseNames = itemView.findViewById(R.id.tv_praise_names);
            comments = itemView.findViewById(R.id.ll_comments);
        }
    }
}
