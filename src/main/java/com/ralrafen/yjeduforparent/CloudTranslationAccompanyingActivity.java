package com.ralrafen.yjeduforparent;

/**
 * 外语陪练：菜单"外语陪练"打开的页面，显示与ForeignLanguageActivity相同的静态内容
 */
public class CloudTranslationAccompanyingActivity extends ForeignLanguageActivity {

}
