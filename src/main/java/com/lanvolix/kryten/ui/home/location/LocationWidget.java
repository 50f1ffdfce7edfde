/*
 * Shows one location's home page: a pull-to-refresh list of module cards driven by a
 * LocationPresenter, with a loading and error view over it. The presenter pushes modules through
 * setData into the inner adapter, which picks a card holder per module view type, keeps one
 * pre-built ad holder per ad slot, and appends a website link as the final row. Scrolling, window
 * attachment and any activity resume all call attachToPresenter, while leaving the window stops
 * the presenter. The host must call onViewDestroyed to release the ad views and the lifecycle
 * callback registered in the constructor.
 */
package com.lanvolix.kryten.ui.home.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.delegate.ItemViewHolder;
import app.traffic.TrafficWidget;
import app.util.IntentUtils;
import app.util.ViewUtils;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.module.AdvertisementModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.ZaldaDor;
import com.lanvolix.kryten.model.module.TrafficModule;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.home.HomePresenter;
import com.lanvolix.kryten.ui.module.ModuleCardView;
import com.lanvolix.kryten.ui.module.ad.AdBannerWidget;
import com.lanvolix.kryten.ui.module.ad.AdModulePresenter;
import com.lanvolix.kryten.ui.module.ad.AdModuleView;
import com.lanvolix.kryten.ui.module.commute_forecast.CommuteForecastWidget;
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherWidget;
import com.lanvolix.kryten.ui.module.generic.GenericModuleWidget;
import com.lanvolix.kryten.ui.module.graph.ForecastGraphView;
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecastWidget;
import com.lanvolix.kryten.ui.module.notifications.NotificationErrorLayout;
import com.lanvolix.kryten.ui.module.severe_warning.SevereWarningModuleView;
import com.lanvolix.kryten.ui.module.sun_moon.SunMoonModuleView;
import com.lanvolix.kryten.ui.module.tides.TidesWidget;
import com.lanvolix.kryten.ui.module.video.VideoModuleView;
import com.lanvolix.kryten.ui.module.widget_learn_more.WidgetLearnMoreLayout;
import com.lanvolix.kryten.ui.widget.LoadingContentErrorView;
import com.lanvolix.kryten.ui.widget.LoadingSpinner;
import com.lanvolix.kryten.ui.widget.PopoverView;
import com.lanvolix.kryten.ui.widget.ScrollSource;
import com.lanvolix.kryten.ui.widget.VisibilityListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.ActivityLifecycleCallbacksAdapter;
import logging.Logger;

import mvp.MvpFrameLayout;

import observations.CurrentObservationsWidget;

import radar.RadarSummaryView;

import in.srain.cube.views.ptr.PtrHandler;

import zaldador.ZaldaDorCard;

import todaysummary.TodaySummaryView;

import android.text.style.TextAppearanceSpan;

import kotlin.Unit;

import maintenance.MaintenanceWarningWidget;
import mountain.MountainSpotsWidget;
import offline.OfflineWarningWidget;

public class LocationWidget extends MvpFrameLayout<LocationPresenter, LocationView> implements LocationView {

    private final RecyclerView recyclerView;
    private final HomePresenter homePresenter;
    private final LinearLayoutManager layoutManager;
    private final LoadingContentErrorView contentErrorView;
    /**
     * Kept as one field so the same instance can be posted in setState and later cancelled with
     * removeCallbacks.
     */
    private final Runnable refreshCompleteRunnable = this::completeRefresh;

    /**
     * Reattaches the presenter whenever any activity in the app resumes; registered at the end of
     * the constructor and removed only by onViewDestroyed.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    attachToPresenter();
                }
            };

    private LocationAdapter adapter;
    private LocationPresenter presenter;
    private PtrFrameLayout refreshLayout;
    /**
     * Set when the popover is asked for before the ZaldaDor card has a model; onBindViewHolder
     * retries once such a card is bound.
     */
    private boolean firstTimePopoverPending;
    /**
     * The holder created most recently for the ZaldaDor view type; it supplies the model and the
     * anchor view for the popover.
     */
    private ModuleCardView.ModulePresenter zaldaDorPresenter;

