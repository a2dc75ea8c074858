/*
 * Shows the family members linked to the current child and lets a main guardian add or delete
 * them. On create, and after any activity started from here returns, getDate posts the child id
 * and fills lists from the first returned model. It then uses that model's student name to ask
 * whether the current user is the main guardian. If so, getParentRelationList loads every relation
 * type, and deleElements keeps only those not yet used by a listed member, for the add button to
 * pass on; otherwise the add button is hidden. These asynchronous callbacks share lists,
 * isMainRelation and both relation lists, so which responses have arrived decides what the context
 * menu and add button allow.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerio.myedutohome.adapter.FamiltiesAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.FamilyTiesModel;
import com.prinerio.myedutohome.model.ParentRelationListModel;
import com.prinerio.myedutohome.model.ParentVoListModel;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 家庭关系
 */
public class FamilyTiesActivity extends BaseFragmentActivity implements View.OnClickListener {

    private XListView xlv_content;

    private FamiltiesAdapter familtiesAdapter;// 家庭成员的适配器

    /**
     * Set only by the main-guardian response; until it arrives it is false, so a long press offers
     * no delete item.
     */
    private boolean isMainRelation;
    private LinearLayout line_back;
    private ParentVoListModel guardianModel;// 监护人数据模型

    /**
     * Members of the first model from getDate, replaced on each reload and shrunk in place after a
     * delete; list positions map to it with an offset of one.
     */
    private ArrayList<ParentVoListModel> lists;

