/*
 * Shows a fixed grid of icon names for a vocabulary group and returns the chosen one to the caller
 * in the "ICON" extra with MyVocabularyActivity.RESULT_CODE_ICON. The name the caller passed in is
 * kept, and closing through ivClose returns it unchanged, so a choice is only replaced by tapping
 * a grid cell.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.VocabularyIconAdapter;
import dictionary.ofamerican.english_premium.utils.MyActivity;

import java.util.ArrayList;

public class MyVocabularyIconActivity extends MyActivity implements View.OnClickListener {

    RelativeLayout rlTopBar;
    ImageView ivClose;
    GridView gridview;

    VocabularyIconAdapter vocabularyIconAdapter = null;
    ArrayList<String> list = new ArrayList<String>();

    String icon = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);

        // Held so that closing without choosing can return the caller's original name.
        icon = (String) getIntent().getSerializableExtra("ICON");

        // InitId must run first because LoadData sets the adapter on gridview.
        InitId();
        LoadData();
    }

    private void LoadData() {
        // These names are handed to VocabularyIconAdapter; their order fixes the grid layout, and
        // the position in onItemClick indexes straight into this list.
        list.add("voca_1");
        list.add("voca_2");
        list.add("voca_3");
        list.add("voca_4");
        list.add("voca_5");
        list.add("voca_6");
        list.add("voca_7");
        list.add("voca_8");
        list.add("voca_9");
        list.add("voca_10");
        list.add("voca_11");
        list.add("voca_12");
        list.add("voca_13");
        list.add("voca_14");
        list.add("voca_15");
        list.add("voca_16");
        list.add("voca_17");
        list.add("voca_18");
        list.add("voca_19");
        list.add("voca_20");
        list.add("voca_21");
        list.add("voca_22");
        list.add("voca_23");
        list.add("voca_24");
        list.add("voca_25");
        list.add("voca_26");
        list.add("voca_27");
        list.add("voca_28");
        list.add("voca_29");
        list.add("voca_30");
        list.add("voca_31");
        list.add("voca_32");
        list.add("voca_33");
        list.add("voca_34");
        list.add("voca_35");
        list.add("voca_36");
        list.add("voca_37");
        list.add("voca_38");
        list.add("voca_39");
        list.add("voca_40");
        list.add("voca_41");
        list.add("voca_42");
        list.add("voca_43");
        list.add("ic_aa");
        list.add("ic_b");
        list.add("ic_c");
        list.add("ic_d");
        list.add("ic_e");
        list.add("ic_f");
        list.add("ic_g");
        list.add("ic_h");
        list.add("ic_i");
        list.add("ic_j");
        list.add("ic_k");
        list.add("ic_l");
        list.add("ic_m");
        list.add("ic_n");
        list.add("ic_o");
        list.add("ic_p");
        list.add("ic_q");
        list.add("ic_r");
        list.add("ic_w");
        list.add("ic_y");

        vocabularyIconAdapter = new VocabularyIconAdapter(MyVocabularyIconActivity.this, R.layout.adapter_my_vocabulary_icon_gripview, list);
        gridview.setAdapter(vocabularyIconAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Reuses the launching intent and overwrites its "ICON" extra with the tapped name
                // before finishing.
                Intent intent = getIntent();
                intent.putExtra("ICON", list.get(position));
                setResult(MyVocabularyActivity.RESULT_CODE_ICON, intent);
                finish();
            }
        });
    }

    private void InitId() {
        rlTopBar = findViewById(R.id.rlTopBar);
        gridview = findViewById(R.id.gridview);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {

            Intent intent = getIntent();
            // Sends back the original name, so the caller's icon stays as it was.
            intent.putExtra("ICON", icon);
            setResult(MyVocabularyActivity.RESULT_CODE_ICON, intent);
            finish();
        }
    }
}
