/*
 * A support-library Fragment subclass with no members; it behaves just as Fragment does.
 */
package com.ixdelin.mobile.module.reverse.fragments;

import android.support.v4.app.Fragment;

public class ReserveListFragment extends Fragment {
}
