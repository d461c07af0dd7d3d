/*
 * Builds the main screen's bottom tab bar and its four tab pages, and keeps the bar in step with
 * page navigation. When globalFlight is enabled, the bar has five slots with an empty middle slot
 * under a floating button, so page indexes 0-3 map to bar positions through adjustIndex.
 * TabSelectedListener handles taps. EventBus events, registered in onCreateView and unregistered
 * in onDestroyView, show or hide the bar, set badges and select tabs. The discover flag and the
 * navigation page type are saved in onSaveInstanceState and read back on restore.
 */
package com.rentenor.ticket.activity.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.cityintro.ExpandableListPage;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.activity.home.MineFragment;
import com.rentenor.ticket.activity.navigation.home.HomepageWebFragment;
import com.rentenor.ticket.activity.webview.DiscoverWebviewFragment;
import com.rentenor.ticket.activity.widget.bottombar.BottomBar;
import com.rentenor.ticket.activity.widget.bottombar.BottomBarItem;
import com.rentenor.ticket.activity.widget.bottombar.FloatingButton;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.model.event.Index;
import com.rentenor.ticket.model.event.VisibilityEvent;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主 tab 的 fragment
 */
public final class MainTabFragment extends me.b.a.e_2 {
    /**
     * 主 tab
     */
    BottomBar tabBar;

    /**
     * 放置 tab 内容的容器
     */
    View tabContainer;

    /**
     * 本地默认的特惠类型
     */
    boolean isSpecialDefault;

    /**
     * 浮层的 button
     */
    FloatingButton floatingButton;

    /**
     * 各 tab 对应的 fragment
     */
    BaseFragment[] tabPages = new BaseFragment[4];

    /**
     * 是否V3版特惠
     */
    boolean isV3Special = true;

