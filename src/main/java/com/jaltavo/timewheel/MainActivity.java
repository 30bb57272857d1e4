/*
 * Settings screen for a clock wallpaper. Four seek bars save position, scale and rotation values
 * through PrefsHelper and call dateTimeView.resetPos(), and two color pickers save background and
 * text colors under the same preferences. onCreate registers with EventBus and requests start data
 * from TimeRouletteApi; the parsed StartData fills the ad buttons and images, runs the update
 * check, and decides whether setting the wallpaper needs payment. Payment runs requestPayOrder,
 * then an EventBus Item event triggers an order query; on success it records the purchase and
 * launches the wallpaper setter, whose result comes back through onActivityResult.
 */
package com.jaltavo.timewheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jaltavo.timewheel.api.TimeRouletteApi;
import com.jaltavo.timewheel.bean.Item;
import com.jaltavo.timewheel.data.StartData;
import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.util.GsonUtils;
import com.jaltavo.timewheel.util.LogUtils;
import com.jaltavo.timewheel.util.PayUtils;
import com.jaltavo.timewheel.util.PrefsHelper;
import com.jaltavo.timewheel.util.SdkProvider;
import com.jaltavo.timewheel.util.UpdateManager;
import com.jaltavo.timewheel.util.WallpaperSetter;
import com.jaltavo.timewheel.view.DateTimeView;
import com.jaltavo.timewheel.view.UnlockDialog;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class MainActivity extends SignedUrlActivity {

    private SeekBar verticalSeekBar, horizontalSeekBar, scaleSeekBar, rotateSeekBar;
    private DateTimeView dateTimeView;
    private Button bottomLeftButton, bottomRightButton;
    private SimpleDraweeView leftImg, rightImg;
    /**
     * Null until loadStartData gets a Status 200 response whose Result parses; the click handlers
     * and setWallPaper check it before reading from it.
     */
    private StartData startData;
    /**
     * Request code passed to WallpaperSetter.startSetWallpaper; onActivityResult uses it to tell
     * the wallpaper result apart from any other result, and any other result only hides the pay
     * dialog.
     */
    private static int wallpaperRequestCode = 1;
    /**
     * Built and shown by requestPayOrder only while no dialog exists yet; onActivityResult and
     * onEvent hide it but keep the instance.
     */
    private Dialog payDialog;
    /**
     * Order number from the latest successful createWxPay response; onEvent queries it, and a
     * non-zero Item value clears it to an empty string.
     */
    private String orderNo;

    /**
     * Every message delivered to this handler calls refresh(), whose body is empty.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refresh();
        }
    };

    public void refresh(){
    }

    /**
     * Sends an ACTION_VIEW intent for the parsed URI, so the system picks the app that handles
     * that address.
     */
    public void openUrl(String urlAddress){
        Intent intent = new Intent();
        intent.setData(Uri.parse(urlAddress));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * payType and price from UnlockDialog are not forwarded; requestPayOrder takes no arguments.
     */
    private void onUnlockPay(String payType, int price) {
        requestPayOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("hhh---,i", String.valueOf(requestCode));
        Log.e("hhh---,i2", String.valueOf(resultCode));
        // Any request code other than the wallpaper one hides the pending pay dialog; the
        // wallpaper code instead shows a toast chosen by whether resultCode is RESULT_OK.
        if(requestCode != wallpaperRequestCode){
            if(payDialog!=null)payDialog.hide();
        }else {
            String r = resultCode == Activity.RESULT_OK ? "设置动态壁纸成功" : "取消设置动态壁纸";
            Toast.makeText(this, r, Toast.LENGTH_SHORT).show();
        }
        // Called for every returning result, whichever branch ran.
        SdkProvider.getSdkClient(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("hhh---", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        verticalSeekBar = findViewById(R.id.seek_ver);
        horizontalSeekBar = findViewById(R.id.seek_hor);
        scaleSeekBar = findViewById(R.id.seek_scale);
        rotateSeekBar = findViewById(R.id.seek_rotate);
        dateTimeView = findViewById(R.id.dtv);
        // Stored positions are fractions with default 0.5 that the bar shows times 100: 0.5
        // becomes progress 50, and moving the bar to 50 writes 0.5 back.
        verticalSeekBar.setProgress((int) ((Float) PrefsHelper.getValue("verticalPos", 0.5f) * 100));
        // The listener is attached after the initial setProgress, so restoring the saved value
        // does not write it straight back to preferences.
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress step, not only when the touch ends, and calls resetPos
                // each time.
                PrefsHelper.putValue("verticalPos", progress * 1.f / 100);
                dateTimeView.resetPos();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping as the vertical bar, stored under horizontalPos.
        horizontalSeekBar.setProgress((int) ((Float) PrefsHelper.getValue("horizontalPos", 0.5f) * 100));
        horizontalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PrefsHelper.putValue("horizontalPos", progress * 1.f / 100);
                dateTimeView.resetPos();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Scale uses the same fraction scheme with default 0.5, written back as progress / 100.f.
        scaleSeekBar.setProgress((int) ((Float) PrefsHelper.getValue("scalePos", 0.5f) * 100));
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PrefsHelper.putValue("scalePos", progress / 100.f);
                dateTimeView.resetPos();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Rotation is stored as progress/100*3.6 with default 0: progress 50 saves 1.8, progress
        // 100 saves 3.6, and loading 1.8 gives 1.8*100/3.6 = 50.
        rotateSeekBar.setProgress((int) (((Float) PrefsHelper.getValue("rotatePos", 0f) * 100) / 3.6f));
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PrefsHelper.putValue("rotatePos", (progress * 1.f / 100) * 3.6f);
                dateTimeView.resetPos();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The two bottom buttons use entries 0 and 1 of startData.getBottomAdv(); their labels are
        // set once start data arrives.
        bottomRightButton = findViewById(R.id.btn_xhzz);
        bottomLeftButton = findViewById(R.id.btn_lnys);
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fallback address used while startData is null; with start data the click is
                // first reported to clickAdvert with the ad id, then that ad's own URL is opened.
                String url = "http://www.ad-portal.example";
                if(startData!=null){
                    TimeRouletteApi.instance.clickAdvert(MainActivity.this, startData.getBottomAdv().get(0).getAId());
                    url = startData.getBottomAdv().get(0).getAdvUrl();
                }
                openUrl(url);
            }
        });
        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the left button, using bottom ad entry 1.
                String url = "http://www.ad-portal.example";
                if (startData != null) {
                    TimeRouletteApi.instance.clickAdvert(MainActivity.this, startData.getBottomAdv().get(1).getAId());
                    url = startData.getBottomAdv().get(1).getAdvUrl();
                }
                openUrl(url);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With start data, the share text plus the download URL from getUpdate() is copied
                // to the clipboard and a toast is shown; without it the fallback address opens
                // instead.
                if(startData!=null){
                    String s = "分享给你一款非常酷炫的抖音网红壁纸【时间轮盘】快去下载~ 使用浏览器打开地址："+startData.getUpdate().getDownUrl();
                    copyToClipboard(s);
                    Toast.makeText(MainActivity.this, "下载地址已复制到剪切板，粘贴即可发送给好友！", Toast.LENGTH_SHORT).show();
                }else {
                    openUrl("http://www.ad-portal.example");
                }
            }
        });
        leftImg = findViewById(R.id.leftImg);
        rightImg = findViewById(R.id.rightImg);

        // Each ad image needs enough entries in getAdv(), at least 1 for the left and 2 for the
        // right; with fewer, the click opens the fallback address.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.ad-portal.example";
                if (startData != null) {
                    if(startData.getAdv().size() >= 1) {
                        TimeRouletteApi.instance.clickAdvert(MainActivity.this, startData.getAdv().get(0).getAId());
                        url = startData.getAdv().get(0).getAdvUrl();
                    }
                }
                openUrl(url);
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.ad-portal.example";
                if (startData != null) {
                    if(startData.getAdv().size() >= 2) {
                        TimeRouletteApi.instance.clickAdvert(MainActivity.this, startData.getAdv().get(1).getAId());
                        url = startData.getAdv().get(1).getAdvUrl();
                    }
                }
                openUrl(url);
            }
        });

        // Registers this activity so EventBus delivers posted Item events to onEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Starts the start data request; startData stays null until it succeeds.
        loadStartData();
    }

    /**
     * URLs containing ".gif" get a Fresco controller with auto-play so the animation runs; any
     * other URL is loaded through setImageURI.
     */
    private void loadAdvImage(String url, SimpleDraweeView imageView){
        if(url.contains(".gif")){
            LogUtils.logLong("setImg gif");
            imageView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url))
                    .setAutoPlayAnimations(true)
                    .build());
        }else {
            imageView.setImageURI(url);
        }
    }

    /**
     * A failure callback does nothing, which leaves startData null and the views unchanged.
     */
    private void loadStartData(){
        TimeRouletteApi.instance.startRoulette(this, new TimeRouletteApi.StartListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Resp resp) {
                // Only Status 200 with a Result that parses into a non-null StartData updates the
                // screen.
                if (resp.Status == 200) {
                    startData = GsonUtils.fromJson(resp.Result, StartData.class);
                    if (startData != null) {
                        // View updates go through runOnUiThread so they run on the main thread,
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Copies the server's getCopy() text to the clipboard on every
                                // successful start; copyToClipboard skips an empty value.
                                copyToClipboard(startData.getCopy());
                                bottomLeftButton.setText(startData.getBottomAdv().get(0).getName());
                                bottomRightButton.setText(startData.getBottomAdv().get(1).getName());
                                // leftImg and rightImg are made visible only here, each only when
                                // its entry exists: a list of one entry shows leftImg alone.
                                if(startData.getAdv()!=null) {
                                    if (startData.getAdv().size() >= 1) {
                                        leftImg.setVisibility(View.VISIBLE);
                                        loadAdvImage(startData.getAdv().get(0).getAdvImg(), leftImg);
                                    }
                                    if (startData.getAdv().size() >= 2) {
                                        rightImg.setVisibility(View.VISIBLE);
                                        loadAdvImage(startData.getAdv().get(1).getAdvImg(), rightImg);
                                    }
                                }
                                // Runs last, after the views are filled, and passes startData to
                                // UpdateManager.checkUpdate.
                                showStartData();
                            }
                        });
                    }
                }
            }
        });
    }

    private void copyToClipboard(String text){
        // Null or empty text is skipped and leaves the clipboard unchanged.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clipData);
        }
    }

    private void showStartData() {
        if(startData!=null) {
            new UpdateManager(this).checkUpdate(startData);
        }
    }

    /**
     * Creates a payment order. On Status 200 the Result JSON gives OrderNo, PartnerId and PrepayId
     * at top level, and packageValue, noncestr, timestamp and sign inside its Package object, and
     * all of these go to PayUtils.sendPayRequest.
     */
    private void requestPayOrder(){
        TimeRouletteApi.instance.createWxPay(this, new TimeRouletteApi.PayCreateListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Resp resp) {
                if (resp.Status == 200) {
                    try {
                        JSONObject json = new JSONObject(resp.Result);
                        // orderNo is saved before the pay request so onEvent can query this order
                        // when the payment result event arrives.
                        orderNo = json.optString("OrderNo");
                        // A missing Package object makes getJSONObject throw JSONException, which
                        // is only printed, so no pay request and no dialog follow.
                        PayUtils.sendPayRequest(MainActivity.this, json.optString("PartnerId"), json.optString("PrepayId"), json.getJSONObject("Package").optString("packageValue"), json.getJSONObject("Package").optString("noncestr")
                                , json.getJSONObject("Package").optString("timestamp"), json.getJSONObject("Package").optString("sign"));
                        // Built and shown only when no dialog exists yet; later orders leave the
                        // existing instance as it is.
                        if(payDialog==null){
                            payDialog = new Dialog(MainActivity.this);
                            payDialog.setTitle("正在发起支付");
                            payDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        dateTimeView.destroy();
        // Pairs with the register call in onCreate.
        if(EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted Item events here by the onEvent method name. The pay dialog is
     * hidden first. Value 0 queries the saved order: Status 200 sets "ispay" to true and starts
     * the wallpaper setter, whose outcome returns to onActivityResult under wallpaperRequestCode.
     * Any other value clears orderNo and asks the user to finish paying.
     */
    public void onEvent(Item item) {
        if (payDialog != null) payDialog.hide();
        if (item.getValue() == 0) {
            // After a non-zero Item has cleared orderNo, a later value 0 skips the query until
            // requestPayOrder stores a new order.
            if (!orderNo.isEmpty()) {
                TimeRouletteApi.instance.queryWxPay(this, orderNo, new TimeRouletteApi.PayQueryListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this, "订单查询失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Resp resp) {
                        if (resp.Status == 200) {
                            Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            PrefsHelper.putValue("ispay", true);
                            WallpaperSetter.startSetWallpaper(MainActivity.this, wallpaperRequestCode);
                        } else {
                            Toast.makeText(MainActivity.this, "订单查询失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            orderNo = "";
            Toast.makeText(this, "请先完成支付", Toast.LENGTH_SHORT).show();
        }
    }

    /**设置颜色*/
    public void setBgColor(View view) {
                // Opens a flower-wheel color picker seeded with the saved bgColor, default black.
                // Live selections are only logged; the color is saved only on the positive button,
                // so cancelling keeps the old value.
                ColorPickerDialogBuilder.with(this)
                .setTitle("背景颜色")
                .initialColor((Integer) PrefsHelper.getValue("bgColor", Color.BLACK)) // 默认选中的颜色
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        Log.e("hhh---","onColorSelected: 0x" + Integer.toHexString(color));
                    }
                })
                .setPositiveButton("确定", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.e("hhh---","onColorSelected onClick: 0x" + selectedColor);
                        PrefsHelper.putValue("bgColor", selectedColor);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .build()
                .show();
    }

    /**设置颜色*/
    public void setTextColor(View view) {
                // Same picker flow for the text color, saved under textColor with white as the
                // default.
                ColorPickerDialogBuilder.with(this)
                .setTitle("文字颜色")
                .initialColor((Integer) PrefsHelper.getValue("textColor", Color.WHITE)) // 默认选中的颜色
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        Log.e("hhh---","onColorSelected: 0x" + Integer.toHexString(color));
                    }
                })
                .setPositiveButton("确定", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.e("hhh---","onColorSelected onClick: 0x" + selectedColor);
                        PrefsHelper.putValue("textColor", selectedColor);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Without start data only a toast is shown. When getServerBuy() is 1, the "ispay" preference
     * gates the wallpaper: unpaid users get an UnlockDialog priced from start data, whose pay
     * click runs requestPayOrder, and paid users go to the wallpaper setter. Any other
     * getServerBuy() value skips the payment check.
     */
    public void setWallPaper(View view) {
        if(startData!=null){
            if(startData.getServerBuy()==1){
                // 1.没有支付，弹出支付dialog
                // 2.如果已经支付，没有获取壁纸权限，则弹出授权界面，让用户允许
                if ((Boolean) PrefsHelper.getValue("ispay", false)) {
                    // The setter launches only when the wallpaper is not already set; otherwise a
                    // toast is shown instead.
                    if(!WallpaperSetter.isWallpaperSet(this)) {
                        WallpaperSetter.startSetWallpaper(this, wallpaperRequestCode);
                    }else {
                        Toast.makeText(this, "时间轮盘壁纸设置成功！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final UnlockDialog unlockDialog = new UnlockDialog(this,startData.getPrice());
                    unlockDialog.show();
                    unlockDialog.setOnPayClickListener(new UnlockDialog.OnPayClickListener() {

                        @Override
                        public void onPayClick(String payType, int price) {
                            onUnlockPay(payType, price);
                        }
                    });
                }
            }else {
                if(!WallpaperSetter.isWallpaperSet(this)) {
                    WallpaperSetter.startSetWallpaper(this, wallpaperRequestCode);
                }else {
                    Toast.makeText(this, "时间轮盘壁纸设置成功！", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            Toast.makeText(this, "网络连接失败，请重新进入", Toast.LENGTH_SHORT).show();
        }
    }

}
