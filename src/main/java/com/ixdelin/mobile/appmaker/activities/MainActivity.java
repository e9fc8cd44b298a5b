/*
 * Builds the app's bottom-tab home screen from the module list returned by UrlRouter2.getModules.
 * onCreate sorts the modules by order and splits them into tabModules and moreModules. It then
 * adds one tab per tab module, plus a trailing more tab when any module is left over, and selects
 * the starting tab. A tab position maps to a fragment through tagOf and createFragment. showTab
 * adds that fragment once and afterwards only shows or hides it, so each tab keeps its fragment.
 * Position tabModules.size() is always the more tab, so both lists must stay fixed after onCreate
 * for that mapping to hold.
 */
package com.ixdelin.mobile.appmaker.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.ljf.R;
import com.ixdelin.mobile.appmaker.more.MoreFragment;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.util.UnreadUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends BaseActivity {

    /**
     * Fragment tag for the more tab; module names and tags must differ from it, or showTab would
     * treat a module's fragment as the more fragment.
     */
    private static final String TAG_MORE = "more";

    /**
     * Modules shown as bottom tabs, in sorted order; an index in this list equals the tab
     * position.
     */
    private ArrayList<Module> tabModules = new ArrayList<>();
    /**
     * Modules that got no tab of their own; the whole list is handed to MoreFragment.
     */
    private ArrayList<Module> moreModules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ArrayList<Module> modules = UrlRouter2.getModules(this);
        // Sorts the list in place by ascending order, so lower order values claim tabs first.
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module o1, Module o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });
        // When the main_layout resource is 0, the tab limit is main_tab_count; otherwise every
        // module may become a tab.
        int tabCount = getResources().getInteger(R.integer.main_layout) == 0
                ? getResources().getInteger(R.integer.main_tab_count) : modules.size();
        // Once the limit is reached, every later module goes to more. With orders 1, 2, 3, 1000
        // and a limit of 2, the tabs get 1 and 2 and more gets 3 and 1000. With a limit of 4, the
        // tabs get 1, 2 and 3 and more gets 1000.
        for (Module module : modules) {
            // 排序为 1000 的模块（isHide）不放在底部 tab
            if (tabModules.size() < tabCount && module.getOrder() < 1000) {
                tabModules.add(module);
            } else {
                moreModules.add(module);
            }
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        for (Module module : tabModules) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(module.getDrawableResID(),
                    module.getTitle(), module.isHiddenTitle())));
        }
        // The more tab is appended last, so its position equals tabModules.size().
        if (!moreModules.isEmpty()) {
            View moreTab = createTabView(R.drawable.btn_more_normal, getString(R.string.activity_main_tab_more), false);
            View badge = moreTab.findViewById(R.id.badge);
            // The badge starts visible if any of the three unread checks is true; the view is then
            // registered with AppConfig's shared instance either way.
            if (UnreadUtils.hasImUnread(this) || UnreadUtils.hasSupportUnread(this) || UnreadUtils.hasMemberUnread(this)) {
                badge.setVisibility(View.VISIBLE);
            }
            AppConfig.getInstance().setUnreadBadgeView(badge);
            tabLayout.addTab(tabLayout.newTab().setCustomView(moreTab));
        }

        // A page_position extra outside the tab range falls back to the first tab.
        int position = getIntent().getIntExtra("page_position", 0);
        if (position < 0 || position >= tabLayout.getTabCount()) {
            position = 0;
        }
        // Guarded because with no modules there are no tabs, and getTabAt would return null.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(position).select();
            showTab(position);
        }
        // Attached after the initial select, so the starting tab is shown once by the explicit
        // showTab call rather than twice; reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Inflates one tab view without a parent; hiddenTitle uses GONE, so a hidden title takes no
     * space in the layout.
     */
    private View createTabView(int iconRes, String title, boolean hiddenTitle) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconRes);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(hiddenTitle ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Returns the more tag at position tabModules.size(); otherwise it returns the module's name,
     * or its tag when the name is empty. Positions beyond that throw from tabModules.get.
     */
    private String tagOf(int position) {
        if (position == tabModules.size()) {
            return TAG_MORE;
        }
        Module module = tabModules.get(position);
        // 自定义/文章模块没有 name，用其 tag（配置中的键）
        return TextUtils.isEmpty(module.getName()) ? module.getTag() : module.getName();
    }

    /**
     * The more tab gets the whole moreModules list under key. A module tab gets its Module under
     * module and is built from the module's class name by Fragment.instantiate.
     */
    private Fragment createFragment(int position) {
        Bundle args = new Bundle();
        if (position == tabModules.size()) {
            args.putSerializable("key", moreModules);
            Fragment fragment = new MoreFragment();
            fragment.setArguments(args);
            return fragment;
        }
        Module module = tabModules.get(position);
        args.putSerializable("module", module);
        return Fragment.instantiate(this, module.getFragmentClassFullName(), args);
    }

    /**
     * Walks every tab position in one transaction. The selected position is added on first use or
     * shown if it already exists, and every other existing fragment is hidden. The count matches
     * the tab count, so the more position is visited only when that tab exists.
     */
    private void showTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int count = tabModules.size() + (moreModules.isEmpty() ? 0 : 1);
        for (int i = 0; i < count; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tagOf(i));
            if (i == position) {
                if (fragment == null) {
                    transaction.add(R.id.container, createFragment(i), tagOf(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