    /**
     * Builds the bar first, then the floating button, then the event registration, then the pages.
     * On restore, tabPages is filled by class choice instead of through NavigationController.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_root_container, container, false);
        tabBar = (BottomBar) rootView.findViewById(R.id.bottom_bar);
        // With globalFlight, a transparent item with no label is inserted at position 2 as the
        // slot the floating button covers, so pages 0-3 sit at positions 0, 1, 3 and 4.
        if (ConfigManager.getInstance().configStore.globalFlight.enable) {
            tabBar.addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_home_icon, getString(R.string.rb_tab_homepage)))
                    .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_hunt_icon, getString(R.string.rb_tab_hunt)))
                    .addItem(new BottomBarItem(getActivity(), R.drawable.transparent_bg, ""))
                    .addItem(new BottomBarItem(getActivity(),
                            R.drawable.bottom_tab_today_special_icon,
                            ConfigManager.getInstance().configStore.ver3Switch.enable ?
                                    ConfigManager.getInstance().configStore.ver3Switch.specialTitle :
                                    ConfigManager.getInstance().configStore.discoverChannel.text))
                    .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_mine_icon, getString(R.string.rb_tab_myinfo)));
        } else {
            // Same items without the placeholder, so positions equal page indexes. In both
            // branches the special tab's label is ver3Switch.specialTitle when that switch is on,
            // otherwise discoverChannel.text.
            tabBar.addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_home_icon, getString(R.string.rb_tab_homepage)))
                    .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_hunt_icon, getString(R.string.rb_tab_hunt)))
                    .addItem(new BottomBarItem(getActivity(),
                            R.drawable.bottom_tab_today_special_icon,
                            ConfigManager.getInstance().configStore.ver3Switch.enable ?
                                    ConfigManager.getInstance().configStore.ver3Switch.specialTitle :
                                    ConfigManager.getInstance().configStore.discoverChannel.text))
                    .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_mine_icon, getString(R.string.rb_tab_myinfo)));
        }
        tabBar.setOnTabSelectedListener(new TabSelectedListener(this));
        tabContainer = rootView.findViewById(R.id.fl_tab_container);
        if (ConfigManager.getInstance().configStore.globalFlight.enable) {
            floatingButton = new FloatingButton(getActivity(), ConfigManager.getInstance().configStore.globalFlight);

            // 设置浮动按钮
            final int width = DisplayUtil.screenWidth / 5;
            // The width is a fifth of the screen width; for example, 1080 px gives 216 px. The
            // button is centred at the bottom over the middle slot, 5 dp above the edge.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DisplayUtil.dipToPx(5.0F);
            floatingButton.setOnClickListener(new TabFloatingClickListener(this));
            ((ViewGroup) rootView).addView(floatingButton, layoutParams);

            final String bgUrl = ConfigManager.getInstance().configStore.globalFlight.icon;
            // A blank icon URL skips the download; otherwise FloatingImageLoadListener sets the
            // icon when the bitmap arrives, after this method has returned.
            if (!StringUtil.isBlank(bgUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(bgUrl, new FloatingImageLoadListener(this));
            }
        }


        // 监听 tab 栏相关事件
        EventBus.getDefault().register(this);

        // The session info is stored before isV3Special reads it back, and TabSelectedListener
        // reads the same session flag later when switching to page 0.
        AppUtil.setSessionInfo(ConfigManager.getInstance().configStore.ver3Switch);
        isV3Special = AppUtil.getSessionInfo().enable;

        // On restore, isSpecialDefault is read back from the saved state. Tab 2 then depends on
        // both flags, the same as in getPageTypeFor.
        if (savedInstanceState == null) {
            // On a fresh start, isSpecialDefault comes from discoverChannel.show and is also
            // stored as the runtime discover flag.
            isSpecialDefault = ConfigManager.getInstance().configStore.discoverChannel.show;
            AppUtil.setRuntimeDiscover(isSpecialDefault);

            // Each page's type comes from getPageTypeFor and its fragment from
            // NavigationController; createTabPage yields null when aa is not a BaseActivity.
            tabPages[0] = createTabPage(0);
            tabPages[1] = createTabPage(1);
            tabPages[2] = createTabPage(2);
            tabPages[3] = createTabPage(3);

            a(R.id.fl_tab_container, 0, tabPages[0], tabPages[1], tabPages[2], tabPages[3]);

            // The key is ver3Switch.special under V3, else discoverChannel.url when the special
            // default is on, else "today_special". TabSelectedListener marks the same key when
            // page 2 is opened with its badge showing.
            if (!AppUtil.isDiscoverShown(isV3Special ? ConfigManager.getInstance().configStore.ver3Switch.special : (isSpecialDefault ?
                    ConfigManager.getInstance().configStore.discoverChannel.url : "today_special"))) {
                // The badge goes on page 2's bar position: 3 with the floating slot, 2 without.
                tabBar.getItem(MainTabFragment.adjustIndex(2, 1)).showBadge("new", true);
            }
        } else {
            // Without a saved value, the config's discoverChannel.show is used again.
            isSpecialDefault = savedInstanceState.getBoolean("restore_special_default",
                    ConfigManager.getInstance().configStore.discoverChannel.show);
            // Page classes mirror getPageTypeFor: page 0 depends on isV3Special and page 2 on
            // either flag. For example, both flags false gives ExpandableListPage for page 2.
            tabPages[0] = a((Class<? extends BaseFragment>) (isV3Special ? HomepageWebFragment.class : HomePageFragment.class));
            tabPages[1] = a(HuntTab.class);
            tabPages[2] = a((Class<? extends BaseFragment>) ((isSpecialDefault | isV3Special) ? DiscoverWebviewFragment.class : ExpandableListPage.class));
            tabPages[3] = a(MineFragment.class);

            // The saved value is a PageType ordinal, so it round-trips only while the enum's
            // constant order stays the same; an ordinal past the end throws
            // ArrayIndexOutOfBoundsException.
            if (savedInstanceState.containsKey("restore_busi_type")) {
                int ordinal = savedInstanceState.getInt("restore_busi_type");
                setBusiType(NavigationController.PageType.values()[ordinal]);
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Pairs with the register call in onCreateView; EventBus throws if a subscriber that is
        // already registered registers again, so the next view creation depends on this.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 显示或隐藏底部 tab 栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomTabBarVisibilityEvent(VisibilityEvent event) {
        new StringBuilder("diff update visible:").append(event.visible);
        if (tabBar != null) {
            if (event.visible) {
                // A state of -1 means the container's margin is the default bar height; any other
                // state is used as the margin in pixels.
                if (event.state == -1) {
                    ((FrameLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen.bottom_tab_height);
                } else {
                    ((FrameLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = event.state;
                }
                tabBar.setBarVisible(true, true, false);
                if (floatingButton != null) {
                    // The floating button slides back to a 0 dp offset over 200 ms.
                    floatingButton.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).translationY(DisplayUtil.dipToPx(0.0F));
                }
            } else {
                tabBar.setBarVisible(false, true, false);
                if (floatingButton != null) {
                    // Hiding slides the floating button 49 dp down over 200 ms.
                    floatingButton.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).translationY(DisplayUtil.dipToPx(49.0F));
                }
                // With state -1 the container's margin drops to 0; other states set that margin
                // directly.
                if (event.state == -1) {
                    ((FrameLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = 0;
                } else {
                    ((FrameLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = event.state;
                }
            }
        }
    }

    /**
     * 更新 tab 角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomBarBadgeEvent(ItemInfo badge) {
        // badge.id is a page index (0-3), shifted here to a bar position. Kinds other than text (VALUE_ONE)
        // and dot (VALUE_TWO) are ignored.
        if (badge.id >= tabPages.length) {
            // Ids past the four pages mark items inside a page (the mine page's rows).
            return;
        }
        // Converts the page index to a bar position; for example, id 3 (mine) becomes 4 with the
        // floating slot.
        final int adjustIndex = MainTabFragment.adjustIndex(badge.id, 1);
        switch(badge.type) {
            case ItemInfo.ItemKind.VALUE_ONE:
                tabBar.getItem(adjustIndex).showBadge(badge.name, badge.enabled);
                break;
            case ItemInfo.ItemKind.VALUE_TWO:
                tabBar.getItem(adjustIndex).setDot(badge.enabled);
                break;
        }
    }

    /**
     * 更新tab位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomBarIndexSelectedEvent(Index event) {
        // event.index is a page index; with the floating slot, index 2 selects bar position 3.
        final int adjustIndex = MainTabFragment.adjustIndex(event.index, 1);
        tabBar.setCurrentItem(adjustIndex);
    }

    /**
     * Returns NavigationController's fragment for page i's type. The back-key handler is cast to
     * NavigationController, so any other handler type throws ClassCastException.
     */
    private BaseFragment createTabPage(final int i) {
        MainTabFragment.adjustIndex(i, -1);
        NavigationController.PageType pageType = getPageTypeFor(i);
        if (aa instanceof BaseActivity) {
            NavigationController controller = ((NavigationController) ((BaseActivity) aa).getBackKeyHandler());
            return controller.getPageInfo(pageType);
        } else {
            return null;
        }
    }

