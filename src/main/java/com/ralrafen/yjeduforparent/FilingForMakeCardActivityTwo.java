/*
 * Second step of the card filing flow: two spinners offer blood types and contact relations from
 * fixed string arrays, and Next opens the photo step.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class FilingForMakeCardActivityTwo extends BaseFragmentActivity implements
    View.OnClickListener {

    /**
     * Adapter positions follow these arrays, so position 0 of the blood type spinner is the first
     * entry and the last entry is the catch-all option.
     */
    private static final String[] bloodType = {"A型", "B型", "O型", "AB型", "其他"};
    private static final String[] conttacts = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};
    private Button btn_next;
    private LinearLayout line_back;
    private Spinner sp_bloodType;
    private Spinner sp_contacts;
    private ArrayAdapter<String> adapter1;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filingformakecard_two);
        super.onCreate(savedInstanceState);
        btn_next = (Button) this.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        line_back = (LinearLayout) this.findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        initSpinner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                this.finish();
                break;
            case R.id.btn_next:
                // The spinner selections are not read here; the photo step starts with no extras.
                startActivity(new Intent(FilingForMakeCardActivityTwo.this,
                        FilingForMakeCardActivityThree.class));
                break;

        }
        super.onClick(v);
    }

    public void initSpinner() {
        sp_bloodType = (Spinner) findViewById(R.id.spinner_xuexin);
        sp_contacts = (Spinner) findViewById(R.id.spinner_contacts);

        sp_bloodType.setPrompt("请选择");
        sp_contacts.setPrompt("请选择");

        // Both spinners share one item layout and text view id, so only the data arrays differ
        // between them.
        adapter = new ArrayAdapter<String>(this, R.layout.item_sp_class_name_small, R.id.tv_myClassName,
                bloodType);

        adapter1 = new ArrayAdapter<String>(this, R.layout.item_sp_class_name_small, R.id.tv_myClassName,
                conttacts);

        sp_bloodType.setAdapter(adapter);
        sp_contacts.setAdapter(adapter1);
    }
}
