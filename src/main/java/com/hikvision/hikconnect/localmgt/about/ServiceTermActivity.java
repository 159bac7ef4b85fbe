/*
 * Shows either the service terms or the privacy statement in a web view, chosen by a boolean
 * intent extra. The extra picks both the heading text and the URL taken from WebUrls. The close
 * button finishes the activity.
 */
package com.hikvision.hikconnect.localmgt.about;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.WebViewEx;

import unnamed.R;
import unnamed.WebUrls;

/**
 * 注册协议和隐私声明页
 * 
 */
public class ServiceTermActivity extends RootActivity implements View.OnClickListener{
    private TextView registerTv ;
    private WebViewEx provisionWebView = null ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_term_page);
        Button closeBtn = (Button) this.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        
        registerTv = (TextView) this.findViewById(R.id.register_tv);
        
        provisionWebView = (WebViewEx) findViewById(R.id.provisiont_wv);
        // The extra defaults to true, so a launch without it shows the service terms; only an
        // explicit false shows the privacy statement.
        boolean isRegisteTerm = getIntent().getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", true) ;
        // JavaScript is enabled before loadUrl, so the loaded page runs with scripts on.
        provisionWebView.getSettings().setJavaScriptEnabled(true);
        registerTv.setText(isRegisteTerm? R.string.hc_public_servic_item_text: R.string.about_page_privacy_statement);

        // The same flag chooses the URL, so the heading and the loaded page always match.
        provisionWebView.loadUrl(isRegisteTerm ? WebUrls.INSTANCE.getServiceTermsUrl()
                : WebUrls.INSTANCE.getPrivacyStatementUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.close_btn){
            finish();
        }
    }  
}
