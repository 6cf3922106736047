/*
 * Title-less dialog on a transparent background that shows a list of amount strings in a grid.
 * Tapping a cell records its index, closes the dialog and copies the cell's string into the given
 * view, which is cast to TextView. The one-argument constructor only stores the context and sets
 * no content. MoneyAdapter uses the dialog's context to inflate its cells.
 */
package cn.selnetro.sdk.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.ResUtil;

import java.util.List;

public class AmountDialogHelper extends Dialog {

    private Context context;
    private int position;

    public AmountDialogHelper(Context context) {
        super(context);
        this.context = context;
    }

    public AmountDialogHelper(Context context, List<String> payNOList, final View edit) {
        super(context);
        this.context = context;

        // requestWindowFeature must run before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(ResUtil.getLayoutId(context, "guild_pay_amount_dialog"));
        this.setCanceledOnTouchOutside(true);

        //确认充值额度
        GridView gridview = this.findViewById(ResUtil.getId(context, "guild_pay_amount_select"));
        int payNoNum = payNOList.size();
        // The column count is the item count capped at three. Two items give 2 columns, and seven
        // items give 3 columns over 3 rows.
        if (payNoNum < 3) {
            gridview.setNumColumns(payNoNum);
        } else {
            gridview.setNumColumns(3);
        }
        MoneyAdapter moneyAdapter = new MoneyAdapter(payNOList);
        gridview.setAdapter(moneyAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Stored before dismiss so getPosition already holds the new index when dismissal
                // callbacks run.
                AmountDialogHelper.this.position = position;
                AmountDialogHelper.this.dismiss();

                ((TextView) edit).setText(parent.getAdapter().getItem(position).toString());
            }
        });
    }

    /**
     * Returns 0 until a cell is tapped, which looks the same as picking the first item.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Inner, not static, so getView can reach the dialog's context. It holds the caller's list
     * itself, not a copy.
     */
    class MoneyAdapter extends BaseAdapter {

        private List<String> payNOList;

        public MoneyAdapter(List<String> payNOList) {
            this.payNOList = payNOList;
        }

        @Override
        public int getCount() {
            return payNOList.size();
        }

        @Override
        public Object getItem(int position) {
            return payNOList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid passes one in. Otherwise it inflates a new one
            // with no parent.
            LinearLayout linear = (LinearLayout) convertView;
            if (linear == null) {
                linear = (LinearLayout) LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "guild_pay_amount_adaper"), null);

            }
            TextView money = linear.findViewById(ResUtil.getId(context, "guild_pay_amount_tv"));
            // The empty-string concatenation turns a null entry into the text "null".
            money.setText("" + payNOList.get(position));
            return linear;
        }

    }
}
