/*
 * Lets a user set a new password. onClick reads both fields and runs them through nested checks:
 * non-empty, 6 to 16 characters, the StringUtil tests, equality and an alphanumeric pattern. Only
 * when every check passes does it send a GET request carrying the userId read from the
 * identity.xml preferences. requestDataByGet passes the response body to processData, which reads
 * the success flag and posts a SUCCESS or FAIL Message to handler. On SUCCESS the handler saves
 * the returned member fields, calls BaseApplication.delete(), clears the saved pw and opens
 * LoginActivity; on FAIL it shows the server's resultMessage.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.LoginMember;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/*
*设置新密码页面
* */
public class SetNewPwActivityTwo extends Activity implements View.OnClickListener {

    /**
     * These are the what codes that processData puts on the Message it sends to handler, and that
     * handleMessage switches on.
     */
    private static final int FAIL = 2;
    private static final int SUCCESS = 1;
    private EditText et_newPw;
    private EditText et_reNewPw;
    private Button btn_finish;
    private ImageView tv_setPwActivity_back;
    /**
     * The password is kept in a field, not a local, because handler writes it under "pw" only
     * after the asynchronous request has returned.
     */
    private String newPw;
    private String reNewPw;
    private LinearLayout ll_setnewpw_activity;
    /**
     * The identity.xml preferences are assigned in onCreate. onClick reads userId from them before
     * the request, and handler writes them on success, so both rely on onCreate having run first.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pw_two);
        // 添加Activity到容器中
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
        // The view fields stay null until initViews runs, so it must come before the
        // setOnClickListener calls below.
        initViews();
        sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        btn_finish.setOnClickListener(this);
        ll_setnewpw_activity.setOnClickListener(this);
        tv_setPwActivity_back.setOnClickListener(this);
    }

    private void initViews() {
        et_newPw = (EditText) findViewById(R.id.et_newPw);
        et_reNewPw = (EditText) findViewById(R.id.et_reNewPw);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        ll_setnewpw_activity = (LinearLayout) findViewById(R.id.ll_setnewpw_activity);
        tv_setPwActivity_back = (ImageView) findViewById(R.id.tv_setPwActivity_back);
    }

    @Override
    public void onClick(View v) {
        // Three ids are handled: a tap on the root layout hides the keyboard, the finish button
        // validates and submits, and the back image closes the page.
        switch(v.getId()){
            case R.id.ll_setnewpw_activity:
                // 隐藏小键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_newPw.getWindowToken(), 0);
                break;
            case R.id.btn_finish:
                /**
                 *1.获取用户输入的新密码和再次输入的新密码
                 */
                newPw = et_newPw.getText().toString().trim();
                reNewPw = et_reNewPw.getText().toString().trim();
                //判断两次输入的密码是否为空
                if(!TextUtils.isEmpty(newPw)&&!TextUtils.isEmpty(reNewPw)&&!"null".equals(newPw)&&!"null".equals(reNewPw)){
                    // Both lengths are checked separately. For example, "abc12" has 5 characters
                    // and stops here, while a 17-character entry passes this check and fails the
                    // next one.
                    if((newPw.length()>= 6)&&(reNewPw.length()>= 6)){
                        if((newPw.length()<= 16)&&(reNewPw.length()<= 16)){
                            if(!StringUtil.isNumeric(newPw)&&!StringUtil.isNumeric(reNewPw)){
                                // This starts at true and becomes false as soon as one character
                                // fails StringUtil.isCharacter, which also ends the loop. It stays
                                // true only if every character passes.
                                boolean character1 = true;
                                //逐个字符检查新密码，遇到不满足isCharacter的字符即停止
                                for (int i= 0;i<newPw.length();i++){
                                    char a = newPw.charAt(i);
                                     character1 = StringUtil.isCharacter(a+"");
                                    LogUtil.i(character1+"...");
                                    if(!character1){
                                        break;
                                    }
                                }
                                boolean character2 = true;
                                //逐个字符检查再次输入的密码，遇到不满足isCharacter的字符即停止
                                for (int i= 0;i<reNewPw.length();i++){
                                    char a = reNewPw.charAt(i);
                                    character2 = StringUtil.isCharacter(a+"");
                                    LogUtil.i(character2+"...");
                                    if(!character2){
                                        break;
                                    }
                                }
                                // The flow goes on only when both entries contain at least one
                                // character that fails isCharacter; otherwise the else branch
                                // shows its toast.
                                if(!character1&&!character2){//两次输入的密码均含有不满足isCharacter的字符
                                    //判断两次输入的密码是否一致
                                    if(newPw.equals(reNewPw)){
                                        // The first lookahead rejects strings made only of digits
                                        // and the second rejects strings made only of letters. The
                                        // body then requires six or more ASCII letters or digits
                                        // and nothing else. For example, "abc123" matches,
                                        // "abcdef" and "123456" fail, and "abc-123" fails because
                                        // of the '-'.
                                        String s = "(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{6,})$";
                                        String newPwTwo = newPw;
                                        boolean matches = newPwTwo.matches(s);
                                        if(matches){
                                            // If no userId was ever saved, the empty default is
                                            // used and the request is still sent.
                                            String userId = sp.getString("userId", "");
                                            /*
                                            * 上传服务器，修改保存密码
                                            * */
                                            String params = "userId=" + userId +"&password=" + newPw +"&memberId="+userId;
                                            // requestCode 1 is the code that onSuccess routes to
                                            // processData.
                                            requestDataByGet(Url.BASEURL + Url.SETNEWPWURL + params,1);
                                            // The progress dialog opened here is closed by
                                            // handler, by onFailure or by the JSON error branch in
                                            // processData.
                                            DiolagUtil.diolagShow(this);
                                        }else{
                                            T.showLong(this, "密码必须包含数字和字母！");
                                        }
                                    }else{
                                        Toast.makeText(SetNewPwActivityTwo.this, "两次密码不一致，请重新设置！", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(SetNewPwActivityTwo.this, "您设置的密码不包含数字，请重新设置！", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(SetNewPwActivityTwo.this, "您设置的密码不包含字母，请重新设置！", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(SetNewPwActivityTwo.this, "您设置的密码超过16位，请重新设置！", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(SetNewPwActivityTwo.this, "您设置的密码不足6位，请重新设置！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(SetNewPwActivityTwo.this, "密码不能为空，请重新设置！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_setPwActivity_back:
                finish();
                break;
        }
    }

    /*
     * get方式请求数据
     */
    public void requestDataByGet(final String uri, final int requestCode) {
        // A new HttpUtils is created for each call. All parameters travel in the URI, which is why
        // the params argument is null.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, uri, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Only requestCode 1 is passed on; a response for any other code is only logged.
                switch (requestCode) {
                    case 1:
                        processData(responseInfo.result);
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                T.showLong(SetNewPwActivityTwo.this, "后台数据解析失败！");
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the preference writes and toasts below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SUCCESS) {
                DiolagUtil.diolagDismiss();
                LoginMember loginMember = (LoginMember) msg.obj;
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("levelDiscount",loginMember.getLevelDiscount());
                edit.putInt("loginCount",loginMember.getLoginCount());
                edit.putString("memberConsumeAccount",loginMember.getMemberConsumeAccount());
                edit.putString("memberIntegral",loginMember.getMemberIntegral());
                edit.putString("userAccount",loginMember.getUserAccount());
                edit.putString("userClubAge",loginMember.getUserClubAge());
                edit.putString("userId",loginMember.getUserId());
                edit.putString("userLevel",loginMember.getUserLevel());
                edit.putString("token",loginMember.getToken());
                // This stores the new password together with the member fields. The separate
                // editor further down then overwrites "pw" with an empty string, so "pw" ends up
                // empty.
                edit.putString("pw",newPw);
                edit.commit();
                BaseApplication myApplication = BaseApplication.getInstance();
                myApplication.delete();
                // This local sp shadows the field but opens the same identity.xml file, so its
                // commit clears the value that was committed above.
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sp.edit();
                edit1.putString("pw","");//密码存取
                edit1.commit();

                Intent intent = new Intent(SetNewPwActivityTwo.this, LoginActivity.class);
                startActivity(intent);
            }else if(msg.what == FAIL){
                DiolagUtil.diolagDismiss();
                String resultMessage = (String) msg.obj;
                T.showLong(SetNewPwActivityTwo.this,resultMessage);
            }
        }

        ;
    };

    /*
     * 处理获取token数据
     */
    private void processData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean and getString throw JSONException when a key is missing, and the catch
            // below handles that case.
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain takes a Message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS;
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                // Only the nested "result" object is turned into a LoginMember, and only when
                // success is true.
                LoginMember loginMember = GsonUtil.json2Bean(jsonObject1.toString(), LoginMember.class);
                msg.obj = loginMember;
            }else{
                msg.what = FAIL;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            DiolagUtil.diolagDismiss();
            T.showLong(SetNewPwActivityTwo.this, "后台数据解析失败！");
        }
    }
}
