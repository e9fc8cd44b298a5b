package com.ixdelin.mobile.module.business.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {

    public void setPics(int position, ArrayList<String> pics) {
    }
}
