package com.prinerio.myedutohome.fragment;

/**
 * 我的页面
 * 
 *
 */
public class MyCenterFragment extends BaseFragment {
}
