/*
 * Shows a five-level satisfaction form with a suggestion box. On submit it sends the score and
 * text through NSDKMsgUtils, sets the shared evaluated flag in NChatUIUtil, shows a toast and
 * closes. LEVEL_IDS and LEVEL_TEXTS are parallel arrays, so a position fixes both a button's label
 * and its score.
 */
package cn.lorrolor.evaluation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.common.ToastUtils;

import com.lorrolor.xnchatui.R;

/**
 * 满意度评价：五级评分加建议，提交后关闭
 */
public class EvaluationActivity extends NBaseActivity implements View.OnClickListener {

    /**
     * 评分选项对应的分值：非常满意 5 … 非常不满意 1
     */
    private static final int[] LEVEL_IDS = {R.id.rb_evaluate_5, R.id.rb_evaluate_4, R.id.rb_evaluate_3, R.id.rb_evaluate_2, R.id.rb_evaluate_1};
    /**
     * This array must keep the same length and order as LEVEL_IDS, because onCreate labels each
     * button from the same index.
     */
    private static final int[] LEVEL_TEXTS = {R.string.xn_evaluate_level5, R.string.xn_evaluate_level4, R.string.xn_evaluate_level3,
            R.string.xn_evaluate_level2, R.string.xn_evaluate_level1};

    private RadioGroup rgEvaluate;
    private EditText etSuggest;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_evaluation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rgEvaluate = (RadioGroup) findViewById(R.id.rg_evaluate);
        etSuggest = (EditText) findViewById(R.id.et_evaluate_suggest);
        for (int i = 0; i < LEVEL_IDS.length; i++) {
            ((RadioButton) findViewById(LEVEL_IDS[i])).setText(LEVEL_TEXTS[i]);
        }
        findViewById(R.id.iv_evaluate_back).setOnClickListener(this);
        findViewById(R.id.btn_evaluate_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_evaluate_back) {
            finish();
        } else if (v.getId() == R.id.btn_evaluate_submit) {
            int result = getResult();
            // With no level chosen, a toast asks for one and nothing is sent.
            if (result == 0) {
                ToastUtils.getInstance().showToast(this, R.string.xn_evaluate_choose);
                return;
            }
            String suggest = etSuggest.getText().toString().trim();
            NSDKMsgUtils.getInstance().sendValuationMsg(result, TextUtils.isEmpty(suggest) ? "" : suggest);
            // The flag is set as soon as the score is handed to sendValuationMsg; no reply is
            // awaited here.
            NChatUIUtil.getIns().setEvaluateSuccess(this);
            ToastUtils.getInstance().showToast(this, R.string.xn_evaluate_success);
            finish();
        }
    }

    /**
     * @return 选中的分值，未选时为 0
     */
    private int getResult() {
        int checked = rgEvaluate.getCheckedRadioButtonId();
        for (int i = 0; i < LEVEL_IDS.length; i++) {
            if (LEVEL_IDS[i] == checked) {
                // The score is the array length minus the index, so rb_evaluate_5 at index 0 gives
                // 5 and rb_evaluate_4 gives 4. With nothing checked the group returns -1, which
                // matches no id, so 0 is returned.
                return LEVEL_IDS.length - i;
            }
        }
        return 0;
    }
}
