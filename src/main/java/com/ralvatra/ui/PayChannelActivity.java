/*
 * Lets the user pick a payment channel and a top-up amount, then passes the chosen level to the
 * matching payment path. On creation it fetches a price description and a newline-separated
 * channel list, in which each channel has a code, a display name and a block of amount levels.
 * Choosing a channel fills the amount spinner from its block. The pay button then dispatches on
 * the channel code to a web page, a server request or a payment SDK call. When the token is
 * invalid, the server-backed paths sign in again and retry through callback classes.
 */
package com.ralvatra.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvatra.st.alipay.AlipayEntryActivity;
import com.ralvatra.base.BaseActivity;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.GetWXPayOrderInfoResult;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PayChannelActivity extends BaseActivity {
    public int getLayoutId() {return R.layout.pay_channel;}

    TextView priceDescTextView;
    
    Spinner payTypeSpinner;
    
    Button toPayButton;
    
    Spinner payAmountSpinner;
    
    /**
     * Shifted by one against payTypeNames: payTypeCodes[i] and payAmountsData[i] belong to spinner
     * position i+1, because position 0 is a placeholder.
     */
    public String[] payTypeCodes;
    public String[] payAmountsData;
    
    String[] payTypeNames;
    /**
     * Level numbers for the current channel. Index j matches amount spinner position j+1.
     */
    List<Integer> payAmountLevels = new ArrayList<Integer>();

    /**
     * Spinner positions, where 0 means the placeholder is selected.
     */
    int selectedTypeIndex;
    int selectedAmountIndex;
    
    public void initComponents() {
        priceDescTextView = findViewById(R.id.smPriceDescTextView);
        toPayButton = findViewById(R.id.toPayButton);
        payTypeSpinner = findViewById(R.id.payTypeSpinner);
        payAmountSpinner = findViewById(R.id.payAmountSpinner);

        setViewHeight(R.id.statusBar,getStatusBarHeight());
    }
    
    @Override
    public void viewCreated() {
        super.viewCreated();

        // The two fetches start together. Only the channel request shows and dismisses the loading
        // dialog.
        app.requestClient.fetch(new CommonParam().setTrsCode("getSmPriceLevelDesc").setP(app.account),result -> {
            if (result==null || result.errorOccurred()) {
                runOnUiThread(() -> priceDescTextView.setText("说明信息加载失败，请返回重试"));
                return;
            }

            runOnUiThread(() ->  priceDescTextView.setText(String.valueOf(result.getR())));
        });
        
        showLoadingDlg();
        
        app.requestClient.fetch(new CommonParam().setTrsCode("getPayChannelsAdr").setP(app.account),result -> {
            dismissLoadingDlg();

            if (result == null) {
                showTips("网络连接失败");
                return;
            } else if (result.errorOccurred()) {
                showTips(result.getException().getMessage());
                
                return;
            }
            
            // Channels are split by newline. In each channel, the part before the form feed is
            // code, tab, name, and the part after it is that channel's amount data. Example:
            // "c1\tCard\fL" gives code c1, name Card and amount data L.
            String[] channels = String.valueOf(result.getR()).split("\n");
            
            // One extra slot holds the placeholder at index 0. The other slots stay null until the
            // UI-thread loop fills them.
            payTypeNames = new String[channels.length+1];
            payTypeNames[0]="--支付方式--";
            
            payTypeCodes = new String[channels.length];
            payAmountsData = new String[channels.length];
            
            runOnUiThread(() -> {
                // The adapter wraps this same array. Filling payTypeNames afterwards and calling
                // notifyDataSetChanged therefore updates the visible list.
                ArrayAdapter<String> payTypesAdp = new ArrayAdapter<String>(PayChannelActivity.this, android.R.layout.simple_spinner_item, payTypeNames); 
                
                payTypeSpinner.setAdapter(payTypesAdp); 
                
                for (int i=0;i<channels.length;i++) {
                    // Because each row needs a form-feed part and a tab-separated code and name,
                    // indexes 0 and 1 of these splits are read directly.
                    String[] channel = channels[i].split("\f");
                    String[] codeAndName = channel[0].split("\t");
                    

                    payTypeCodes[i]=codeAndName[0];
                    payTypeNames[i+1] = codeAndName[1];
                    
                    payAmountsData[i] = channel[1];

                    payTypesAdp.notifyDataSetChanged();
                }
            });
        });
    }
    
    
    @Override 
    public void setListener() {
        payAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
                    selectedAmountIndex = position;
                }

                public void onNothingSelected(AdapterView<?> parent) { 
                } 
            });

        payTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
                    try {    
                        selectedTypeIndex = position;
                        
                        // The placeholder resets the amount spinner to a single placeholder entry,
                        // and no levels are parsed.
                        if (position==0) {
                            runOnUiThread(() -> {
                                    String[] payAmounts = new String[1];
                                    payAmounts[0]="--充值金额--";

                                    ArrayAdapter<String> payAmountsAps = new ArrayAdapter<String>(PayChannelActivity.this,
                                                                                                  android.R.layout.simple_spinner_item, payAmounts); 

                                    payAmountSpinner.setAdapter(payAmountsAps);
                                    payAmountsAps.notifyDataSetChanged();
                                });
                            
                            return;
                        }
                        
                        // Cleared before refilling so that index j again matches amount position
                        // j+1 for the new channel.
                        payAmountLevels.clear();
                        
                        // Levels are separated by carriage returns. Each level is tab-separated:
                        // fields 0 and 6 are joined for the label, and field 3 is parsed as the
                        // level number, so a level needs at least seven fields. Example: fields
                        // A,x,y,7,z,w,B give the label "AB" and level 7.
                        String[] levels = payAmountsData[position-1].split("\r");
                        
                        String[] payAmounts = new String[levels.length+1];
                        payAmounts[0]="--充值金额--";

                        for (int j=0;j<levels.length;j++) {
                            String[] levelFields = levels[j].split("\t");

                            payAmounts[j+1] = levelFields[0] + levelFields[6];

                            // If field 3 is not numeric, the exception is caught below and
                            // printed, and the amount spinner keeps its previous adapter.
                            payAmountLevels.add(Integer.parseInt(levelFields[3]));
                        }
                        
                        runOnUiThread(() -> {

                                ArrayAdapter<String> payAmountsAps = new ArrayAdapter<String>(PayChannelActivity.this,
                                                                                              android.R.layout.simple_spinner_item, payAmounts); 

                                payAmountSpinner.setAdapter(payAmountsAps);

                                payAmountsAps.notifyDataSetChanged();
                            });
                        
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } 

                public void onNothingSelected(AdapterView<?> parent) { 
                } 
            });
        
        toPayButton.setOnClickListener(view -> {
            // Both checks protect the minus-one lookups below, because position p maps to array
            // index p-1.
            if (selectedTypeIndex==0) {
                showTips("请选择支付方式");
                return;
            }
            
            if (selectedAmountIndex==0) {
                showTips("请选择充值金额");
                return;
            }
            
            // Stored on the app object, where every payment path below reads it.
            app.payLevel = payAmountLevels.get(selectedAmountIndex - 1);
            
            String payChannel = payTypeCodes[selectedTypeIndex - 1];

            // Codes are matched exactly. wxpWap only shows a tip, and any unknown code offers to
            // open the base URL.
            if (payChannel.equals("usdt")) {
                payByUsdt();
            }
            else if (payChannel.equals("vcard")) {
                payByVcard();
            }
            else if (payChannel.equals("alipay")) {
                startAlipay();
            }
            else if (payChannel.equals("alipayWap")) {
                requestAlipayWapPay();
            }
            else if (payChannel.equals("wxp")) {
                // This path first fetches the app id, and only then requests the order.
                fetchWxAppId();
            }
            else if (payChannel.equals("other")) {
                payByOther();
            }
            else if (payChannel.equals("wxpWap")) {
                showTips("当前版本不支持此种 支付方式，请更新版本");
            }
            else
            {
                showMsgBox("版本不支持","此版本暂不支持此方式支付，请点击“升级”按钮升级后再试。",
                           () -> openUrl(app.baseUrl));
            }
        });
        
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }

    /**
     * The result callback of the started activity is empty.
     */
    void startAlipay() {
        startForResult(AlipayEntryActivity.class,re -> {
        });
    }

    void requestAlipayWapPay() {
        showLoadingDlg();

        app.requestClient.fetch(new CommonParam().setTrsCode("getAlipayWapPayPage").setP(String.valueOf(app.payLevel)),result -> {
                dismissLoadingDlg();

                if (result == null) {
                    showTips("网络连接失败");
                    return;
                }

                // An invalid token triggers sign-in with a callback that can repeat this request.
                // The vcard and app-id requests handle it the same way.
                if (app.isTokenInvalid(result)) {
                    app.signIn(new AlipayWapRetryCallback(this));
                    return;
                }

                if (result.errorOccurred()) {
                    showTips(result.getException().getMessage());

                    return;
                }

                // The result is escape-encoded twice before it goes into the form query parameter.
                // After the URL's own decoding, the page still receives it encoded once.
                openUrl(app.baseUrl+"appweb/alipayWapPayPage.html?form="+urlEncode(urlEncode(String.valueOf(result.getR()))));
            });
    }

    void requestWxPayOrder() {
        showLoadingDlg();

        app.requestClient.fetch(new CommonParam().setTrsCode("getWXPayOrderInfo").setP(String.valueOf(app.payLevel)),
                result ->
            {
                dismissLoadingDlg();

                if (result==null) {
                    showTips(app.errorMessage);
                    return;
                }

                if (app.isTokenInvalid(result))
                {
                    app.signIn(new WxPayOrderRetryCallback(this));
                    return;
                }

                if (result.errorOccurred())
                {
                    showTips(result.getException().getMessage());
                    return;
                }

                dismissLoadingDlg();

                Gson gson = new Gson();
                // The result is cast to String and parsed with Gson. Its fields fill the SDK
                // payment request, which is sent through an API object created with the app.appId
                // that fetchWxAppId stored.
                GetWXPayOrderInfoResult r2 = gson.fromJson((String)result.getR(),GetWXPayOrderInfoResult.class);

                PayReq req = new PayReq();
                req.appId		= r2.getAppid();
                req.partnerId	= r2.getMch_id();
                req.prepayId	= r2.getPrepay_id();
                req.packageValue = r2.getPackageValue();
                req.nonceStr	= r2.getNonce_str();
                req.timeStamp	= r2.getTimeStamp();
                req.sign		= r2.getSign();

                wxApi = WXAPIFactory.createWXAPI(this, app.appId);
                wxApi.sendReq(req);
            });
    }

    /**
     * Created again for each order request, in requestWxPayOrder.
     */
    private IWXAPI wxApi;

    void payByUsdt() {
        // Only the password is passed through app.urlEncode. The account and level are appended
        // unchanged.
        openUrl(app.baseUrl + "appweb/usdtPay.html?acct=" + app.account + "&password=" + app.urlEncode(app.getPassword()) + "&level=" + app.payLevel);
    }

    void payByOther() {
        openUrl(app.baseUrl + "fpay.html?acct=" + app.account + "&level=" + app.payLevel);
    }

    void payByVcard() {
        showLoadingDlg();

        app.requestClient.fetch(new CommonParam().setTrsCode("getVcardPayUrl").setP(String.valueOf(app.payLevel)),result -> {
                dismissLoadingDlg();

                if (result == null) {
                    showTips("网络连接失败");
                    return;
                }

                if (app.isTokenInvalid(result)) {
                    app.signIn(new VcardPayUrlRetryCallback(this));
                    return;
                }

                if (result.errorOccurred()) {
                    showTips(result.getException().getMessage());
                    return;
                }

                // The check screen starts before the returned URL opens. needUpdate is set for
                // other code on the app object to read.
                start(VCardPayCkActivity.class);

                app.needUpdate = true;

                openUrl(String.valueOf(result.getR()));
            });
    }
    
    void fetchWxAppId() {
    	showLoadingDlg();
    	
    	app.requestClient.fetch(new CommonParam().setTrsCode("getZcWxAppId").setP(""), result ->
            {
                dismissLoadingDlg();

                if (result==null) {
                    showTips("网络连接失败");
                    return;
                }

                if (app.isTokenInvalid(result)) {
                    app.signIn(new WxAppIdRetryCallback(this));
                    return;
                }

                if (result.errorOccurred()) {
                    showTips(result.getException().getMessage());
                    return;
                }

                // Kept on the app object because requestWxPayOrder builds its SDK API from it.
                app.appId = String.valueOf(result.getR());
                
                requestWxPayOrder();
            });
    }

    /** 
     * 按 escape 格式编码：字母和数字不变，其余字符转为 %XX 或 %uXXXX
     */
    public static String urlEncode(String keyWord)
    {
		StringBuilder output = new StringBuilder();
		
		// Reserves six characters per input character, the length of the longest escape, %uXXXX.
		output.ensureCapacity(keyWord.length() * 6);
		
		for (int i = 0; i < keyWord.length(); ++i){
		    char ch = keyWord.charAt(i);
		    
		    // These checks are Unicode-aware. Cased letters such as "é" pass through unchanged,
		    // while letters without case, such as CJK ideographs, are escaped.
		    if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch))
		    {
		    	output.append(ch);
		    }
		    else
			{
				// Below 256 the output is %XX, with one zero added below 16. Space (32) becomes
				// %20 and tab (9) becomes %09.
				if(ch<256){
		    		output.append("%");
					if(ch<16)
					{
						output.append("0");
					}
				}else{
		    		output.append("%u");
					// Otherwise the output is %u plus four hex digits, with one zero added below
					// 0x1000. 0x3A9 becomes %u03a9 and 0x4E2D becomes %u4e2d.
					if(ch<0x1000)
					{
						output.append("0");
					}
				}
				// Radix 16 gives lowercase digits without padding, which is why the zeros are
				// added above.
				output.append(Integer.toString(ch,16));
			}
		}

		return output.toString();
    }
}
