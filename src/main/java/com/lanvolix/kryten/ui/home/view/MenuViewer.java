/*
 * Hosts one full-screen main view and optional left and right menu views, sorted by their
 * horizontal layout gravity as they are added, and lets the user drag or fling the main view
 * sideways to reveal a menu. Touches pass through dispatchTouchEvent, which first offers them to a
 * GestureDetector for flings. It then classifies a move as a menu swipe or a child-handled
 * gesture, using the swipe guard and any ViewTouchInterceptor in the tree. While dragging, the
 * main view's x drives its scale and the alpha of the menu and dimmer; on release or fling,
 * animateToPosition settles on one of three positions, then showMenu or hideMenus fixes visibility
 * and notifies the listener. The main view's x is the only record of the open menu: positive means
 * left, negative means right.
 */
package com.lanvolix.kryten.ui.home.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.ScrollSource;
import com.lanvolix.kryten.ui.widget.VisibilityListener;

import android.animation.AnimatorListenerAdapter;
import logging.Logger;
import app.util.DisplayUtils;
import app.util.ViewUtils;

/**
 * ViewGroup designed for navigation whereby one main full screen content panel is overlayed by contextual panels.
 * Panels are usually not visible, but can be revealed by dragging the content panel right or left.
 */
public class MenuViewer extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Distance the main view must travel from rest before a release opens the menu; a third of
     * menuOffset, e.g. 1000 / 3 ≈ 333 px.
     */
    private float snapThreshold;
    /**
     * Main view x when the left menu is fully open, the display width divided by 1.3; also the
     * span over which the scale falls from 1.0 to 0.8.
     */
    private float menuOffset;
    /**
     * Main view x with no menu open; set to 0 in init.
     */
    private float restX;
    /**
     * Width beside an open menu that the shifted main view leaves uncovered, e.g. 1300 - 1000 =
     * 300 px; applied as padding on the menu's inner edge.
     */
    private int menuPadding;
    private float pivotY;

    /**
     * Read from the XML attribute only in edit mode; otherwise it stays null.
     */
    private MenuPosition initialPosition;

    private MenuViewerListener listener;
    private GestureDetector gestureDetector;

    private View mainView;
    private View leftMenu;
    private View rightMenu;
    private View dimmer;

    /**
     * Raw x of the last processed touch point: set on down and reset after every drag step, so
     * each move applies only the new delta.
     */
    private float touchDownX;
    /**
     * Raw y of the down event; unlike touchDownX it is not moved during a drag, so dy is measured
     * from the touch-down point.
     */
    private float touchDownY;

    /**
     * Current swipe state
     */
    private SwipeState swipeState = SwipeState.Unset;

    // decides whether the main view may be swiped to reveal a menu
    private SwipeGuard swipeGuard;

    /**
     * init reads display metrics before any child is added, so menuPadding and pivotY are ready
     * when addView places the menus.
     */
    public MenuViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(attrs, 0, 0);
    }

    /**
     * Checks whether the view or any of its descendants intercepts the touch event
     * @return true if an interceptor handles the event
     */
    private boolean hasInterceptingChild(View v, MotionEvent ev) {
        // Depth-first over the whole subtree, starting with v itself. An interceptor that declines
        // still has its own children checked, the first one that accepts ends the search, and the
        // touch location plays no part in which interceptors are asked.
        if(v instanceof ViewTouchInterceptor && ((ViewTouchInterceptor) v).onInterceptTouch(ev)) {
            return true;
        } else if(v instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasInterceptingChild(((ViewGroup) v).getChildAt(i), ev)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setupSwipeGuard() {
        // Takes the first ViewPager anywhere under the main view; when one exists, menus can only
        // be revealed from the pager's edge pages, so swipes between inner pages stay with the
        // pager.
        View viewPager = findViewOfType(mainView, ViewPager.class);
        if(viewPager!= null) {
            final ViewPager pager = (ViewPager) viewPager;
            swipeGuard = new SwipeGuard() {
                @Override
                public boolean canSwipeRight() {
                    // Menu fields are read at call time, so a menu added after the main view still
                    // counts.
                    return leftMenu != null && pager.getCurrentItem() == 0;
                }

                @Override
                public boolean canSwipeLeft() {
                    // With 4 pages, a left swipe can open the right menu only while the current
                    // item is index 3.
                    return rightMenu != null && pager.getCurrentItem() == pager.getAdapter().getCount()-1;
                }
            };
        } else {
            swipeGuard = new SwipeGuard() {
                @Override
                public boolean canSwipeRight() {
                    return leftMenu != null;
                }

                @Override
                public boolean canSwipeLeft() {
                    return rightMenu != null;
                }
            };
        }
    }

    /**
     * Final step after settling on the main view: clears the swipe state so the next gesture is
     * classified afresh, and makes the dimmer non-clickable so it no longer swallows taps.
     */
    private void hideMenus()
    {
        swipeState = SwipeState.Unset;

        if (leftMenu != null) {
            leftMenu.setVisibility(View.GONE);
        }

        if (rightMenu != null) {
            rightMenu.setVisibility(View.GONE);
        }

        if (dimmer != null) {
            dimmer.setClickable(false);
            dimmer.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.onPositionChanged(MenuPosition.MainView);
        }
    }

    /**
     * Final step after settling on a menu. The open side is read from the sign of the main view's
     * x, the other menu is hidden, and the dimmer becomes a clickable overlay whose tap returns to
     * the main view.
     */
    private void showMenu()
    {
        swipeState = SwipeState.Unset;

        View viewOut = getUnfocusedMenuView();
        if (viewOut != null) {
            viewOut.setVisibility(GONE);
        }

        if (dimmer != null) {
            dimmer.setClickable(true);
            dimmer.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onPositionChanged(isRightMenuOpen() ? MenuPosition.RightMenu : MenuPosition.LeftMenu);
        }
    }

    /**
     * Called on release of a menu swipe; the sign of x picks the side and snapThreshold decides
     * open or closed. With a threshold of 333, x = 400 opens the left menu, x = 200 returns to the
     * main view, and x = -400 opens the right menu.
     */
    private void snapToNearest()
    {
        if (isLeftMenuOpen()) {
            if (mainView.getX() > snapThreshold) {
                showPosition(MenuPosition.LeftMenu);
            } else {
                showPosition(MenuPosition.MainView);
            }
        } else if(isRightMenuOpen()) {
            if (mainView.getX() < -1*snapThreshold) {
                showPosition(MenuPosition.RightMenu);
            } else {
                showPosition(MenuPosition.MainView);
            }
        }
    }

    /**
     * Pre-order depth-first search from v; returns the first view that is an instance of c, or
     * null.
     */
    private View findViewOfType(View v, Class c)
    {
        if (c.isInstance(v)) {
            return v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View m = findViewOfType(((ViewGroup) v).getChildAt(i), c);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // params must be FrameLayout.LayoutParams or the cast fails; a child with no gravity keeps
        // the default of -1.
        int gravity = ((FrameLayout.LayoutParams) params).gravity;
        // Only the horizontal part of the gravity decides the child's role, and -1 is kept as is
        // so it still marks the main view.
        gravity = gravity == -1 ? -1 : gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        // A child without gravity becomes the main view; a second such child throws.
        if (gravity == -1) {
            if (mainView != null) {
                throw new IllegalArgumentException("Main view already specified");
            }

            mainView = child;

            // The guard is built as soon as the main view exists because it searches the main
            // view's subtree.
            setupSwipeGuard();

            // The dimmer is created with the main view and added after it, transparent and hidden;
            // it follows the main view's x and scale and fades in as a menu opens.
            dimmer = new View(getContext());
            ViewUtils.setBackgroundCompat(dimmer, ContextCompat.getDrawable(getContext(), R.drawable.bg_dimmer_view));
            ViewUtils.setThrottledClickListener(dimmer, this::onDimmerClicked);
            dimmer.setAlpha(0.0F);
            dimmer.setVisibility(GONE);
            dimmer.setClickable(false);

            super.addView(dimmer, -1, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.START) == Gravity.START) {
            // The mask turns start and end gravity into plain left and right, whatever the layout
            // direction. A child whose horizontal gravity matches neither side, such as a centered
            // one, is added but not tracked.
            if (leftMenu != null) {
                throw new IllegalArgumentException("Left menu already specified");
            }

            leftMenu = child;
            // Menus start invisible; setViewsScale raises their alpha as the main view moves away.
            leftMenu.setAlpha(0.0F);

            // Padding on the edge facing the shifted main view keeps the menu's content clear of
            // it.
            ViewUtils.setRightPadding(leftMenu, menuPadding);

            leftMenu.setPivotX(getX());
            leftMenu.setPivotY(pivotY);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT || (gravity & Gravity.END) == Gravity.END) {
            if (rightMenu != null) {
                throw new IllegalArgumentException("Right menu already specified");
            }

            rightMenu = child;
            rightMenu.setAlpha(0.0F);

            ViewUtils.setLeftPadding(rightMenu, menuPadding);

            rightMenu.setPivotX(rightMenu.getWidth());
            rightMenu.setPivotY(pivotY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // dont let the gesture detector handle the event while a child is handling the gesture
        if ((swipeState != SwipeState.ChildHandling) && gestureDetector.onTouchEvent(ev)) {
            // A recognised fling ends dispatch here, so neither the swipe bookkeeping below nor
            // the children see this event.
            return true;
        }

        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw coordinates are used because the main view moves under the finger during a drag.
            touchDownX = ev.getRawX();
            touchDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE: {
            float dx = ev.getRawX() - touchDownX;
            float dy = ev.getRawY() - touchDownY;
            // The swipe direction is decided once per gesture; after it leaves Unset it stays
            // until release or until a settle step resets it.
            if (swipeState == SwipeState.Unset) {
                // determine if Up/Down swipe or Left/Right swipe
                if (Math.abs(dx) > Math.abs(dy)) {
                    // Example with a touch slop of 24 px: dx = 30 and dy = 10 cross the slop
                    // horizontally. A right swipe then becomes SwipingRight if the guard allows it
                    // or a menu is already open, and no interceptor claims it; otherwise the
                    // children keep the gesture. A tie between |dx| and |dy| takes the vertical
                    // branch.
                    if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (dx > 0){
                            swipeState =((swipeGuard.canSwipeRight()) || isMenuOpen()) && !hasInterceptingChild(this, ev) ? SwipeState.SwipingRight : SwipeState.ChildHandling;
                        } else {
                            swipeState = ((swipeGuard.canSwipeLeft()) || isMenuOpen()) && !hasInterceptingChild(this, ev) ? SwipeState.SwipingLeft : SwipeState.ChildHandling;
                        }
                    }
                } else {
                    // we want vertical scrolling to take precedence
                    if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        swipeState = SwipeState.ChildHandling;
                    }
                }
            }
            if (isDragging()) {
                // dx is only the movement since the previous move event, because touchDownX is
                // reset below.
                setMainViewX(mainView.getX()+dx);
                // Scale falls linearly from 1.0 at rest to 0.8 at menuOffset: with menuOffset 1000
                // and x = 500, scale is 1 - 0.0002 * 500 = 0.9. Using the absolute x makes both
                // sides shrink alike.
                setViewsScale(1.0F - (0.19999999F / (menuOffset - restX)) * Math.abs(mainView.getX()));
                touchDownX = ev.getRawX();
            }
        } break;
        case MotionEvent.ACTION_UP:
            if (isMenuSwiping()) {
                // Only a menu swipe is settled on release; any other gesture just resets the state
                // for the next touch.
                snapToNearest();
            } else {
                swipeState = SwipeState.Unset;
            }
            break;
        }

        try {
            // While swiping for a menu the event is consumed here, so views below get no clicks
            if (isMenuSwiping()) {
                handled = true;
            } else {
                // Children get every event that is not part of a menu swipe, including the down
                // and the early moves before the slop is crossed.
                handled = super.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from a child's dispatch is logged and the event is
            // reported as unhandled instead of being rethrown.
            Logger.error(getClass().getSimpleName(), e, "dispatchTouchEvent()");
            handled = false;
        }

        return handled;
    }

    @SuppressLint("RtlHardcoded")
    protected void init(AttributeSet attrs, int defStyle, int themeResource) {

        if (isInEditMode()) {
            // The initial_position integer indexes MenuPosition.values(), so the enum's order must
            // match the attribute's values.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SideMenuViewer, defStyle, 0);
            initialPosition = MenuPosition.values()[typedArray.getInt(R.styleable.SideMenuViewer_initial_position, MenuPosition.MainView.ordinal())];
            typedArray.recycle();
        }

        gestureDetector = new GestureDetector(getContext(), this);

        // Sizes come from the display, not from this view's measured size, since init runs in the
        // constructor before any layout.
        Point size = DisplayUtils.getDisplaySize(getContext(), true);

        int height = size.y;
        int width = size.x;

        restX = 0.0F;
        // For a 1300 px wide display: menuOffset 1000, snapThreshold about 333, menuPadding 300.
        menuOffset = (float) width / 1.3F;
        snapThreshold = (menuOffset - 0.0F) / 3.0F;
        menuPadding = (int) (width - menuOffset);

        pivotY = ((float) height / 2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode() && (initialPosition != null)) {
            setPosition(initialPosition, false);
        } else if(!isInEditMode()) {
            // At inflation the main view normally sits at x = 0, so this resolves to MainView and
            // applies it at once; a main view child is required, since the position checks read
            // its x.
            setPosition(isLeftMenuOpen() ? MenuPosition.LeftMenu : isRightMenuOpen() ?  MenuPosition.RightMenu : MenuPosition.MainView, false);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false lets the down event continue through dispatchTouchEvent, where the
        // touch-down point is recorded.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v2) {
        float offset = 0;
        // Only horizontal distance and horizontal velocity count, and both must exceed the
        // platform's fling limits.
        offset += motionEvent2.getX() - motionEvent1.getX();
        if(Math.abs(offset) > ViewConfiguration.get(getContext()).getScaledOverflingDistance() &&
                Math.abs(v) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
            // A rightward fling opens a left menu that is already partly revealed, or closes a
            // right one; a leftward fling does the reverse. With the main view at x = 0 neither
            // side applies, yet the fling is still reported as handled.
            if(offset>0) {
                if (isLeftMenuOpen())
                    showPosition(MenuPosition.LeftMenu);
                else if (isRightMenuOpen())
                    showPosition(MenuPosition.MainView);
            } else {
                if (isLeftMenuOpen())
                    showPosition(MenuPosition.MainView);
                else if (isRightMenuOpen())
                    showPosition(MenuPosition.RightMenu);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    //==============================================================================================
    // Saving / Restoring instance state
    //==============================================================================================

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked as the saved state; the stored position is reapplied without
        // animation.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("viewState"));
            setPosition((MenuPosition) bundle.getSerializable("currView"), false);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("viewState", super.onSaveInstanceState());
        // The position is derived from the main view's x at save time, by the same rule used
        // throughout.
        MenuPosition position = isLeftMenuOpen() ? MenuPosition.LeftMenu : isRightMenuOpen() ? MenuPosition.RightMenu : MenuPosition.MainView;
        bundle.putSerializable("currView", position);
        return bundle;
    }

    public void showPosition(MenuPosition position)
    {
        showPositionThen(position, null);
    }

    /**
     * onEnd runs only after the animation has finished and the menus' visibility has been settled.
     */
    public void showPositionThen(MenuPosition position, Runnable onEnd)
    {
        animateToPosition(position, true, onEnd);
    }

    public void setMenuViewerListener(MenuViewerListener menuViewerListener) {
        this.listener = menuViewerListener;
    }

    /**
     * Unlike showPosition, animation is optional and no callback is taken; used when restoring
     * state and at inflation.
     */
    public void setPosition(MenuPosition position, boolean animate)
    {
        animateToPosition(position, animate, null);
    }

    //==============================================================================================
    // Animations
    //==============================================================================================

    public void setMainViewX(float x)
    {
        // Public under this name because ObjectAnimator in animateToPosition drives it through the
        // property name mainViewX, so renaming it breaks the animation. The dimmer follows so that
        // it stays over the main view.
        mainView.setX(x);
        if (dimmer != null) dimmer.setX(x);
    }

    public void setViewsScale(float scale)
    {
        // Driven the same way through the property name viewsScale.
        mainView.setScaleX(scale);
        mainView.setScaleY(scale);
        if (dimmer != null) {
            dimmer.setScaleX(scale);
            dimmer.setScaleY(scale);
        }

        View viewIn = getFocusedMenuView();
        // Alpha rises five times as fast as scale falls, reaching 1 at scale 0.8, while scale 0.9
        // gives 0.5. The focused menu is the right one whenever x is not positive, including 0.
        float alpha = (1.0F - scale) * 5.0000005F;
        if (viewIn != null) {
            viewIn.setAlpha(alpha);
        }
        // The dimmer exists once a main view has been added.
        dimmer.setAlpha(alpha);

        // Near zero alpha the menu and dimmer are set GONE, e.g. scale 0.999 gives 0.005.
        int vis = alpha > 0.01F ? VISIBLE : GONE;
        if (viewIn != null && viewIn.getVisibility() != vis) {
            viewIn.setVisibility(vis);
        }
        if (dimmer.getVisibility() != vis) {
            dimmer.setVisibility(vis);
        }

        // The menu on the other side is forced hidden, so only one menu shows even when a drag
        // crosses zero.
        View viewOut = getUnfocusedMenuView();
        if ((viewOut != null) && (viewOut.getVisibility() == View.VISIBLE)) {
            viewOut.setAlpha(0.0F);
            viewOut.setVisibility(View.GONE);
        }
    }

    public void animateToPosition(final MenuPosition position, boolean animated, final Runnable onEnd)
    {
        float targetX, targetScale;
        final View viewIn;

        switch (position) {
        case LeftMenu:
            // 0.8 matches the scale the drag formula reaches at menuOffset, so the animation
            // continues a drag without a jump.
            targetScale = 0.8F;

            if (leftMenu != null) {
                leftMenu.setVisibility(View.VISIBLE);
            }

            viewIn = leftMenu;
            targetX = menuOffset;
            // Views other than the incoming one are reported disabled through VisibilityListener
            // before the move; the incoming view is reported enabled only once the move ends.
            setMenuEnabled(false, mainView); setMenuEnabled(false, rightMenu);
            break;
        case RightMenu:
            targetScale = 0.8F;

            if (rightMenu != null) {
                rightMenu.setVisibility(View.VISIBLE);
            }

            viewIn = rightMenu;
            // When the main view is as wide as the viewer this equals -menuOffset, e.g. -1000,
            // mirroring the left menu position.
            targetX = getWidth()-menuOffset-mainView.getWidth();
            setMenuEnabled(false, leftMenu); setMenuEnabled(false, mainView);
            break;
        case MainView:
            targetScale = 1.0F;

            viewIn = mainView;
            targetX = restX;
            setMenuEnabled(false, leftMenu); setMenuEnabled(false, rightMenu);
            break;
        default:
            return;
        }

        if (animated) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Both properties animate from their current values, so a settle after a partial drag
            // starts where the finger left the main view.
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "mainViewX", mainView.getX(), targetX), ObjectAnimator.ofFloat(this, "viewsScale", mainView.getScaleX(), targetScale));
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Show or hide is chosen from the final x, not from position, and either path
                    // resets the swipe state to Unset.
                    if (isMenuOpen()) {
                        showMenu();
                    } else {
                        hideMenus();
                    }

                    setMenuEnabled(true, viewIn);

                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            });
            animatorSet.start();
        } else {
            // Without animation the same setters and final steps run synchronously, so onEnd runs
            // before this method returns.
            setMainViewX(targetX);
            setViewsScale(targetScale);

            if (isMenuOpen()) {
                showMenu();
            } else {
                hideMenus();
            }

            setMenuEnabled(true, viewIn);

            if (onEnd != null) {
                onEnd.run();
            }
        }
    }

    //==============================================================================================
    // Utility methods
    //==============================================================================================

    private boolean isMenuSwiping()
    {
        return isSwipingLeft() || isSwipingRight();
    }

    private boolean isMenuOpen()
    {
        return isLeftMenuOpen() || isRightMenuOpen();
    }

    private boolean isLeftMenuOpen() {
        return mainView.getX() > 0;
    }

    private boolean isRightMenuOpen() {
        return mainView.getX() < 0;
    }

    private View getFocusedMenuView()
    {
        return isLeftMenuOpen() ? leftMenu : rightMenu;
    }

    private View getUnfocusedMenuView()
    {
        return isLeftMenuOpen() ? rightMenu : leftMenu;
    }

    private static void setMenuEnabled(boolean enabled, View v)
    {
        // Passes the enabled flag for v under the SideMenu source; v is null when that menu was
        // never added.
        VisibilityListener.dispatch(ScrollSource.SideMenu, enabled, v);
    }

    private void onDimmerClicked(View v)
    {
        // Reached only while the dimmer is clickable, which showMenu sets and hideMenus clears.
        showPosition(MenuPosition.MainView);
    }

    private boolean isDragging(){
        return isSwipingLeft() || isSwipingRight();
    }

    /**
     * SwipingLeft is working right -> left
     */
    private boolean isSwipingLeft(){
        return swipeState == SwipeState.SwipingLeft;
    }
    /**
     * SwipingRight is working left -> right
     */
    private boolean isSwipingRight(){
        return swipeState == SwipeState.SwipingRight;
    }

    //==============================================================================================
    // Classes, enums, interfaces
    //==============================================================================================

    public int getMenuPadding() {
        return menuPadding;
    }

    /**
     * ChildHandling lasts until the finger lifts and also keeps the gesture detector from seeing
     * events; Unset means the direction is not yet decided.
     */
    private enum SwipeState {
        SwipingRight,
        SwipingLeft,
        ChildHandling,
        Unset
    }

    /**
     * Used to decide whether the main view may be swiped right (revealing the left menu)
     * or left (revealing the right menu).
     */
    private interface SwipeGuard {
        boolean canSwipeRight();
        boolean canSwipeLeft();
    }

    /**
     * Ordinals are read from the XML initial_position attribute, so reordering the constants
     * changes what those values mean.
     */
    public enum MenuPosition
    {
        LeftMenu, MainView, RightMenu
    }

    /**
     * Called after every settle, animated or not, with the position derived from the final x.
     */
    public interface MenuViewerListener {
        void onPositionChanged(MenuPosition menuPosition);
    }
}
