package com.ixdelin.mobile.module.cms.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class ReplyActivity extends BaseActivity {

    public void deleteReply(int position) {
    }
}
