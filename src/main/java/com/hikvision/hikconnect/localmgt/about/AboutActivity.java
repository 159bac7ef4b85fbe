package com.hikvision.hikconnect.localmgt.about;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.io.File;

import io.reactivex.disposables.Disposable;

import unnamed.FeatureFlags;
import unnamed.LocalInfo;
import unnamed.R;
import unnamed.VersionChecker;
import unnamed.WaitDialog;
import unnamed.WebUrls;

/**
 * 关于页。
 */
public class AboutActivity extends RootActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 服务条款布局
     */
    private LinearLayout serviceTermsLayout;

    /**
     * 隐私声明布局
     */
    private LinearLayout privacyStatementLayout;

    /**
     * 开源协议布局
     */
    private ViewGroup openSourceLicenseLayout;

    /**
     * 版权所属文本
     */
    private TextView copyRightTv;

    /**
     * 安全认证
     */
    private TextView securityCertificateTv;

    /**
     * 服务与隐私布局
     */
    private GroupLayout servicePrivacyLayout;

    /**
     * 版本更新
     */
    private TextView versionUpdateTv;
    /**
     * 新版本信息
     */
    private View versionNotice;

    /**
     * Created in onCreate as non-cancelable, so the user cannot dismiss it while it is shown.
     */
    private WaitDialog waitDialog = null;
    /**
     * Set true at the end of onCreate and false at the start of onDestroy, marking whether the
     * page is still live.
     */
    private boolean isAlive;

    /**
     * Holds a pending version-check subscription; it is disposed in onClick before the update
     * branch continues, and again in onDestroy.
     */
    private Disposable requestDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, so the page is portrait-locked from
        // creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        TextView versionTv = (TextView) findViewById(R.id.version_text);
        serviceTermsLayout = (LinearLayout) findViewById(R.id.service_terms_layout);
        privacyStatementLayout = (LinearLayout) findViewById(R.id.privacy_statement_layout);
        openSourceLicenseLayout = (ViewGroup) findViewById(R.id.open_source_license_layout);
        copyRightTv = (TextView) findViewById(R.id.copy_right_tv);
        versionNotice = findViewById(R.id.version_notice);
        versionUpdateTv = (TextView) findViewById(R.id.tv_version_update);
        // All five rows share this activity as click listener; onClick tells them apart by view
        // id.
        for (int row : new int[] {R.id.service_terms_layout, R.id.privacy_statement_layout,
                R.id.open_source_license_layout, R.id.version_update_layout,
                R.id.google_play_layout}) {
            findViewById(row).setOnClickListener(this);
        }
        String year = "2020-06-06".split("-")[0];
        String copyright = getString(R.string.copyright_txt);
        copyRightTv.setText(copyright.replace("******",year));
        securityCertificateTv = (TextView) findViewById(R.id.security_certificate_tv);
        if (Config.hideBrandInfo) {
            securityCertificateTv.setVisibility(View.GONE);
        }
        servicePrivacyLayout = (GroupLayout) findViewById(R.id.service_privacy_layout);

        if (Config.hideBrandInfo) {
            copyRightTv.setVisibility(View.GONE);
        }

        if (Config.hideVersionUpdate) {
            findViewById(R.id.version_update_layout).setVisibility(View.GONE);
        }

        // With no LocalInfo the label reads "New" instead of "V" plus the version name.
        LocalInfo info = LocalInfo.getInstance();
        if (info != null) {
            versionTv.setText("V" + info.versionName);
        } else {
            versionTv.setText("New");
        }

        // 设置LOGO
        ImageView logoView = (ImageView)findViewById(R.id.about_logo);
        TextView logoTextView = (TextView)findViewById(R.id.about_logo_text);
        // The bundled logo is replaced only when the flag is on and dataDir/logo/logo.png exists;
        // otherwise the layout's default image and caption visibility remain.
        if (FeatureFlags.logoFlag.get()) {
            File logoFile = new File(LocalInfo.getInstance().dataDir,"/logo/logo.png");
            if (logoFile.exists()) {
                logoTextView.setVisibility(View.VISIBLE);
                logoView.setImageDrawable(Drawable.createFromPath(logoFile.getAbsolutePath()));
            }
        }

        waitDialog = new WaitDialog(this);
        waitDialog.setCancelable(false);
        titleBar.setTitle(R.string.about_vstone_txt);
        titleBar.addBackButton(new TitleBar.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                AboutActivity.this.finish();
            }
        });
        isAlive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a new version found while the page was in the background
        // updates the notice and the row text.
        if (LocalInfo.getInstance().hasNewVersion()) {
            versionNotice.setVisibility(View.VISIBLE);
            versionUpdateTv.setText(R.string.update_content_version);
        } else {
            versionNotice.setVisibility(View.GONE);
            versionUpdateTv.setText(R.string.kVersionUpdate);
        }
    }

    /**
     * Dispatches on the clicked view's id; ids outside the five registered rows fall through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.service_terms_layout) {
            // The three web rows use the same route with the url, a back-navigation flag and empty
            // postData; only the open-source row omits forceTitleRes.
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", WebUrls.INSTANCE.getServiceTermsUrl())
                    .withBoolean("cangoBack", true)
                    .withString("postData","")
                    .withInt("forceTitleRes", R.string.about_page_service_item)
                    .navigation();
        } else if (id == R.id.privacy_statement_layout) {
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", WebUrls.INSTANCE.getPrivacyStatementUrl())
                    .withBoolean("cangoBack", true)
                    .withString("postData","")
                    .withInt("forceTitleRes", R.string.about_page_privacy_statement)
                    .navigation();
        } else if (id == R.id.open_source_license_layout) {
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", "file:///android_asset/open_source_licenses/index.htm")
                    .withBoolean("cangoBack", true)
                    .withString("postData","")
                    .navigation();
        } else if (id == R.id.version_update_layout) {
            // Status 3 is checked before status 1; either one shows a toast and returns before any
            // existing request is disposed.
            boolean downloading = VersionChecker.Companion.getInstance().getUpdateStatus().getStatus() == 3;
            if (downloading) {
                Utils.showToast(LocalInfo.getInstance().context, R.string.upgrade_status_downloading);
                return;
            }

            boolean waiting = VersionChecker.Companion.getInstance().getUpdateStatus().getStatus() == 1;
            if (waiting) {
                Utils.showToast(LocalInfo.getInstance().context, R.string.upgrade_status_waiting);
                return;
            }

            // 版本更新
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                // 如果有在请求过程中，使请求无效
                requestDisposable.dispose();
            }
            VersionChecker.Companion.getInstance();
            // No request is started here, so nothing is kept to dispose
            new Object() {
            };
            requestDisposable = null;
            // 先判断状态
            if (requestDisposable == null || requestDisposable.isDisposed()) {
                return;
            }
            showWaitDialog();
        } else if (id == R.id.google_play_layout) {
            // The market URI is built from this app's own package name, so the store opens this
            // app's listing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clearing isAlive and disposing any pending subscription here stops work from outliving the
     * page.
     */
    @Override
    public void onDestroy() {
        isAlive = false;
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so VersionChecker can continue a flow it started from this activity.
        VersionChecker.Companion.getInstance().onActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to VersionChecker too, with this activity passed for any follow-up
        // UI.
        VersionChecker.Companion.getInstance().onPermissionResult(this, requestCode, grantResults);
    }
}
