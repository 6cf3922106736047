/*
 * Runs the Alipay option on the pay detail screen. On confirm, it builds request parameters from
 * the pay activity's Cppayment and sends them with HttpReq.doGuildRequest in an SdkAsyncTask. It
 * reads data.chargeInfo from the reply and opens AlipayHFiveActivity with that value as url and
 * paytype 2, then finishes the pay activity. Clicks that come soon after the last accepted one are
 * dropped. An empty reply, an unparseable reply or a non-1000 status shows the network-error
 * toast.
 */
package cn.selnetro.sdk.pay.ali;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.pay.GuildPayActivity;
import cn.selnetro.sdk.pay.view.PayDetailView;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayView extends PayDetailView implements View.OnClickListener {
    private GuildPayActivity payactivity;
    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click always
     * passes.
     */
    private long lasttime = 0;

    public AlipayView(GuildPayActivity payActivity, int paymentId) {
        super(payActivity, paymentId);
        payactivity = payActivity;
    }

    @Override
    public void activityCreated() {
        // Wires the confirm button inherited from PayDetailView to this listener once the activity
        // exists.
        initView();
    }

    public void initView() {
        detailConfirmBt.setOnClickListener(this);
    }

    /**
     * Holds the most recent request task; each accepted confirm click replaces it with a new one.
     */
    private SdkAsyncTask<String> payAsyncTask = null;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();

        // The check runs before the id test, so it covers both buttons. Clicks at 10000 and 11000
        // ms: the second is 1000 ms later and is dropped without updating lasttime, so a click at
        // 11600 ms (1600 later) passes.
        if (now - lasttime < 1500) return;
        lasttime = now;
        int id = v.getId();
        if (id == ResUtil.getId(activity, "guild_paydetail_confirm")) {
            Log.e("alipaybtn", "alipaybtn");
            // The integer money is multiplied by 100 and sent as text, e.g. money 6 becomes "600".
            String amount = payactivity.cppayment.getMoney() * 100 + "";
            final String ext = payactivity.cppayment.getExt();
            final String item_desc = payactivity.cppayment.getItem_desc();
            // "alipayWap" is passed with amount, description and ext to build the request map for
            // this channel.
            final Map<String, String> map = GuildBaseInfo.getInstance().getPayParamsGuide(payactivity, amount, item_desc, ext, "alipayWap");
            payAsyncTask = new SdkAsyncTask<String>() {
                @Override
                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return payactivity;
                }

                @Override
                protected String doInBackground() {
                    Log.e("alipayparam", "alipayparam" + map.toString());
                    // Returns the raw reply text; a null result is turned into "" in onPostExecute
                    // and reported as a network error.
                    return HttpReq.doGuildRequest(map);
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e("alipayrst", "alipayrst" + result);
                    result = result == null ? "" : result;

                    if (result.equals("")) {
                        Toast.makeText(payactivity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(result);
                        // Any requestStatus other than 1000 counts as a network error, and so
                        // does a reply that cannot be parsed (see the catch below).
                        if (jo.getInt("requestStatus") != 1000) {
                            Toast.makeText(payactivity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        // The data field is parsed a second time as JSON. getString also returns
                        // the text of a nested object, so chargeInfo is found whether data arrives
                        // as a string or as an object.
                        String jdata = jo.getString("data").trim();
                        String charge = new JSONObject(jdata).getString("chargeInfo");
                        Log.e("alipayintent", "alipayintent" + charge);
                        Intent alipayintent = new Intent(payactivity, AlipayHFiveActivity.class);
                        alipayintent.putExtra("url", charge);
                        // Pay type 2 is the value that makes AlipayHFiveActivity route navigations
                        // through the Alipay SDK.
                        alipayintent.putExtra("paytype", 2);
                        payactivity.startActivity(alipayintent);
                        // The pay activity closes once the H5 page is launched. Parse failures
                        // leave it open with the network error toast.
                        payactivity.finish();
                    } catch (JSONException e) {
                        Toast.makeText(payactivity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                        Log.d("BindPhone", "Server returns error msg");
                        e.printStackTrace();
                    }
                }
            };
            payAsyncTask.execute();
        } else if (id == ResUtil.getId(activity, "guild_pay_chargemoney")) {
            // The amount button hands off to PayDetailView's selectAmount.
            selectAmount();
        }
    }
}
