/*
 * Grid view that ignores its parent's height limit and measures tall enough to lay out every row.
 */
package cn.selnetro.sdk.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PayGridView extends GridView {

    public PayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec.
        // AT_MOST with it lets the grid report the full height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