    public LocationWidget(Context context, HomePresenter homePresenter) {
        super(context);
        this.homePresenter = homePresenter;

        inflate(context, R.layout.widget_location_page, this);

        recyclerView = findViewById(R.id.locationController_recycler);

        // Fetched once so the refresh and error-view listeners below all call the same lazily
        // created presenter.
        final LocationPresenter presenter = getPresenter();

        refreshLayout = findViewById(R.id.locationController_refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Auto refreshes are started by code rather than by the user's pull, so they don't
                // ask the presenter for new data.
                if (!frame.isAutoRefresh()) {
                    presenter.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A pull can only start while the first row is completely visible, so it can't
                // begin while the list is scrolled down.
                return llm.findFirstCompletelyVisibleItemPosition() == 0;
            }
        });
        LoadingSpinner header = new LoadingSpinner(context);
        header.setImageResource(R.drawable.ic_loader_small);
        header.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The spinner is both the header view and a UI handler, so it receives the pull callbacks
        // itself.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        contentErrorView = findViewById(R.id.locationController_contentLoadingView);
        contentErrorView.setContentViewGone(recyclerView);

        // Tapping the error view or its primary button refreshes; the secondary button calls
        // onHomeShown instead.
        ViewUtils.setThrottledClickListener(contentErrorView, view -> presenter.onRefresh());
        contentErrorView.setPrimaryButtonClickListener(() -> {
            presenter.onRefresh();
            return Unit.INSTANCE;
        });
        contentErrorView.setSecondaryButtonClickListener(() -> {
            presenter.onHomeShown();
            return Unit.INSTANCE;
        });

