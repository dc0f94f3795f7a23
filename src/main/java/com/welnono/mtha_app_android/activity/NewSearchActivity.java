/*
 * Runs a search screen for one search type, given by the "flag" extra. It lists the current user's
 * saved search history from DBManagerSearch and shows a grid of hot searches fetched over HTTP.
 * setupView loads the history newest first, wires the list, delete, keyboard-search and
 * show-all/clear-all handlers, and then starts requestDataByGet. The callback hands the JSON to
 * processData, which sends a SUCCESS or FAIL Message to the handler; on success the handler
 * filters hot searches by type and picks the empty or content layout. Every chosen term opens
 * NewExchangeListActivity with "searchName" and "flagType", and returning from a keyboard search
 * reloads the history.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.HotSearchAdapter;
import com.welnono.mtha_app_android.adpter.NewSearchHitstoryAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.HotSearch;
import com.welnono.mtha_app_android.bean.Search;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.database.DBManagerSearch;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollGridView;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_newSearch_content;
    private TextView tv_newSearch_cancel;
    private NoScrollListView nslv_newSearch;
    private TextView tv_newSearch_all;
    private NoScrollGridView nsgv_newSearch;
    private LinearLayout ll_newsearch_empty;
    private LinearLayout ll_newsearch_context;
    /**
     * Saved history for userId and flag, reversed after each load so the order matches every
     * reload. The click and delete listeners read this field when they fire, so they index into
     * whichever list it holds at that moment.
     */
    private List<Search> query;
    private DBManagerSearch dbManager;
    private SharedPreferences sp;
    private String userId;
    /**
     * Search type from the launching intent; it scopes every history query, insert and delete, and
     * selects which hot searches are shown.
     */
    private String flag;
    private NewSearchHitstoryAdapter newSearchHitstoryAdapter;
    /**
     * Subset of hotSearches whose type equals flag, rebuilt on each SUCCESS message and read by
     * the grid's click handler.
     */
    private ArrayList<HotSearch> newTypeSearch;
    /**
     * All hot searches parsed from the latest response, replaced at the start of processData.
     */
    private ArrayList<HotSearch> hotSearches;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper and the
     * parsed network result reaches the views through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog opened in requestDataByGet for both the SUCCESS and FAIL outcomes.
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {

                newTypeSearch = new ArrayList<>();
                for (int i = 0; i < hotSearches.size(); i++) {
                    if (flag.equals(hotSearches.get(i).getType())) {
                        newTypeSearch.add(hotSearches.get(i));
                    }
                }

                // The empty layout shows only when both lists are empty. For example, three saved
                // terms with zero matching hot searches still show the content layout, with an
                // empty grid.
                if (query.size() == 0 && newTypeSearch.size() == 0) {
                    ll_newsearch_empty.setVisibility(View.VISIBLE);
                    ll_newsearch_context.setVisibility(View.GONE);
                } else {
                    ll_newsearch_empty.setVisibility(View.GONE);
                    ll_newsearch_context.setVisibility(View.VISIBLE);
                    HotSearchAdapter hotSearchAdapter = new HotSearchAdapter(context, newTypeSearch);
                    nsgv_newSearch.setAdapter(hotSearchAdapter);
                    // The grid position maps straight into newTypeSearch because the adapter was
                    // built from that same list.
                    nsgv_newSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(NewSearchActivity.this, NewExchangeListActivity.class);
                            intent.putExtra("searchName", newTypeSearch.get(position).getValue());
                            intent.putExtra("flagType", flag);
                            startActivity(intent);
                        }
                    });
                }
            } else if (msg.what == FAIL) {
                // On FAIL, obj carries the server's resultMessage or a parse-failure text, set in
                // processData.
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);

            }
        }
    };


    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_search);
    }

    @Override
    public void setupView() {
        initViews();
        initLinstener();
        flag = getIntent().getStringExtra("flag");

        sp = getSharedPreferences("identity.xml", 0);
        // Falls back to an empty string when the preference has no "userId".
        userId = sp.getString("userId", "");

        dbManager = new DBManagerSearch(context, "shop");
        // Selection values go in the order userId, then flag; the same pair is used for every
        // reload below.
        query = dbManager.query(new String[]{userId, flag});
        // Reverses the returned list in place; each later reload repeats this so positions in
        // every adapter follow the same order.
        Collections.reverse(query);

        // Mode 1 is used here and after returning from a search; the show-all handler rebuilds the
        // adapter with mode 2.
        newSearchHitstoryAdapter = new NewSearchHitstoryAdapter(context, query, 1);
        nslv_newSearch.setAdapter(newSearchHitstoryAdapter);
        nslv_newSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewSearchActivity.this, NewExchangeListActivity.class);
                intent.putExtra("searchName", query.get(position).getSearch_name());
                intent.putExtra("flagType", flag);
                startActivity(intent);
            }
        });


        newSearchHitstoryAdapter.setDeleteHistoryListener(new NewSearchHitstoryAdapter.DeleteHistoryListener() {
            @Override
            public void deleteHistory(int position) {
                // Removes the matching database row by name, user and type before dropping the
                // item from the list, so the stored history and the list shown stay in step.
                dbManager.deleteSearchOne(query.get(position).getSearch_name(),
                        query.get(position).getUserId(), query.get(position).getSearch_type());
                query.remove(position);
                newSearchHitstoryAdapter.notifyDataSetChanged();
            }
        });



        et_newSearch_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before any new screen is opened.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // This local name shadows the context field used elsewhere in this class, but
                    // only inside this block.
                    String context = et_newSearch_content.getText().toString();
                    // Empty input and the literal text "null" are ignored, yet the action still
                    // returns true, so nothing is saved or opened.
                    if (!context.isEmpty()){
                        if (!"null".equals(context)){
                            // A term is stored only when queryBySearchName finds no row with the
                            // same text, user and type, so repeating a search adds no duplicate;
                            // the search is launched either way.
                            Boolean jug = dbManager.queryBySearchName(new String[]{context, userId, flag});
                            if (!jug) {
                                ArrayList<Search> searches = new ArrayList<Search>();
                                Search search = new Search();
                                search.setUserId(userId);
                                search.setSearch_name(context);
                                search.setSearch_type(flag);
                                searches.add(search);
                                dbManager.add(searches);
                            }
                            Intent intent = new Intent(NewSearchActivity.this, NewExchangeListActivity.class);
                            intent.putExtra("searchName", context);
                            intent.putExtra("flagType", flag);
                            // Started for a result with code 101 so that onActivityResult reloads
                            // the history, which may now include this term.
                            startActivityForResult(intent, 101);
                        }

                    }
                    return true;
                }
                return false;
            }
        });

        tv_newSearch_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The label text serves as the toggle state. The first tap shows the full history
               // and switches the label to the clear-all text; the next tap deletes all history
               // for this user and type and restores the first label.
               String  content = tv_newSearch_all.getText().toString();
               if ("全部搜索记录".equals(content)){
                   tv_newSearch_all.setText("清除全部记录");

                   // Reloads from the database and rebuilds the adapter in mode 2. The delete
                   // listener must be attached again because it belongs to the adapter that was
                   // just replaced.
                   query = dbManager.query(new String[]{userId, flag});
                   Collections.reverse(query);
                   newSearchHitstoryAdapter = new NewSearchHitstoryAdapter(context, query,2);
                   nslv_newSearch.setAdapter(newSearchHitstoryAdapter);

                   newSearchHitstoryAdapter.setDeleteHistoryListener(new NewSearchHitstoryAdapter.DeleteHistoryListener() {
                       @Override
                       public void deleteHistory(int position) {
                           dbManager.deleteSearchOne(query.get(position).getSearch_name(),
                                   query.get(position).getUserId(), query.get(position).getSearch_type());
                           query.remove(position);
                           newSearchHitstoryAdapter.notifyDataSetChanged();
                       }
                   });
                   nslv_newSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                           Intent intent = new Intent(NewSearchActivity.this, NewExchangeListActivity.class);
                           intent.putExtra("searchName", query.get(position).getSearch_name());
                           intent.putExtra("flagType", flag);
                           startActivity(intent);
                       }
                   });

               }else {
                   tv_newSearch_all.setText("全部搜索记录");
                   // Clears both the database rows for this user and type and the in-memory list,
                   // then tells the current adapter to redraw.
                   dbManager.deleteSearchAll(userId, flag);
                   query.clear();
                   newSearchHitstoryAdapter.notifyDataSetChanged();
               }
            }
        });
        // Started only after query is loaded, because the handler reads query.size() when choosing
        // which layout to show.
        requestDataByGet(Url.BASEURL + Url.HOTSEARCH);


    }

    private void initLinstener() {
        tv_newSearch_cancel.setOnClickListener(this);
    }

    private void initViews() {
        et_newSearch_content = getEditText(R.id.et_newSearch_content);
        tv_newSearch_cancel = getTextView(R.id.tv_newSearch_cancel);
        nslv_newSearch = (NoScrollListView) findViewById(R.id.nslv_newSearch);
        tv_newSearch_all = getTextView(R.id.tv_newSearch_all);
        nsgv_newSearch = (NoScrollGridView) findViewById(R.id.nsgv_newSearch);
        ll_newsearch_empty = getLinearLayout(R.id.ll_newsearch_empty);
        ll_newsearch_context = getLinearLayout(R.id.ll_newsearch_context);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel text registers this listener, in initLinstener, and tapping it
            // closes the screen.
            case R.id.tv_newSearch_cancel:
                finish();
                break;
        }
    }

    public void requestDataByGet(String url) {
        // The loading dialog is dismissed in onFailure or in the handler. When processData hits a
        // JSONException, a FAIL message is sent so the dialog still closes.
        DiolagUtil.diolagShow(context);
        // Sets a 100000 ms timeout and lets cached GET responses expire after 1000 ms.
        HttpUtils utils = new HttpUtils(100000);
        utils.configCurrentHttpCacheExpiry(1000);
        utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only shows a toast here and sends no message to the handler,
                // so the layouts stay as they were.
                DiolagUtil.diolagDismiss();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                processData(responseInfo.result);
            }

        });

    }

    /**
     * Expects an object holding "success", "resultCode" and "resultMessage", plus a "result"
     * object with a "hotName" array when success is true. Any missing key throws JSONException,
     * which is turned into a FAIL message.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // Read only so a response without "resultCode" fails parsing; the value is discarded.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Replaced before the message is sent, so the handler sees this response's list; on
            // the FAIL path it stays empty.
            hotSearches = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject object = jsonObject.getJSONObject("result");
                JSONArray hotName = object.getJSONArray("hotName");
                for (int i = 0; i < hotName.length(); i++) {
                    JSONObject childObject = hotName.getJSONObject(i);
                    // Each array element is re-serialised and mapped to a HotSearch through
                    // GsonUtil.
                    HotSearch search = GsonUtil.json2Bean(childObject.toString(), HotSearch.class);
                    hotSearches.add(search);

                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            // Sent only after hotSearches is fully filled, so the handler never sees a partial
            // list.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = FAIL;
            message.obj = "后台数据解析失败！";
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the keyboard search uses code 101. The result code and data are not checked, so the
        // history reloads however that screen was closed.
        if (requestCode == 101) {
            query = dbManager.query(new String[]{userId, flag});
            Collections.reverse(query);
            // Rebuilt in mode 1 with fresh click and delete listeners, matching the setup in
            // setupView.
            newSearchHitstoryAdapter = new NewSearchHitstoryAdapter(context, query, 1);
            nslv_newSearch.setAdapter(newSearchHitstoryAdapter);
            nslv_newSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewSearchActivity.this, NewExchangeListActivity.class);
                    intent.putExtra("searchName", query.get(position).getSearch_name());
                    intent.putExtra("flagType", flag);
                    startActivity(intent);
                }
            });
            newSearchHitstoryAdapter.setDeleteHistoryListener(new NewSearchHitstoryAdapter.DeleteHistoryListener() {
                @Override
                public void deleteHistory(int position) {
                    dbManager.deleteSearchOne(query.get(position).getSearch_name(),
                            query.get(position).getUserId(), query.get(position).getSearch_type());
                    query.remove(position);
                    newSearchHitstoryAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
