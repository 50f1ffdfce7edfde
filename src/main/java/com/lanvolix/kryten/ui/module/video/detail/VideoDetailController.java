/*
 * Shows a location's videos as a RecyclerView list on a second-level screen and opens the player
 * for a chosen video. The controller is built from location arguments, creates its presenter on
 * first request, and sets up the adapter once the content layout is inflated. The presenter feeds
 * view models in through showVideoList. A tap on a row sends that row's video id to the presenter,
 * and showVideo starts VideoPlayerActivity. Row 0 uses a header layout and every later row a
 * suggestion layout.
 */
package com.lanvolix.kryten.ui.module.video.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.delegate.ItemViewHolder;
import app.util.ViewUtils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.brightcove.player.model.Video;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.common.recycler.BindingListAdapter;
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration;
import com.lanvolix.kryten.ui.module.SecondLevelController;
import com.lanvolix.kryten.ui.module.video.player.VideoPlayerActivity;

import java.util.List;
import java.util.Objects;

public class VideoDetailController extends SecondLevelController<LinearLayout,
        VideoDetailView, VideoDetailPresenter> implements VideoDetailView {

    private VideoDetailPresenter presenter;

    private VideoAdapter adapter;

    public VideoDetailController(Bundle args) {
        super(args);
    }

    public static VideoDetailController newInstance(Location location) {
        Bundle arguments = SecondLevelController.createArguments(location);
        return new VideoDetailController(arguments);
    }

    @Override
    public VideoDetailPresenter getPresenter() {
        // Created lazily from the controller's location and the app broker, then reused, so every
        // caller, including the adapter's click handler, talks to the same presenter.
        if (presenter == null) {
            presenter = new VideoDetailPresenter(getLocation(), App.requireInstance().getBroker());
        }

        return presenter;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.controller_video_detail;
    }

    @Override
    protected void onContentInflated(LinearLayout contentView) {
        // The adapter is created here, so showVideoList must only run after the content is
        // inflated; before that, adapter is null.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.videoDetail_videoRecycler);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView, R.dimen.padding_10, 0, R.dimen
                .padding_10));
    }

    @Override
    public void showVideo(Video video) {
        VideoPlayerActivity.start(getActivity(), video);
    }

    @Override
    public void showVideoList(List<VideoDetailView.VideoViewModel> list) {
        // Replaces the adapter's items with the given list; the first model in it renders as the
        // header row.
        adapter.setItems(list);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.module_video);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "lanvolix-tv";
    }

    private static class VideoViewHolder extends ItemViewHolder<RelativeLayout> {

        /**
         * Field initializers run after the super constructor call, so the inflated row already
         * exists when these lookups run.
         */
        private final ImageView thumbnail = (ImageView) findView(R.id.video_thumbnail);
        private final TextView title = (TextView) findView(R.id.video_title);
        private final TextView datetime = (TextView) findView(R.id.video_datetime);

        public VideoViewHolder(ViewGroup parent, int layoutRes) {
            // Inflates without attaching (false) so the RecyclerView can add the row itself; the
            // layout root must be a RelativeLayout or the cast fails.
            super((RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        public VideoViewHolder loadThumbnail(String url) {
            // Loads through the app's no-cache request builder, showing the deepBlue color until
            // the image arrives, and returns this so binding can chain setTitle.
            App.requireInstance().buildNoCacheRequest(url).placeholder(R.color.deepBlue).into(thumbnail);
            return this;
        }

        public VideoViewHolder setTitle(String title) {
            this.title.setText(title);
            return this;
        }
    }

    private class VideoAdapter extends BindingListAdapter<VideoDetailView.VideoViewModel, VideoViewHolder> {

        private void onItemClick(VideoViewHolder holder, View view) {
            // Resolves the item from the holder's current adapter position at click time, not a
            // position captured at bind, and ignores the click when no item comes back.
            VideoDetailView.VideoViewModel item = getItem(holder.getAdapterPosition());
            if (item != null) {
                getPresenter().onVideoClicked(item.getVideoId());
            }
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VideoViewHolder holder = new VideoViewHolder(
                    parent,
                    viewType == R.id.itemType_header ? R.layout.widget_module_video : R.layout
                            .view_video_suggestion);
            // The header row gets only bottom padding_10. Other rows get fresh MATCH_PARENT by
            // WRAP_CONTENT layout params with padding_15 margins left and right, replacing any
            // params from inflation.
            if (viewType == R.id.itemType_header) {
                holder.itemView.setPadding(0, 0, 0, App.requireInstance().getResources().getDimensionPixelSize(R
                        .dimen.padding_10));
            } else {
                int padding = App.requireInstance().getResources().getDimensionPixelSize(R.dimen.padding_15);
                ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(padding, 0, padding, 0);
                holder.itemView.setLayoutParams(layoutParams);
            }

            // Click handling is throttled through ViewUtils and set once per created holder, not
            // once per bind.
            ViewUtils.setThrottledClickListener(holder.itemView, v -> VideoAdapter.this.onItemClick(holder, v));
            return holder;
        }

        @Override
        protected void bindItem(VideoViewHolder holder, int position, VideoDetailView.VideoViewModel item) {
            // Bound items must be non-null; a null model fails here instead of inside the holder
            // calls.
            Objects.requireNonNull(item);
            holder.loadThumbnail(item.getThumbnailUrl()).setTitle(item.getVideoTitle());
        }

        @Override
        public int getItemViewType(int position) {
            // View types are resource ids: position 0 returns itemType_header and all others
            // itemType_item, which onCreateViewHolder uses to pick the layout.
            return position == 0 ? R.id.itemType_header : R.id.itemType_item;
        }
    }
}
