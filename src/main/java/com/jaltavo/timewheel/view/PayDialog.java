/*
 * Shows a dialog with a grid of six fixed amounts, a close icon and two payment buttons. Tapping a
 * grid item stores its amount in selMoney. Tapping either button dismisses the dialog. If an
 * amount was picked, the button passes its mode string and the amount times 100 to the registered
 * OnPayClickListener; otherwise it only shows a short toast.
 */
package com.jaltavo.timewheel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.timewheel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog {
    public interface OnPayClickListener{
        void onPayClick(String payMode, int amount);
    }
    /**
     * Null until setOnPayClickListener is called; a button tap with no listener only dismisses the
     * dialog.
     */
    private OnPayClickListener onPayClickListener;

    private GridView gvMoney;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;
    /**
     * SimpleAdapter binds each row map's "text" value to the R.id.tv_money view of item_money.
     */
    String[] from = { "text" };
    int[] to = { R.id.tv_money };
    private String[] moneyArray;
    /**
     * Zero means no amount has been chosen, and both buttons test for that. After a tap it keeps
     * the last tapped value.
     */
    private int selMoney =0;
    private TextView tvPayAlipay;
    private TextView tvPayWechat;

    public PayDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.view_xhzz);

        gvMoney = findViewById(R.id.gv_money);
        tvPayWechat = findViewById(R.id.tv_pay_wechat);
        tvPayAlipay = findViewById(R.id.tv_pay_alipay);

        ImageView ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setGv();
        setPayWechat();
        setPayAlipay();
    }

    private void setGv() {
        // Each entry is later read with Integer.parseInt, so each must stay a plain integer
        // string.
        moneyArray = new String[]{"2","5","18","88","128","288"};
        dataList = new ArrayList<Map<String, Object>>();
        for (int i = 0;i<moneyArray.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", moneyArray[i]);
            dataList.add(map);
        }
        adapter = new SimpleAdapter(getContext(), dataList,//数据源
                R.layout.item_money,//xml实现
                from,
                to);
        gvMoney.setAdapter(adapter);
        gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // The position indexes moneyArray directly because dataList was built from it in
                // the same order; tapping the third item sets selMoney to 18.
                selMoney = Integer.parseInt(moneyArray[position]);
            }
        });
    }

    private void setPayAlipay() {
        tvPayAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the amount check, so it is gone even when the toast is
                // shown.
                dismiss();
                if (selMoney == 0){
                    Toast.makeText(getContext(),"请选择金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount sent is selMoney * 100, so picking 88 passes 8800.
                if (onPayClickListener!=null){
                    //支付方式，金额数
                    onPayClickListener.onPayClick("alipay",selMoney*100);
                }
            }
        });
    }

    private void setPayWechat() {
        tvPayWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the other button, differing only in the mode string passed.
                dismiss();
                if (selMoney == 0){
                    Toast.makeText(getContext(),"请选择金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (onPayClickListener!=null){
                    onPayClickListener.onPayClick("weixin",selMoney*100);
                }
            }
        });
    }

    /**
     * The listener is read at click time, so it can be set any time before a button is tapped.
     */
    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }
}
