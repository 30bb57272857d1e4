/*
 * Shows a centered, display-wide dialog that shows a given price and has a close icon. Its pay
 * button dismisses the dialog and reports a fixed amount to the registered listener.
 */
package com.jaltavo.timewheel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavo.timewheel.R;

public class UnlockDialog extends Dialog {
    private TextView tvPayWechat;
    public interface OnPayClickListener{
        void onPayClick(String payMode, int amount);
    }
    /**
     * Null until setOnPayClickListener is called; a tap then only dismisses.
     */
    private OnPayClickListener onPayClickListener;


    public UnlockDialog(Context context, String price) {
        super(context, R.style.CustomConfirmDialog);
        Window window = getWindow();

        Display display = window.getWindowManager().getDefaultDisplay();
        // Uses the display width in pixels to make the dialog window as wide as the screen.
        int width = display.getWidth();
        // The window attributes are changed in place here, before the content view is set in init.
        getWindow().getAttributes().width = width;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The price must be stored before init, which writes it into R.id.money.
        this.price = price;
        init();
    }

    private String price;
    private void init() {
        setContentView(R.layout.dialog_unlock);
        tvPayWechat = findViewById(R.id.tv_pay_wechat);

        ImageView ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.money)).setText("￥"+price);
        setPayWechat();
        setPayAlipay();
    }

    private void setPayAlipay() {

    }

    private void setPayWechat() {
        tvPayWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPayClickListener!=null){
                    // The amount is the constant 580; it is not derived from the price passed to
                    // the constructor.
                    onPayClickListener.onPayClick("weixin",580);
                }
            }
        });
    }


    /**
     * The listener is read when the button is tapped, so setting it after construction is enough.
     */
    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

}