    private String name;//学生名字
    private ImageView creat_ig;
    /**
     * Relation types still free for a new member; null until the relation list has loaded, and the
     * add button refuses to open while it is null or empty.
     */
    private List<ParentRelationListModel> Guardians_RelationListModel;
    /**
     * Full relation list from the server; deleElements copies it and never changes it.
     */
    private List<ParentRelationListModel> RelationListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familties);
        initUi();
        initListener();
        getDate();// 获取数据

    }

    /**
     * 删除指定元素
     */
    private void deleElements(ArrayList<ParentVoListModel> lists) {
        // Each call starts from a fresh copy of the full list, so a relation freed by a delete
        // becomes available again.
        if (Guardians_RelationListModel == null) {
            Guardians_RelationListModel = new ArrayList<ParentRelationListModel>();
        } else {
            Guardians_RelationListModel.clear();
        }

        for (ParentRelationListModel Model : RelationListModel) {
            Guardians_RelationListModel.add(Model);
        }

        // Drops every relation whose value equals some member's relation; e.g. members with
        // relations A and B against the list [A, B, C] leave [C].
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < Guardians_RelationListModel.size(); j++) {
                if (lists.get(i).getParentRelation()
                        .equals(Guardians_RelationListModel.get(j).getValue())) {
                    Guardians_RelationListModel.remove(j);
                }
            }
        }

    }

    /**
     * 加载展示
     */
    private void initAdapter() {
        // The adapter is built once and handed to the list view; later calls give it the new list
        // and refresh it in place.
        if (familtiesAdapter == null) {
            familtiesAdapter = new FamiltiesAdapter(this, lists);
            xlv_content.setAdapter(familtiesAdapter);
        } else {
            familtiesAdapter.setList(lists);
            familtiesAdapter.notifyDataSetChanged();
        }
    }

    private void initUi() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        xlv_content = (XListView) findViewById(R.id.xlv_content);
        creat_ig = (ImageView) findViewById(R.id.creat_ig);
    }

    private void initListener() {
        line_back.setOnClickListener(this);
        creat_ig.setOnClickListener(this);
        // Pull to refresh and load more are off, so the data is reloaded only through getDate.
        xlv_content.setPullLoadEnable(false);
        xlv_content.setPullRefreshEnable(false);
        // Registering the list is what makes a long press reach onCreateContextMenu.
        registerForContextMenu(xlv_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:

                // A caller that passed a "mark" extra gets RESULT_OK back; without it the activity
                // closes with no result set.
                Intent intent = getIntent();
                String mark = intent.getStringExtra("mark");
                if (mark != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.creat_ig:
                // Adding needs at least one free relation type, which the next screen receives as
                // a Serializable extra; the list is always built as an ArrayList in deleElements.
                if (Guardians_RelationListModel != null && Guardians_RelationListModel.size() > 0) {
                    Intent intent2 = new Intent(this, AddFamliyGuardianActivity.class);
                    intent2.putExtra("list",
                            (Serializable) Guardians_RelationListModel);
                    startActivityForResult(intent2, 1);
                } else {
                    showToast("\u52a0\u8f7d\u5173\u7cfb\u5217\u8868\u5931\u8d25\uff0c\u4e0d\u80fd\u6dfb\u52a0\u5bb6\u5ead\u6210\u5458");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request code or result, so returning from the add screen refreshes
        // both the members and the free relations.
        getDate();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (isMainRelation) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The same offset of one is used by delete to index lists; e.g. info.position 2 gives
            // 1 and shows the menu, while info.position 1 gives 0, so lists[0] is never offered
            // for deletion.
            int position = info.position - 1;
            if (position > 0) {
                getMenuInflater().inflate(R.menu.delete_guardian, menu);
            }
        }


    }

    public boolean onContextItemSelected(final MenuItem item) {
        // Only the delete item is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.delete_guardian) {
            return super.onContextItemSelected(item);
        } else {

            delete(item);
            return true;
        }
    }

    private void delete(final MenuItem item) {
        showMyProDialog("\u63d0\u4ea4\u6570\u636e\u4e2d");
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        AjaxParams params = new AjaxParams();
        params.put("studentUserId", MyApp.getInstance().currentChildId);
        // The member is found with the same position minus one as the context menu, so both must
        // keep the same offset.
        params.put("parentId", lists.get(info.position - 1).getId());
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.DELETEPARENTBYSTUDENTUSERIDANDPARENTIDANDPARENTUSERID, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissMyProDialog();
                super.onFailure(t, errorNo, strMsg);
                showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
            }

            @Override
            public void onSuccess(String result) {
                dismissMyProDialog();
                System.out.println("result-->\u5220\u9664" + result);
                // Only the exact reply "1" counts as deleted; any other text shows the failure
                // toast and leaves the list unchanged.
                if (result.equals("1")) {// 删除成功
                    showToast("\u5220\u9664\u6210\u529f");
                    // The member is removed locally instead of reloading, and the free relations
                    // are worked out again only if the relation list has been loaded.
                    lists.remove(info.position - 1);
                    initAdapter();
                    if (RelationListModel != null) {
                        deleElements(lists);
                    }
                } else {// 删除失败
                    showToast("\u5220\u9664\u5931\u8d25");
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDate() {
        showMyProDialog();
        AjaxParams params = new AjaxParams();
        params.put("studentId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.GETPARENTLISTBYSTUDENTID, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");

                        dismissMyProDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        System.out.println("result-->\u5bb6\u5ead\u5173\u7cfb\u5217\u8868" + result);
                        dismissMyProDialog();
                        // A null or empty body is ignored without a message and keeps the previous
                        // data.
                        if (result != null && !result.equals("")) {

                            List<FamilyTiesModel> modelArray = ResolveJsonHelper.getModelArray(result, FamilyTiesModel.class);


                            // An empty result shows a toast and returns before lists is touched,
                            // so the last list stays on screen.
                            if (modelArray == null || modelArray.size() <= 0) {
                                showToast("\u6682\u65e0\u6570\u636e");
                                return;
                            }

                            // Only the first model in the array is used, both for the name and for
                            // the members.
                            name = modelArray.get(0).getStudentName();

                            if (name != null && !name.equals("")) {
                                // This request is asynchronous, so its reply arrives after lists
                                // is assigned below; getParentRelationList depends on that order
                                // to find lists filled.
                                getjudgeIsMainParent();
                            }

                            // The cast needs the returned list to be an ArrayList at run time, or
                            // it throws ClassCastException.
                            lists = (ArrayList<ParentVoListModel>)
                                    modelArray.get(0).
                                            getParentVoList();
                            // With no members the adapter is neither built nor refreshed.
                            if (lists != null && lists.size() > 0) {
                                initAdapter();
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the on-screen back button.
        Intent intent = getIntent();
        String mark = intent.getStringExtra("mark");
        if (mark != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }

        super.onBackPressed();
    }

    /**
     * 判断是否是主监护人
     */
    private void getjudgeIsMainParent() {
        AjaxParams params = new AjaxParams();
        params.put("parentUserId", MyApp.getInstance().currentUserId);
        params.put("studentName", name);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.JUDGEISMAINPARENTBYPARENTUSERNAMEANDSTUDENTUSERNAME,
                params, new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        super.onFailure(t, errorNo, strMsg);
                        // Only a socket timeout gets a toast; other failures are silent and leave
                        // isMainRelation and the add button as they were.
                        if (t.toString().equals("java.net.SocketTimeoutException")) {
                            showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
                        }

                    }

                    @Override
                    public void onSuccess(String result) {
                        System.out.println("result-->\u662f\u5426\u662f\u4e3b\u76d1\u62a4\u4eba" + result);
                        if (result != null && !result.equals("")) {
                            // "1" marks the user as main guardian; any other non-empty reply hides
                            // the add button and turns off deletion.
                            if (result.equals("1")) {//现在是主监护人身份
                                getParentRelationList();
                                isMainRelation = true;
                            } else {
                                creat_ig.setVisibility(View.GONE);
                                isMainRelation = false;
                            }
                        }
                    }
                });

    }

    /**
     * 获取家庭成员关系解析
     */
    private void getParentRelationList() {
        AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        // This request is sent with no parameters and is not signed, unlike the others in this
        // class.
        fh.post(HttpUrl.GETPARENTRELATIONLIST, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        super.onFailure(t, errorNo, strMsg);
                        if (t.toString().equals("java.net.SocketTimeoutException")) {
                            showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
                        }


                    }

                    @Override
                    public void onSuccess(String result) {

                        System.out.println("result-->\u5bb6\u5ead\u5173\u7cfb\u5217\u8868" + result);
                        if (result != null && !result.equals("")) {

                            RelationListModel = ResolveJsonHelper.getModelArray(result, ParentRelationListModel.class);

                            // The add button appears and free relations are computed only when
                            // members are already loaded; with no members the button keeps its
                            // layout visibility.
                            if (lists != null && lists.size() > 0) {
                                creat_ig.setVisibility(View.VISIBLE);
                                deleElements(lists);
                            }

                        }
                    }
                });

    }
}
