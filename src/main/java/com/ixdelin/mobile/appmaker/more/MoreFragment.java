/*
 * Shows the modules passed in the fragment arguments as a clickable list, and opens each module's
 * activity on tap. onCreate reads the module list and records the first position of the IM,
 * support and member entries by matching their icon drawables. onCreateView inflates the layout
 * and calls initViews, so those indexes are set before the click listener reads them. A tap starts
 * the module's activity by class name. For the IM or support row it also clears that module's
 * unread count and hides the shared badge once no other tracked unread remains.
 */
package com.ixdelin.mobile.appmaker.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fy.ljf.R;
import com.ixdelin.mobile.appmaker.adapter.ModuleListAdapter;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.util.UnreadUtils;
import com.ixdelin.mobile.module.common.util.ToolbarUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreFragment extends Fragment {

    private Context context;

    /**
     * Filled from the "key" argument in onCreate. List positions match the ListView rows, so a
     * click position indexes it directly.
     */
    private ArrayList<Module> modules;

    /**
     * Row positions of the first IM, support and member modules, or -1 when the list has none of
     * that kind; these three are written only in onCreate and only read afterwards.
     */
    private int imIndex = -1;
    private int supportIndex = -1;
    private int memberIndex = -1;

    private void initViews(View rootView) {
        // The host activity is the context for the toolbar setup, the adapter and the launch
        // intents.
        context = getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ToolbarUtils.setupToolbar(context, toolbar, R.bool.hidden_nav_title_more, R.string.activity_main_tab_more, R.string.activity_main_nav_more);

        ListView listView = (ListView) rootView.findViewById(R.id.listview);

        ModuleListAdapter moduleListAdapter = new ModuleListAdapter(context, modules);
        listView.setAdapter(moduleListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity class is resolved by name at run time. If it cannot be found, the
                // ClassNotFoundException is caught below, so nothing starts and no unread state is
                // cleared.
                String activityName = modules.get(position).getActivityClassFullName();
                try {
                    Class<?> activityClass = Class.forName(activityName);
                    Intent intent = new Intent(context, activityClass);
                    // Casting to the concrete type picks the matching putExtra overload at compile
                    // time. Modules of any other type are cast to Serializable and must implement
                    // it.
                    if (modules.get(position) instanceof CustomModule) {
                        CustomModule customModule = (CustomModule) modules.get(position);
                        intent.putExtra("module", customModule);
                    } else if (modules.get(position) instanceof CmsModule) {
                        CmsModule cmsModule = (CmsModule) modules.get(position);
                        intent.putExtra("module", cmsModule);
                    } else {
                        intent.putExtra("module", (Serializable) modules.get(position));
                    }
                    startActivity(intent);

                    //隐藏未读提示
                    if (position == imIndex) {
                        // The badge is shared by the IM, support and member modules, so it is
                        // hidden only when the others report nothing unread. If neither of the
                        // others is in the list, it is hidden without checking them. A tap on the
                        // member row clears nothing.
                        AppConfig.getInstance().clearImUnread();
                        if (supportIndex == -1 && memberIndex == -1) {
                            // 只有im模块
                            AppConfig.getInstance().getUnreadBadgeView().setVisibility(View.GONE);
                        } else {
                            if (!UnreadUtils.hasSupportUnread(context) && !UnreadUtils.hasMemberUnread(context)) {
                                AppConfig.getInstance().getUnreadBadgeView().setVisibility(View.GONE);
                            }
                        }
                    } else if (position == supportIndex ) {
                        // Same rule as the IM branch with the roles swapped. For example, with
                        // imIndex 2 and memberIndex -1, the badge stays visible while UnreadUtils
                        // still reports IM unread.
                        AppConfig.getInstance().clearSupportUnread();
                        if (imIndex == -1 && memberIndex == -1) {
                            AppConfig.getInstance().getUnreadBadgeView().setVisibility(View.GONE);
                        } else {
                            if (!UnreadUtils.hasImUnread(context) && !UnreadUtils.hasMemberUnread(context)) {
                                AppConfig.getInstance().getUnreadBadgeView().setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The loop scans every module, but each index keeps its first match because of the ==
            // -1 guards, and the else-if chain lets one module fill at most one index. A null list
            // returns early with all three indexes still -1.
            modules = (ArrayList<Module>) bundle.getSerializable("key");
            if (modules == null) {
                return;
            }
            for (int i = 0; i < modules.size(); i++) {
                if (imIndex == -1 && modules.get(i).getDrawableResID() == R.drawable.btn_im_normal) {
                    imIndex = i;
                } else if (supportIndex == -1 && modules.get(i).getDrawableResID() == R.drawable.btn_support_normal) {
                    supportIndex = i;
                } else if (memberIndex == -1 && modules.get(i).getDrawableResID() == R.drawable.btn_member_normal) {
                    memberIndex = i;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(view);
        return view;
    }
}