        if (adapter == null) {
            // The adapter's constructor pre-builds one ad holder per ad view type with
            // recyclerView as parent, so the list must be found before this.
            adapter = new LocationAdapter();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setNestedScrollingEnabled(false);
        // disable animations
        recyclerView.setItemAnimator(null);

        // The cast assumes the layout gives the list a LinearLayoutManager; the visible-position
        // methods below rely on it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // attach on scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step, so onViewAttached is called many times while the
                // user scrolls.
                attachToPresenter();
            }
        });

        final int spacing = getResources().getDimensionPixelSize(R.dimen.padding_15);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view.getVisibility() != GONE) {
                    // The first row gets spacing above and below, every later row only below, so
                    // the gap between two cards is one spacing wide, not two; gone views get no
                    // offset from here.
                    outRect.top = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
                    outRect.bottom = spacing;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so an initial idle report is ignored and
            // only real state changes are handled.
            private int lastScrollState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (this.lastScrollState != newState) {
                    this.lastScrollState = newState;

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Scroll depth is reported only once the list comes to rest, not on every
                        // state change.
                        presenter.trackScrollPercent();
                    }

                    // make sure we dispatch visibility
                    VisibilityListener.dispatch(ScrollSource.RecyclerView, newState == RecyclerView.SCROLL_STATE_IDLE,
                            recyclerView);
                }
            }
        });

        App.requireInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void onViewDestroyed() {
        // The adapter's onDetachedFromRecyclerView override (below) destroys every ad view still reachable.
        adapter.onDetachedFromRecyclerView(recyclerView);
        // Without this the Application keeps the callback, and through it this widget, after the
        // page is gone.
        App.requireInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void refreshVisibleItems() {
        // Asks each ad holder whose position lies in the visible range, first to last inclusive,
        // to re-measure.
        if (adapter != null && layoutManager != null) {
            adapter.refreshVisibleAds(recyclerView, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        }
    }

    @Override
    public void showFirstTimeMultiDayForecastPopover() {
        // Defers until a ZaldaDor holder exists and holds a model, since the popover copies that
        // model and anchors to that holder's view.
        if (zaldaDorPresenter == null || zaldaDorPresenter.getModel() == null) {
            firstTimePopoverPending = true;
            return;
        }

        firstTimePopoverPending = false;
        Logger.logTrace(getClass().getSimpleName(), new Throwable(), "showFirstTimeMultiDayForecastPopover()");

        // The popover shows its own card built from the same model, tinted deep blue, rather than
        // the card in the list.
        ZaldaDorCard duplicateView = new ZaldaDorCard(getContext());
        duplicateView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.deepBlue));
        // The cast assumes the today-conditions holder always carries a ZaldaDor model.
        duplicateView.getPresenter().setModel((ZaldaDor) zaldaDorPresenter.getModel());

        // The container is looked up from the root view, so this needs a hierarchy that contains
        // home_popupContainer.
        new PopoverView.Builder(getContext())
                .setContainer((ViewGroup) getRootView().findViewById(R.id.home_popupContainer))
                .setAnchor(zaldaDorPresenter.view)
                .setDuplicateView(duplicateView)
                .setMessageRes(R.string.firstTime_multi_day)
                .setOffsetRes(R.dimen.padding_5)
                .show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.logDebug(getClass().getSimpleName(), "onAttachedToWindow() %s",
                getPresenter().getModel().getNiceName());
        attachToPresenter();
    }

    private void attachToPresenter() {
        // Guards calls that arrive before both the adapter and the layout manager are set.
        if (adapter == null || layoutManager == null) {
            return;
        }
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the presenter before the view leaves the window; attaching again resumes it
        // through attachToPresenter.
        getPresenter().onViewStopped();
        super.onDetachedFromWindow();
    }

    @Override
    public void setState(@ErrorView.ErrorState int errorState) {
        // A zero state shows the content: the content view gets state 1 and the pull spinner is
        // dismissed 150 ms later.
        if (errorState == 0) {
            postDelayed(refreshCompleteRunnable, 150);
            contentErrorView.setState(1);
        } else {
            // error view or something else, so complete the animation immediately
            removeCallbacks(refreshCompleteRunnable);
            // The delayed completion is cancelled first so it can't fire after this immediate one.
            refreshLayout.refreshComplete();
            contentErrorView.setState(errorState);
        }
    }

    /**
     * Adapter over the current modules plus one trailing website-link row; ad rows use holders
     * cached per ad slot and tracked through weak references for refresh and teardown.
     */
    private class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Module> modules = new ArrayList<>();
        /**
         * Weak references to every ad holder created, cached or handed out, so refreshVisibleAds
         * and onDetachedFromRecyclerView can reach them without keeping them alive.
         */
        private final List<WeakReference<AdBannerWidget.AdBannerViewHolder>> adHolderRefs = new ArrayList<>();
        /**
         * One unused ad holder per ad view type; each leaves the cache the first time the list
         * asks for that type.
         */
        private final SparseArray<AdBannerWidget.AdBannerViewHolder> cachedAdHolders = new SparseArray<>();
        private final List<Integer> adViewTypes = Arrays.asList(R.id.itemType_module_advertisement_1,
                R.id.itemType_module_advertisement_2, R.id.itemType_module_advertisement_3,
                R.id.itemType_module_advertisement_4);

        LocationAdapter() {
            for (int viewType : adViewTypes) {
                // Built before any data exists, so setModules can give ad models to them ahead of
                // binding.
                cachedAdHolders.put(viewType, createAdHolder(recyclerView));
            }
        }

        private AdBannerWidget.AdBannerViewHolder createAdHolder(ViewGroup parent) {
            AdBannerWidget.AdBannerViewHolder holder = new AdBannerWidget.AdBannerViewHolder(parent);
            adHolderRefs.add(new WeakReference<>(holder));
            return holder;
        }

        private AdBannerWidget.AdBannerViewHolder getAdHolder(ViewGroup parent, int viewType) {
            // reuse the cached holder of the view type if there is one
            AdBannerWidget.AdBannerViewHolder holder = cachedAdHolders.get(viewType);

            if (holder != null) {
                // Removed so the cached holder is handed out once; later holders of that type are
                // created fresh and get no model from setModules.
                cachedAdHolders.remove(viewType);
                return holder;
            } else {
                return createAdHolder(parent);
            }
        }

        void refreshVisibleAds(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem) {
            for (WeakReference<AdBannerWidget.AdBannerViewHolder> holderRef : adHolderRefs) {
                AdBannerWidget.AdBannerViewHolder holder = holderRef.get();

                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    if (position >= firstVisibleItem && position <= lastVisibleItem) {
                        holder.view.notifySizeChanged();
                    }
                }
            }
        }

        public void setModules(List<Module> newModules) {
            // there may be multiple ad views, so distribute the ad modules in them (for e.g. viewtype 1 and viewtype 2 get respective, unique ad modules)
            List<AdvertisementModule> adModules = Module.filterByType(newModules, Module.ModuleType.ADVERTISEMENT);
            // For example, with ad modules of types advertisement_2 and advertisement_1, each
            // cached holder gets the module of its own type; only the first module of a type is
            // used, and types with no module or no cached holder are left as they are.
            for (int viewType : adViewTypes) {
                AdBannerWidget.AdBannerViewHolder holder = cachedAdHolders.get(viewType);
                if (holder != null) {
                    for (AdvertisementModule am : adModules) {
                        if (am.getViewType() == viewType) {
                            AdModuleView view = holder.view;
                            AdModulePresenter presenter = holder.getPresenter();
                            presenter.attachView(view);
                            presenter.setModel(am);
                            break;// matched ad module is here
                        }
                    }
                }
            }
            // the modules to display
            this.modules.clear();
            this.modules.addAll(newModules);

            // The whole list is rebound at once; item animations are also turned off in the
            // constructor.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row holds the website link, but only when there are modules: three modules
            // give four rows with the link at position 3, while an empty list shows nothing.
            return modules.size() == 0 ? 0 : modules.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1) {
                // The last row is always the website link; every other row uses its module's own
                // view type.
                return R.id.itemType_module_weblink;
            }
            return this.modules.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ModuleCardView.ModulePresenter) {
                ((ModuleCardView.ModulePresenter) holder).setModel(modules.get(position));

                // Binding a ZaldaDor card is where a deferred popover can finally be shown.
                if (firstTimePopoverPending && holder instanceof ZaldaDorCard.ZaldaDorHolder) {
                    showFirstTimeMultiDayForecastPopover();
                }

                // track when  module is viewed
                ModuleViewTracker.trackModuleViewed(modules.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every click path created below reports to this presenter.
            final LocationPresenter presenter = getPresenter();
            com.lanvolix.kryten.ui.module.ModuleCardView.ModulePresenter moduleHolder;

            switch (viewType) {

                case R.id.itemType_module_sunMoon:
                    moduleHolder = new SunMoonModuleView.ViewHolderFactory(parent);
                    break;
                case R.id.itemType_module_severeWeather:
                    moduleHolder = new SevereWarningModuleView.SevereWarningModuleViewHolder(parent, getHomePresenter());
                    break;
                case R.id.itemType_module_currentObservations:
                    moduleHolder = new CurrentObservationsWidget.ViewHolder(parent);
                    break;
                case R.id.itemType_module_radar:
                    moduleHolder = new RadarSummaryView.RadarSummaryHolder(parent);
                    break;
                case R.id.itemType_module_genericModule:
                    moduleHolder = new GenericModuleWidget.Creator(parent);
                    break;
                case R.id.itemType_module_zaldaDor:
                    moduleHolder = new ZaldaDorCard.ZaldaDorHolder(parent, presenter, presenter);
                    // Remembered for the multi-day popover, which anchors to this holder's view.
                    zaldaDorPresenter = moduleHolder;
                    break;
                case R.id.itemType_module_fireWeather:
                    moduleHolder = new FireWeatherWidget.FireWeatherViewHolder(parent);
                    break;
                case R.id.itemType_module_longRangeForecast:
                    moduleHolder = new LongRangeForecastWidget.LongRangeForecastHolder(parent, getHomePresenter(),
                            getHomePresenter());
                    break;
                case R.id.itemType_module_fortyEightHourlyForecast:
                    moduleHolder = new ForecastGraphView.ForecastBannerHolder(parent, presenter);
                    break;
                case R.id.itemType_module_mountainSpots:
                    moduleHolder = new MountainSpotsWidget.ViewHolder(parent);
                    break;
                case R.id.itemType_module_offlineWarning:
                    moduleHolder = new OfflineWarningWidget.ViewHolder(parent);
                    break;
                case R.id.itemType_module_maintenanceWarning:
                    moduleHolder = new MaintenanceWarningWidget.ViewHolder(parent);
                    break;
                case R.id.itemType_module_traffic:
                    moduleHolder = new TrafficWidget.TrafficViewHolder(parent, item ->
                            onTrafficItemClicked(presenter, item));
                    break;
                case R.id.itemType_module_tides:
                    moduleHolder = new TidesWidget.ViewHolder(parent, subLocation ->
                            onTidesSubLocationClicked(presenter, subLocation));
                    break;
                case R.id.itemType_module_todaySummary:
                    moduleHolder = new TodaySummaryView.ViewHolder(parent);
                    break;
                case R.id.itemType_module_commuteForecast:
                    moduleHolder = new CommuteForecastWidget.CommuteForecastDelegate(parent);
                    break;
                case R.id.itemType_module_widgetLearnMoreBanner:
                    moduleHolder = new WidgetLearnMoreLayout.ViewFactory(parent);
                    break;
                case R.id.itemType_module_notificationError:
                    moduleHolder = new NotificationErrorLayout.ViewHolder(parent, getHomePresenter());
                    break;
                case R.id.itemType_module_video:
                    moduleHolder = new VideoModuleView.VideoModuleViewFactory(parent);
                    break;
                case R.id.itemType_module_advertisement_1:
                case R.id.itemType_module_advertisement_2:
                case R.id.itemType_module_advertisement_3:
                case R.id.itemType_module_advertisement_4:
                    // Ad rows return directly, so they get no card click listener below.
                    return getAdHolder(parent, viewType);
                case R.id.itemType_module_weblink:
                    TextView textView = new TextView(parent.getContext(), R.style.Text_SubH2_Light);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);

                    // The host name is read once, when the row is created, and is shown bold
                    // inside the formatted text.
                    String website = presenter.getWebsiteHost();
                    textView.setFormattedText(R.string.weblink, website);
                    textView.applySpan(website, new TextAppearanceSpan(getContext(), R.style.Text_Light_Bold), true);

                    ViewUtils.setThrottledClickListener(textView, view -> onWebsiteClick(presenter, view));

                    return new ItemViewHolder<>(textView);
                default:
                    // Any view type not listed here fails at once instead of showing an empty row.
                    throw new IllegalArgumentException("View type not implemented: " + viewType);
            }

            final ModuleCardView.ModulePresenter clickedHolder = moduleHolder;
            // The click reads the holder's model when it happens, so after rebinding it reports
            // the module now shown.
            ViewUtils.setThrottledClickListener(moduleHolder.itemView, moduleHolder1 -> onModuleItemClicked(presenter, clickedHolder, moduleHolder1));

            return moduleHolder;
        }

        private void onModuleItemClicked(LocationPresenter presenter, ModuleCardView.ModulePresenter moduleHolder, View view) {
            // Only the module type is sent, with null as the detail, while traffic and tides
            // clicks pass the item title or sub-location.
            presenter.onModuleClicked(((Module) moduleHolder.getModel()).getType(), null);
        }

        private void onWebsiteClick(LocationPresenter presenter, View view) {
            presenter.onWebsiteClicked();
        }

        private void onTrafficItemClicked(LocationPresenter presenter, TrafficModule.TrafficItem item) {
            presenter.onModuleClicked(Module.ModuleType.TRAFFIC, item.getTitle());
        }

        private Unit onTidesSubLocationClicked(LocationPresenter presenter, String subLocation) {
            presenter.onModuleClicked(Module.ModuleType.TIDES, subLocation);
            // Returns Unit because the tides listener is a Kotlin function type.
            return Unit.INSTANCE;
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);

            Logger.logInfo(LocationWidget.class.getSimpleName(), "onDetachedFromRecyclerView()");

            // Holders already collected are skipped; every reachable one has its ad view
            // destroyed, whether cached or shown.
            for (WeakReference<AdBannerWidget.AdBannerViewHolder> holderRef : adHolderRefs) {
                AdBannerWidget.AdBannerViewHolder holder = holderRef.get();

                if (holder != null) {
                    holder.view.destroy();
                }
            }
        }
    }

    @Override
    public LocationPresenter getPresenter() {
        // Created on first use and reused, so the constructor, the listeners and the adapter all
        // share one presenter.
        if (presenter == null) {
            App app = App.requireInstance();
            presenter = new LocationPresenter(app.getBroker(), app.getFileStore(), app.getRepository(), app.getResources(), app);
        }
        return presenter;
    }

    private void completeRefresh() {
        refreshLayout.refreshComplete();
    }

    private void scrollToPosition(int position) {
        // Uses the layout manager the list holds now rather than the cached field.
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void openUrl(String url) {
        IntentUtils.openUrl(App.requireInstance(), url);
    }

    @Override
    public HomePresenter getHomePresenter() {
        return homePresenter;
    }

    @Override
    public int getItemCount() {
        // Includes the website link row, so it is one more than the module count whenever there
        // are modules.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getVerticalEndPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getVerticalStartPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void setData(List<Module> modules) {
        adapter.setModules(modules);
    }

    @Override
    public void setError(ErrorView.ErrorParams errorParams) {
        contentErrorView.setError(errorParams);
    }

    @Override
    public void setVerticalPosition(int position) {
        // Posted so the scroll runs after layout work already queued, such as one from a new
        // setData.
        post(() -> scrollToPosition(position));
    }
}
