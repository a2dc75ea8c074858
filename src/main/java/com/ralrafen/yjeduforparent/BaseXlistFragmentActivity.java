/*
 * Base activity that adds pull-refresh, pull-load and loading state flags.
 */
package com.ralrafen.yjeduforparent;

/**
 * 用于下拉刷新封装
 *
 */
public class BaseXlistFragmentActivity extends BaseFragmentActivity {
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
}