    /**
     * Takes a page index, not a bar position; values outside 0-3 fall back to HOMEPAGE.
     */
    final NavigationController.PageType getPageTypeFor(final int n) {
        switch (n) {
            case 0:
                return NavigationController.PageType.HOMEPAGE;
            case 1:
                return NavigationController.PageType.HUNT;
            case 2:
                // Either flag selects DISCOVER_OR_V3SPECIAL, matching the class chosen for page 2
                // on restore.
                return (isSpecialDefault || isV3Special) ? NavigationController.PageType.DISCOVER_OR_V3SPECIAL :
                        NavigationController.PageType.TODAY_SPECIAL;
            case 3:
                return NavigationController.PageType.MY;
            default:
                return NavigationController.PageType.HOMEPAGE;
        }
    }

    /**
     * 有中间浮动按钮时，下标 2 及之后的 tab 位置需要偏移
     */
    static int adjustIndex(int index, int i) {
        // i is +1 to go from page index to bar position and -1 to go back. For example, with
        // globalFlight on, page 3 gives position 4 and position 4 gives page 3, while 0 and 1
        // never move; with globalFlight off, index is returned unchanged.
        if (ConfigManager.getInstance().configStore.globalFlight.enable && index >= 2) {
            index += i;
        }
        return index;
    }

    /**
     * Forwards the page type to the back-key handler's onNavigate; does nothing unless aa is a
     * BaseActivity.
     */
    void setBusiType(NavigationController.PageType busiType) {
        if (aa instanceof BaseActivity) {
            ((BaseActivity) aa).getBackKeyHandler().onNavigate(busiType);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back by onCreateView when savedInstanceState is not null.
        outState.putBoolean("restore_special_default", isSpecialDefault);
        if (aa instanceof BaseActivity) {
            // The ordinal is skipped when aa is not a BaseActivity, and restore then leaves
            // navigation state alone because it checks containsKey.
            outState.putInt("restore_busi_type", ((BaseActivity) aa).getBackKeyHandler().getStartState().ordinal());
        }
    }

}
